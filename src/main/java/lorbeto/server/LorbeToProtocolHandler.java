/*
 * Runs each TCP connection as a small state machine whose status lives in the session. A session
 * starts in command state until the first decoded command, then moves to GET, to PUT, or gets a
 * one-shot DELETE reply. For GET it writes the file info, and each completed write fires
 * messageSent, which sends the next block until end of file. For PUT it replies with the file info
 * at once and appends every later byte message to the open output. When the client's input closes
 * it marks the upload done and sends a single 0 byte. The open InternalFileHandler is stored in
 * the session and closed when the session ends.
 */
package lorbeto.server;

import com.thoughtworks.xstream.XStream;

import lorbeto.LorbeToCommand;
import lorbeto.FileInfo;
import lorbeto.NotFoundFileException;
import lorbeto.util.VarLengthUtil;

import org.apache.log4j.Logger;
import org.apache.mina.common.ExtIoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

import steel.util.XStreamUtil;

/**
 * TCP protocol 對 file 的 resource request 處理. 
 * <br/><br/>
 * 
 * <b>Get File:</b><br/>
 *  - TCP client connect to server.<br/>
 *  - TCP client send command format as below : <br/>
 *  - *--------------------------------------------------------------*<br/>
 *  | Packet length (2 bytes) | Command (XStream XML)  |<br/>
 *  *--------------------------------------------------------------*<br/>
 *  - Server send a file info as below : <br/>
 *  - *<br/>
 *  | 1 byte return code: 0(OK), 1(NOT FOUND) | <br/>
 *  |  1. size of file info (2 bytes) | <br/>
 *  |  2. file info (XStream XML)  <br/>
 *  *<br/>
 *  - if return code != 0, then close the connection.<br/>
 *  - Server send a bulk file data.<br/>
 *  - Close connection.<br/>
 * 
 * <b>Put File:</b><br/><br/>
 * 
 *  - TCP client connect to server.<br/>
 *  - TCP client send the command data block and file data blocks.<br/>
 *  - The command format as below : <br/>
 *  - * --------------------------------------------------- *<br/>
 *  | Packet length (2 bytes) | Command (XStream XML) | <br/>
 *  * --------------------------------------------------- *<br/>
 *  - Server send a file info package block as below : <br/>
 *  - * --------------------------------------------------- *<br/>
 *  | 1 byte return code: 0(OK) | Packet length (2 bytes) | Content data of file info<br/>
 *  * --------------------------------------------------- *<br/>
 * 
 *  - close connection<br/>
 * 
 */
public class LorbeToProtocolHandler extends IoHandlerAdapter implements ExtIoHandler {
	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Bytes per GET data message; a buffer of this size is allocated for every block.
	 */
	private int blockSize;
	private LorbeToManager lorbeToManager;
	
	/**
	 * Used only to marshal FileInfo replies.
	 */
	private XStream xstream = XStreamUtil.newXStream();
	
	public void sessionCreated(IoSession session) {
		// Connections idle in both directions for 120 seconds are closed by sessionIdle.
		session.getConfig().setIdleTime(IdleStatus.BOTH_IDLE, 120);
	}
	
	public void messageSent(IoSession session, Object message) throws Exception {
		// Every completed write in GET state, the file info reply included, pulls the next block,
		// so at most one block is in flight.
		String status = StateUtil.getStatus(session);
		if (status.equals(StateUtil.STATUS_GET)) {
			writeFileBlock(session);
		}
	}

	public void sessionClosing(IoSession session) throws Exception {
		// The handler is removed rather than read, so sessionClosed finds nothing to close again;
		// the file is closed before onUpload marks the record readable.
		InternalFileHandler fh = (InternalFileHandler) session.removeAttribute(SessionAttributeNames.FILE_HANDLER);
		if (fh != null) {
			try {
				fh.close();	
			} catch (Exception e) {
				// nothing
			}
		}
		
		String status = StateUtil.getStatus(session);
		// Only PUT sessions record the upload and get the single 0 byte acknowledgement.
		if (status != null && status.equals(StateUtil.STATUS_PUT)) {
			this.lorbeToManager.onUpload(fh.getFileInfo().getVirtualFilePath());
			// acknowledge the finished upload to the client
			IoBuffer ioBuffer = IoBuffer.allocate(1, false);
			ioBuffer.put((byte) 0);
			ioBuffer.flip();
			session.write(ioBuffer);
		}
		logger.debug("CLOSING");
	}
	
	/**
	 * The client has closed its output: end the session once the ack is written.
	 */
	public void inputClosed(IoSession session) throws Exception {
		// closeOnFlush lets the acknowledgement written by sessionClosing reach the client before
		// the connection closes.
		sessionClosing(session);
		session.closeOnFlush();
	}
	
	public void sessionClosed(IoSession session) throws Exception {
		// Closes a handler still stored here, for example a GET session dropped by the peer or by
		// the idle timeout before end of file.
		InternalFileHandler fh = (InternalFileHandler) session.getAttribute(SessionAttributeNames.FILE_HANDLER);
		if (fh != null) {
			try {
				fh.close();	
			} catch (Exception e) {
				// nothing
			}
		}
		logger.debug("CLOSED");
	}

	public void sessionOpened(IoSession session) throws Exception {
		logger.debug("OPENED");
	}
	
