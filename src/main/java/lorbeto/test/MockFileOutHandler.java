/*
 * Writes a local file through FileOutHandler: the constructor creates or truncates the file at
 * once, getOut returns that stream, and close closes it.
 */
package lorbeto.test;

import lorbeto.FileInfo;
import lorbeto.client.FileOutHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class MockFileOutHandler implements FileOutHandler {
	private String fileName;
	private OutputStream out;
	
	public MockFileOutHandler(String fileName) {
		this.fileName = fileName;
		try {
			out = new FileOutputStream(fileName);
		} catch (IOException e) {
			// Failure to open, for example when the parent directory is missing, makes
			// construction fail with an unchecked exception.
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	@Override
	public OutputStream getOut() {
		return out;
	}

	@Override
	public void close() {
		try {
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public FileInfo getFileInfo() {
		FileInfo finfo = new FileInfo();
		finfo.setFileName(fileName);
		finfo.setVirtualFilePath(fileName);
		// Each call stamps the current time, and the path serves as both name and virtual path.
		finfo.setCreateTime(new Date());
		return finfo;
	}

}
