/*
 * Plain JUnit checks that RandomLBT.getLBT returns 0 or 1 and that the text after the last '=' in
 * a query string is the user id.
 */
package com.jaltatra.ccy.util;

import com.jaltatra.ccy.core.log.CCLog;
import com.jaltatra.ccy.core.util.RandomLBT;

import junit.framework.TestCase;

public class ContactTest extends TestCase {

	public void testRandom() {
		int num = RandomLBT.getLBT();
		CCLog.e(num + "");
		assertEquals(num == 0 || num == 1, true);

	}
	public void testCut(){
		String url = "abcdeft.jsp?userid=123";
		// '=' sits at index 18, so substring(19) yields "123"; with no '=', lastIndexOf gives -1
		// and the whole string is kept.
		CCLog.e(url.substring(url.lastIndexOf("=")+1));
		assertEquals("123".equals(url.substring(url.lastIndexOf("=")+1)), true);
	}

}
