/*
 * Stand-in for the steel library's StringUtil, which can't be had.
 */
package steel.util;

import java.text.DecimalFormat;

public class StringUtil {
	/**
	 * Formats the number with a DecimalFormat pattern: format("0000000000", 7L) is "0000000007".
	 */
	public static String format(String pattern, long number) {
		return new DecimalFormat(pattern).format(number);
	}
}
