/*
 * Round-trips two lengths: 300 needs more than 8 bits, 40000 more than 15.
 */
package lorbeto.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VarLengthUtilTest {
	@Test
	public void lengthsAboveOneAndAboveFifteenBitsSurvivePackAndParse() {
		assertEquals(300, VarLengthUtil.parseLength(VarLengthUtil.packLength(300)));
		assertEquals(40000, VarLengthUtil.parseLength(VarLengthUtil.packLength(40000)));
	}
}
