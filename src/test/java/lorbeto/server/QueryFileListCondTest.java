/*
 * Checks the HQL that QueryFileListCond's LastExpiredTimeCondGenerator builds for a set
 * lastExpiredTime, without a database.
 */
package lorbeto.server;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import steel.dao.HQLCondition;
import steel.dao.simplequery.ConditionMeta;
import steel.dao.simplequery.ConditionProperties;

public class QueryFileListCondTest {
	@Test
	public void lastExpiredTimeConditionUsesTheAliasAndTheTime() {
		QueryFileListCond cond = new QueryFileListCond();
		Date last = new Date();
		cond.setLastExpiredTime(last);
		// The alias comes from QueryFileListCond's @Condition; the template and expression bean
		// are passed as null.
		HQLCondition hql = new QueryFileListCond.LastExpiredTimeCondGenerator().genHQLCondition(
				new ConditionMeta(QueryFileListCond.class), new ConditionProperties(cond), null, null);
		// The time appears once, as the single positional parameter, and rows with no expiry time
		// are left out.
		assertEquals("fileList.expiredTime <= ? and fileList.expiredTime is not null", hql.toString());
		assertEquals(Collections.singletonList(last), hql.getParameters());
	}
}
