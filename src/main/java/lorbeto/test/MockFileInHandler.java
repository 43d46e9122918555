/*
 * Reads a local file through FileInHandler: the constructor opens the stream at once, getIn
 * returns that one stream, and close closes it.
 */
package lorbeto.test;

import lorbeto.FileInfo;
import lorbeto.client.FileInHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class MockFileInHandler implements FileInHandler {
	private InputStream in;
	private String fileName;
	public MockFileInHandler(String fileName) {
		this.fileName = fileName;
		try {
			in = new FileInputStream(fileName);
		} catch (IOException e) {
			// A missing or unreadable file makes construction fail with an unchecked exception,
			// which keeps the IOException as its cause.
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	@Override
	public InputStream getIn() {
		return in;
	}

	@Override
	public void close() {
		try {
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public FileInfo getFileInfo() {
		FileInfo finfo = new FileInfo();
		finfo.setFileName(fileName);
		finfo.setVirtualFilePath(fileName);
		// The time comes from each call, not from the file.
		finfo.setCreateTime(new Date());
		return finfo;
	}

}