	/**
	 * Time out (120 seconds) and close the client connection
	 */
	public void sessionIdle(IoSession session, IdleStatus status) {
		session.close();
	}

	public void exceptionCaught(IoSession session, Throwable cause) {
		logger.error("LorbeTo server meet error.", cause);
		if (session.isConnected()) {
			session.close();	
		}
	}
	
	private void writeFileBlock(IoSession session) throws Exception {
		InternalFileHandler fh = (InternalFileHandler) session.getAttribute(SessionAttributeNames.FILE_HANDLER);
		byte[] buf = new byte[this.blockSize];
		int i = fh.getIn().read(buf);
		// read returns -1 at end of file; only then does onAfterRead run, and the session closes
		// once the last data is flushed.
		if (i <= 0) {
			this.lorbeToManager.onAfterRead(fh.getFileInfo().getVirtualFilePath());
			session.closeOnFlush();
			return;
		}
		
		// Sized to the bytes actually read: a 10000-byte file with blockSize 4096 goes out as
		// 4096, 4096 and 1808 bytes.
		IoBuffer ioBuffer = IoBuffer.allocate(i, false);
		ioBuffer.put(buf, 0, i);
		ioBuffer.flip();
		session.write(ioBuffer);
	}
	
	private void writeFileInfo(IoSession session, FileInfo fInfo) 
			throws Exception {
		byte[] buf = XStreamUtil.marshal(xstream, fInfo);
		// One return code byte, two length bytes, then the XML: a 300-byte XML gives a 303-byte
		// buffer.
		IoBuffer ioBuffer = IoBuffer.allocate(buf.length + 3, false);
		ioBuffer.put((byte)0);
		byte[] len = VarLengthUtil.packLength(buf.length);
		// Only the first two bytes of the packed length are sent, matching the two-byte prefix.
		ioBuffer.put(len, 0, 2);
		ioBuffer.put(buf);
		ioBuffer.flip();
		session.write(ioBuffer);
	}
	
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		String status = StateUtil.getStatus(session);
		if (status.equals(StateUtil.STATUS_COMMAND)) {
			LorbeToCommandBulk cmdBulk = (LorbeToCommandBulk) message;
			LorbeToCommand cmd = cmdBulk.getLorbeToCommand();
			// A command other than PUT, GET or DELETE gets no reply and leaves the session in
			// command state.
			if (cmd.getCommand().equals(LorbeToCommand.COMMAND_PUT)) {
				cmd.setIp(session.getRemoteAddress().toString());
				InternalFileHandler fh = this.lorbeToManager.openFileForWrite(cmd);
				// Bytes that arrived after the command are the first file data: with offset 102 in
				// a 150-byte buffer, 48 bytes are written here.
				fh.getOut().write(cmdBulk.getRemain(), cmdBulk.getOffset(), cmdBulk.getRemain().length - cmdBulk.getOffset());
				
				// PUT state makes the decoder pass later bytes through as raw arrays and makes
				// messageReceived append them to this output.
				session.setAttribute(SessionAttributeNames.STATUS, StateUtil.STATUS_PUT);
				session.setAttribute(SessionAttributeNames.FILE_HANDLER, fh);
				
				// The reply carries the stored path, which is how a client learns a generated
				// path.
				this.writeFileInfo(session, fh.getFileInfo());
			} else if (cmd.getCommand().equals(LorbeToCommand.COMMAND_GET)) {
				try {
					// Unknown paths, records not at status "1" and missing files all throw here,
					// get the single 1 byte reply, and the session closes.
					InternalFileHandler fh = this.lorbeToManager.openFile(cmd.getVirtualFilePath());
					// GET must be set before the file info is written, because that write's
					// messageSent starts the data blocks.
					session.setAttribute(SessionAttributeNames.STATUS, StateUtil.STATUS_GET);
					session.setAttribute(SessionAttributeNames.FILE_HANDLER, fh);
					
					this.writeFileInfo(session, fh.getFileInfo());
				} catch (NotFoundFileException e) {
					IoBuffer ioBuffer = IoBuffer.allocate(1, false);
					ioBuffer.put((byte)1);
					ioBuffer.flip();
					session.write(ioBuffer);
					session.closeOnFlush();
					return;
				}
			} else if (cmd.getCommand().equals(LorbeToCommand.COMMAND_DELETE)) {
				// The reply is 0 even for an unknown or already deleted path, since deleteFile
				// returns silently then.
				this.lorbeToManager.deleteFile(cmd.getVirtualFilePath());
				
				IoBuffer ioBuffer = IoBuffer.allocate(1, false);
				ioBuffer.put((byte)0);
				ioBuffer.flip();
				session.write(ioBuffer);
				session.closeOnFlush();
				return;
			}
		} else if (status.equals(StateUtil.STATUS_PUT)) {
			InternalFileHandler fh = (InternalFileHandler) session.getAttribute(SessionAttributeNames.FILE_HANDLER);
			// Raw byte arrays from the decoder are appended in arrival order.
			fh.getOut().write(((byte[])message));
		}
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public LorbeToManager getLorbeToManager() {
		return lorbeToManager;
	}

	public void setLorbeToManager(LorbeToManager lorbeToManager) {
		this.lorbeToManager = lorbeToManager;
	}
	
}
