/*
 * Stand-in for the steel library's XStreamUtil, which can't be had: XStream XML as UTF-8 bytes.
 */
package steel.util;

import java.nio.charset.StandardCharsets;

import com.thoughtworks.xstream.XStream;

public class XStreamUtil {
	public static XStream newXStream() {
		return new XStream();
	}

	public static byte[] marshal(XStream xs, Object obj) {
		return xs.toXML(obj).getBytes(StandardCharsets.UTF_8);
	}

	public static Object unmarshal(XStream xs, byte[] data) {
		return unmarshal(xs, data, 0, data.length);
	}

	public static Object unmarshal(XStream xs, byte[] data, int offset, int length) {
		return xs.fromXML(new String(data, offset, length, StandardCharsets.UTF_8));
	}
}
