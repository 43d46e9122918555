/*
 * Integration tests that start the real server in this JVM from its Spring context and drive it
 * over TCP through LorbeToClientImpl, and in one case through a raw socket. All tests share one
 * server, one file pool and one client, so each uses its own virtual paths to stay independent of
 * test order. Two tests count half-closed sockets in Linux's /proc tables to check that failed
 * opens and deletes release their connections. One checks that the decoder copes with a command
 * split across TCP segments.
 */
package lorbeto.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import com.thoughtworks.xstream.XStream;

import lorbeto.FileInfo;
import lorbeto.LorbeToCommand;
import lorbeto.NotFoundFileException;
import lorbeto.client.CreateFileRequest;
import lorbeto.client.FileInHandler;
import lorbeto.client.FileOutHandler;
import lorbeto.client.LorbeToClientImpl;
import lorbeto.util.VarLengthUtil;
import steel.util.XStreamUtil;

/**
 * Boots the shipped applicationContext.xml as LorbeToServerMain does and drives it through the client.
 */
public class LorbeToServerTest {
	private static FileSystemXmlApplicationContext ctx;
	private static LorbeToClientImpl client = new LorbeToClientImpl();

	@BeforeClass
	public static void startServer() {
		// Creating the context starts the server beans here, so the port must be free and the
		// working directory is where the file pool appears.
		ctx = new FileSystemXmlApplicationContext("classpath:lorbeto/config/spring/server/applicationContext.xml");
		client.setLorbeToServerHost("localhost");
	}

	@AfterClass
	public static void stopServer() {
		ctx.close();
	}

	private static CreateFileRequest request(String path) {
		CreateFileRequest req = new CreateFileRequest();
		req.setVirtualFilePath(path);
		return req;
	}

	private static FileInfo upload(String path, String content) {
		return client.uploadFile(request(path), new ByteArrayInputStream(content.getBytes()));
	}

	/**
	 * The stream is closed in finally so a failed read still releases the connection before the
	 * next test.
	 */
	private static String read(String path) throws Exception {
		FileInHandler fh = client.openFile(path);
		try {
			return new String(fh.getIn().readAllBytes());
		} finally {
			fh.getIn().close();
		}
	}

	/**
	 * fail throws AssertionError, which this catch doesn't swallow, so a path that opens makes the
	 * test fail.
	 */
	private static void assertNotFound(String path) throws Exception {
		try {
			client.openFile(path);
			fail(path + " should not be found");
		} catch (NotFoundFileException expected) {
		}
	}

