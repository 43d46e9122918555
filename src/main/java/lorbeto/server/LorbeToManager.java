/*
 * Defines the file lifecycle the protocol handler drives. A write is openFileForWrite then
 * onUpload when the upload ends, a read is openFile then onAfterRead, and deleteFile removes a
 * file.
 */
package lorbeto.server;

import lorbeto.LorbeToCommand;
import lorbeto.NotFoundFileException;

/**
 * 管理遠端檔案的 Manager. 負責檔案的儲存管理.
 * 這裡只是定義常用檔案管理的的操作, 具體作法可以由不同類別去實作.
 * 
 */
public interface LorbeToManager {
	public InternalFileHandler openFileForWrite(LorbeToCommand cmd) ;
	
	public void deleteFile(String virtualFilePath) ;
	
	public InternalFileHandler openFile(String virtualFilePath) 
					throws NotFoundFileException;
	
	public void onAfterRead(String virtualFilePath) ;
	
	public void onUpload(String virtualFilePath) ;
}
