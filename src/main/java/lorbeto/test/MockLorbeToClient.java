/*
 * Stands in for LorbeToClient with files under a relative tmp directory: createFile and
 * createTempFile return writers to local paths, openFile reads a path, and the other calls do
 * nothing or return null.
 */
package lorbeto.test;

import lorbeto.FileInfo;
import lorbeto.NotFoundFileException;
import lorbeto.client.CreateFileRequest;
import lorbeto.client.LorbeToClient;
import lorbeto.client.FileInHandler;
import lorbeto.client.FileOutHandler;

import java.io.File;
import java.io.InputStream;

public class MockLorbeToClient implements LorbeToClient {
	/**
	 * Names files that are requested without a virtual path, and it grows with each such request.
	 */
	private int count = 0;
	@Override
	public FileOutHandler createFile(CreateFileRequest request) {
		String vfpPath;
		if (request.getVirtualFilePath() != null)
			vfpPath = "tmp/" + request.getVirtualFilePath();
		else {
			// The first unnamed file is tmp/0, the next tmp/1, and so on.
			vfpPath = "tmp/" + (count++);
		}
		return new MockFileOutHandler(vfpPath);
	}

	@Override
	public FileOutHandler createTempFile() {
		return createFile(new CreateFileRequest());
	}

	@Override
	public void deleteFile(String virtualFilePath) {
		// NOP
	}

	@Override
	public FileInfo downloadFile(String virtualFilePath, File file) throws NotFoundFileException {
		return null;
	}

	@Override
	public FileInHandler openFile(String virtualFilePath) throws NotFoundFileException {
		// The path is used unchanged, without the tmp/ prefix that createFile adds, so a file
		// created with virtual path a is read back as tmp/a.
		return new MockFileInHandler(virtualFilePath);
	}

	@Override
	public FileInfo uploadFile(CreateFileRequest request, InputStream is) {
		return null;
	}

	@Override
	public FileInfo uploadFile(CreateFileRequest request, File file) {
		return null;
	}

	@Override
	public FileInfo uploadTempFile(InputStream is) {
		return null;
	}

	@Override
	public FileInfo uploadTempFile(File file) {
		return null;
	}

}
