/*
 * Keys of the per-session attributes for the protocol status and the open file handler.
 */
package lorbeto.server;

public class SessionAttributeNames {

	public static final String STATUS = "status";
	
	public static final String FILE_HANDLER = "fileHandler";
}
