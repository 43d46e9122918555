/*
 * Checks that MockLorbeToClient stores a created file locally and returns the same bytes when it
 * is opened by its path.
 */
package lorbeto.test;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import lorbeto.client.CreateFileRequest;
import lorbeto.client.FileInHandler;
import lorbeto.client.FileOutHandler;

public class MockLorbeToClientTest {
	@Test
	public void writesALocalFileAndReadsItBack() throws Exception {
		// The directory is made first because the stored path lands under tmp.
		new File("tmp").mkdirs();
		MockLorbeToClient client = new MockLorbeToClient();
		FileOutHandler out = client.createFile(new CreateFileRequest());
		out.getOut().write("local".getBytes());
		out.close();
		// The first file created in this test gets the path "tmp/0".
		assertEquals("tmp/0", out.getFileInfo().getVirtualFilePath());

		FileInHandler in = client.openFile(out.getFileInfo().getVirtualFilePath());
		assertEquals("local", new String(in.getIn().readAllBytes()));
		in.close();
	}
}
