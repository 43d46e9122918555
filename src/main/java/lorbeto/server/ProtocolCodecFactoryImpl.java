/*
 * Hands the same decoder and encoder instances to every session, so any per-connection state must
 * live in the session, not in their fields. Both must be set before the codec filter first asks
 * for them.
 */
package lorbeto.server;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class ProtocolCodecFactoryImpl implements ProtocolCodecFactory { 
	private ProtocolDecoder decoder;
	private ProtocolEncoder encoder;
	
	public ProtocolDecoder getDecoder(IoSession session) {
		return this.decoder;
	}

	public void setDecoder(ProtocolDecoder decoder) {
		this.decoder = decoder;
	}
	
	public ProtocolEncoder getEncoder(IoSession session) {
		return this.encoder;
	}

	public void setEncoder(ProtocolEncoder encoder) {
		this.encoder = encoder;
	}
}
