/*
 * Stand-in for the patched MINA handler type that can't be had: an IoHandler that is also told
 * when the peer has closed its output, before the session closes.
 */
package org.apache.mina.common;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IoSession;

public interface ExtIoHandler extends IoHandler {
	void sessionClosing(IoSession session) throws Exception;
}
