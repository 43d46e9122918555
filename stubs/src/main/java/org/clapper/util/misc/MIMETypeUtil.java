/*
 * Stand-in for the clapper utility library's MIMETypeUtil, which can't be had: hands on to the
 * JDK's file-name MIME map.
 */
package org.clapper.util.misc;

import java.net.URLConnection;

public class MIMETypeUtil {
	public static String MIMETypeForFileName(String fileName) {
		return URLConnection.getFileNameMap().getContentTypeFor(fileName);
	}
}
