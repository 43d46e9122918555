/*
 * Pairs a file's FileInfo with the stream opened on it; normally only one of in and out is set,
 * depending on how it was opened.
 */
package lorbeto.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lorbeto.FileInfo;

/**
 * A file of the file pool opened for reading (in) or for writing (out).
 */
public class InternalFileHandler {
	private FileInfo fileInfo;
	private InputStream in;
	private OutputStream out;

	/**
	 * Skips whichever stream is null, and closes in before out when both are set.
	 */
	public void close() throws IOException {
		if (in != null) {
			in.close();
		}
		if (out != null) {
			out.close();
		}
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public InputStream getIn() {
		return in;
	}

	public void setIn(InputStream in) {
		this.in = in;
	}

	public OutputStream getOut() {
		return out;
	}

	public void setOut(OutputStream out) {
		this.out = out;
	}
}
