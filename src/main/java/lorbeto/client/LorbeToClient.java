/*
 * Client operations on files a remote server keeps under virtual paths: streaming create and open
 * handles, whole-file upload and download helpers, and delete. The temp variants mark the file to
 * be deleted after it is read.
 */
package lorbeto.client;

import lorbeto.FileInfo;
import lorbeto.NotFoundFileException;

import java.io.File;
import java.io.InputStream;

public interface LorbeToClient
{
  FileOutHandler createFile(CreateFileRequest req);
  
  FileOutHandler createTempFile();
  
  FileInfo uploadFile(CreateFileRequest req, InputStream is);

  FileInfo uploadTempFile(InputStream is);

  FileInfo uploadFile(CreateFileRequest req, File file);

  FileInfo uploadTempFile(File file);

  FileInfo downloadFile(String virtualFilePath, File outPath) throws NotFoundFileException;

  void deleteFile(String virtualFilePath);

  FileInHandler openFile(String virtualFilePath) throws NotFoundFileException;
}