	/** Client sockets to port 5001 that the server has closed and the client has not (CLOSE_WAIT). */
	private static long unclosedSockets() throws Exception {
		// The pause lets the server's close reach the client before the counts are read.
		Thread.sleep(300);
		long n = 0;
		for (String table : new String[] { "/proc/net/tcp", "/proc/net/tcp6" }) {
			for (String line : Files.readAllLines(Paths.get(table))) {
				// Columns are slot, local address, remote address and state; remote addresses are
				// hex ip:port, so ":1389" is port 5001 (0x1389 = 5001), and the state "08" is
				// CLOSE_WAIT.
				String[] fields = line.trim().split("\\s+");
				if (fields[2].endsWith(":1389") && fields[3].equals("08")) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void serverStartsAndAnswers() {
		assertTrue(new File("filepool").isDirectory());
		// Deleting a path that was never uploaded must return without an exception.
		client.deleteFile("never/uploaded.txt");
	}

	@Test
	public void uploadsToNamedAndGeneratedPaths() throws Exception {
		CreateFileRequest req = request("/docs/a.txt");
		// 25 days is 2,160,000,000 ms, above Integer.MAX_VALUE (2,147,483,647), so the L keeps the
		// product from overflowing int.
		long ttl = 25L * 24 * 3600 * 1000;
		req.setTimeToLive(ttl);
		FileOutHandler out = client.createFile(req);
		out.getOut().write("named".getBytes());
		out.getOut().close();
		// The FileInfo is read only after close, which ends the upload.
		FileInfo info = out.getFileInfo();
		// The leading slash of "/docs/a.txt" is dropped from the stored path.
		assertEquals("docs/a.txt", info.getVirtualFilePath());
		assertEquals("a.txt", info.getFileName());
		assertEquals("text/plain", info.getContentType());
		// The expiry must lie within a minute of now plus ttl, allowing for the time the upload
		// took.
		assertTrue(Math.abs(info.getExpiredTime().getTime() - System.currentTimeMillis() - ttl) < 60000);
		assertEquals("named", read("docs/a.txt"));

		FileInfo generated = upload(null, "generated");
		// A null path gets a generated one: ".lorbeto" and five two-digit segments, such as
		// ".lorbeto/12/34/56/78/90".
		assertTrue(generated.getVirtualFilePath().matches("\\.lorbeto(/\\d\\d){5}"));
		assertEquals("generated", read(generated.getVirtualFilePath()));
	}

	@Test
	public void uploadStaysInsideTheFilePool() {
		try {
			upload("../outside.txt", "outside");
			fail("an upload above the file pool should be refused");
		} catch (RuntimeException expected) {
		}
		// The pool is "filepool" under the working directory, so "../outside.txt" would have
		// landed right here as outside.txt.
		assertFalse(new File("outside.txt").exists());
	}

	@Test
	public void secondUploadReplacesFirst() throws Exception {
		upload("replace/r.txt", "first");
		upload("replace/r.txt", "second");
		assertEquals("second", read("replace/r.txt"));
	}

	@Test
	public void temporaryUploadReadsOnce() throws Exception {
		FileInfo info = client.uploadTempFile(new ByteArrayInputStream("once".getBytes()));
		assertEquals("once", read(info.getVirtualFilePath()));
		assertNotFound(info.getVirtualFilePath());
	}

	@Test
	public void downloadsToFileAndFolder() throws Exception {
		File dir = Files.createTempDirectory("lorbeto").toFile();
		File src = new File(dir, "src.bin");
		// 5000 bytes cycling through every byte value, so dropped or reordered bytes change the
		// comparison.
		byte[] data = new byte[5000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		Files.write(src.toPath(), data);
		client.uploadFile(request("down/d.bin"), src);

		File copy = new File(dir, "copy.bin");
		assertEquals("d.bin", client.downloadFile("down/d.bin", copy).getFileName());
		assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
		File folder = Files.createDirectory(new File(dir, "folder").toPath()).toFile();
		// Given a directory, the download is written under the stored file name, d.bin.
		client.downloadFile("down/d.bin", folder);
		assertArrayEquals(data, Files.readAllBytes(new File(folder, "d.bin").toPath()));
		// Opening an unknown path must not leave another socket in CLOSE_WAIT, meaning the client
		// closed its side after the server refused.
		long unclosed = unclosedSockets();
		assertNotFound("down/unknown.bin");
		assertEquals(unclosed, unclosedSockets());
	}

	@Test
	public void deletedFileCannotBeOpened() throws Exception {
		upload("del/x.txt", "x");
		long unclosed = unclosedSockets();
		client.deleteFile("del/x.txt");
		assertEquals(unclosed, unclosedSockets());
		assertNotFound("del/x.txt");
	}

	@Test
	public void decoderWaitsForSplitCommandAndKeepsTheBytesAfterIt() throws Exception {
		// Builds a raw upload packet: a length prefix, the XML command, then the file content.
		LorbeToCommand cmd = new LorbeToCommand();
		cmd.setCommand(LorbeToCommand.COMMAND_PUT);
		cmd.setVirtualFilePath("raw/split.txt");
		byte[] xml = XStreamUtil.marshal(new XStream(), cmd);
		byte[] content = "after the command".getBytes();
		// Two bytes are reserved for the prefix, so this relies on packLength writing two bytes
		// for this XML's length.
		byte[] packet = new byte[2 + xml.length + content.length];
		VarLengthUtil.packLength(xml.length, packet, 0);
		System.arraycopy(xml, 0, packet, 2, xml.length);
		System.arraycopy(content, 0, packet, 2 + xml.length, content.length);

		try (Socket socket = new Socket("localhost", 5001)) {
			// Without Nagle's delay the first 10 bytes go out as their own segment, so the
			// server's decoder sees a partial command.
			socket.setTcpNoDelay(true);
			OutputStream out = socket.getOutputStream();
			out.write(packet, 0, 10);
			out.flush();
			Thread.sleep(300);
			out.write(packet, 10, packet.length - 10);
			// Half-closing the output marks the end of the content while the reply can still be
			// read.
			socket.shutdownOutput();
			InputStream in = socket.getInputStream();
			// The server's reply must begin with byte 0; the rest is drained until the server
			// closes.
			assertEquals(0, in.read());
			in.readAllBytes();
		}
		// The bytes right after the command, in the same segment, must become the file's content,
		// none dropped.
		assertEquals("after the command", read("raw/split.txt"));
	}
}
