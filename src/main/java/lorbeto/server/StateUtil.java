/*
 * Protocol states stored per connection. A session without a status attribute counts as command
 * state, so every new connection starts by expecting a command.
 */
package lorbeto.server;

import org.apache.mina.core.session.IoSession;

public class StateUtil {
	
	public static final String STATUS_COMMAND = "0";
	
	public static final String STATUS_GET = "1";
	
	public static final String STATUS_PUT = "2";
	
	public static String getStatus(IoSession session) {
		String status = (String) session.getAttribute(SessionAttributeNames.STATUS);
		if (status == null) {
			return STATUS_COMMAND;
		}
		return status;
	}

}
