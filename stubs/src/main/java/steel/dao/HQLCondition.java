/*
 * Stand-in for the steel library's HQLCondition, which can't be had: an HQL condition text with
 * its positional parameters.
 */
package steel.dao;

import java.util.ArrayList;
import java.util.List;

public class HQLCondition {
	private StringBuilder hql = new StringBuilder();

	private List<Object> parameters = new ArrayList<Object>();

	/**
	 * "property operator ?" with value as its parameter.
	 */
	public static HQLCondition getInstance(String property, String operator, Object value) {
		HQLCondition cond = getInstance(property, operator + " ?");
		cond.parameters.add(value);
		return cond;
	}

	/**
	 * "property operator", without a parameter.
	 */
	public static HQLCondition getInstance(String property, String operator) {
		HQLCondition cond = new HQLCondition();
		cond.hql.append(property).append(' ').append(operator);
		return cond;
	}

	/**
	 * Appends the other condition and its parameters, joined with "and" when logic is 0, else "or".
	 */
	public void concat(int logic, HQLCondition other) {
		if (hql.length() > 0) {
			hql.append(logic == 0 ? " and " : " or ");
		}
		hql.append(other.hql);
		parameters.addAll(other.parameters);
	}

	public List<Object> getParameters() {
		return parameters;
	}

	public String toString() {
		return hql.toString();
	}
}
