/*
 * Stand-in for the steel library's ConditionProperties, which can't be had: the property values
 * of a condition object.
 */
package steel.dao.simplequery;

import org.springframework.beans.BeanWrapperImpl;

public class ConditionProperties {
	private BeanWrapperImpl condition;

	public ConditionProperties(Object condition) {
		this.condition = new BeanWrapperImpl(condition);
	}

	public Object getConditionProperty(String name) {
		return condition.getPropertyValue(name);
	}
}
