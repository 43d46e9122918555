/*
 * MINA codec encoder that wraps each outgoing byte-array message in an IoBuffer and passes it on.
 */
package lorbeto.server;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Writes the message as it is: the handler sends raw bytes (IoBuffer messages never reach an encoder).
 */
public class TcpDataEncoder extends ProtocolEncoderAdapter {
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		// Only byte[] messages are accepted; any other type fails this cast with a
		// ClassCastException.
		out.write(IoBuffer.wrap((byte[]) message));
	}
}
