/*
 * Splits incoming bytes by session state. In command state it waits until the two-byte length and
 * the whole XML command have arrived. It then unmarshals a LorbeToCommand and passes it on with
 * the buffer and the offset of the bytes that follow. In any other state all buffered bytes are
 * passed on as a raw array.
 */
package lorbeto.server;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;

import lorbeto.LorbeToCommand;
import lorbeto.util.VarLengthUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

import steel.util.XStreamUtil;

/**
 * Protocol packet structure:
 * 1.Command:
 *  *------------------------------------------------*
 *  | Packet length (2 bytes) | LorbeToCommand instance data (XStream xml data)  |
 *  *------------------------------------------------*
 */
public class TcpDataDecoder extends CumulativeProtocolDecoder {
	private XStream xstream = newCommandXStream();
	
	/**
	 * Starts with no allowed types and then allows only LorbeToCommand and its subtypes, so XML
	 * naming any other class is rejected.
	 */
	private static XStream newCommandXStream() {
		XStream xs = XStreamUtil.newXStream();
		xs.addPermission(NoTypePermission.NONE);
		XStream.setupDefaultSecurity(xs);
		xs.allowTypeHierarchy(LorbeToCommand.class);
		return xs;
	}
	
	protected boolean doDecode(IoSession sess, IoBuffer byteBuffer,
			ProtocolDecoderOutput out) throws Exception {
		String status = StateUtil.getStatus(sess);
		
		int readLen = byteBuffer.remaining();
		if (readLen <= 0) {
			return false;
		}
        byte[] buf = new byte[readLen];
        // The mark lets reset return every byte to the cumulative buffer; returning false then
        // waits for more data.
        byteBuffer.mark();
        byteBuffer.get(buf);
        
        // 判斷 status 是否處於 command state
        if (status.equals(StateUtil.STATUS_COMMAND)) {
			if (buf.length < 2) {
				// 不足 2 bytes 讀不到 len
				// reset the buffer
				byteBuffer.reset();
				return false;
			}
			// With len 100, at least 102 buffered bytes are needed before parsing.
			int len = VarLengthUtil.parseLength(buf);
			if (buf.length < len + 2) {
				// 不足 (len + 2) bytes 不足 parse LorbeToCommand
				// reset the buffer
				byteBuffer.reset();
				return false;
			}
			
			LorbeToCommand cmd = (LorbeToCommand) XStreamUtil.unmarshal(xstream, buf, 2, len);
			LorbeToCommandBulk cmdBulk = new LorbeToCommandBulk();
			cmdBulk.setLorbeToCommand(cmd);
			cmdBulk.setOffset(len + 2);
			cmdBulk.setRemain(buf);
			out.write(cmdBulk);
        } else {
        	out.write(buf);	
        }
		// Each true return has consumed the whole buffer, so doDecode is not called again until
		// new data arrives.
		return true;
	}
}
