/*
 * Stand-in for the steel library's HQLConditionGenerator, which can't be had: builds the HQL
 * condition of one @Expression property.
 */
package steel.dao.simplequery;

import steel.dao.HQLCondition;

public interface HQLConditionGenerator {
	HQLCondition genHQLCondition(ConditionMeta cm, ConditionProperties props, String genTemplate, ExpressionBean expBean);
}
