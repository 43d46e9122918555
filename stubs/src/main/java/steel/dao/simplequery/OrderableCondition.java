/*
 * Stand-in for the steel library's OrderableCondition, which can't be had: the base of query
 * condition classes; nothing here orders by it.
 */
package steel.dao.simplequery;

import java.io.Serializable;

public class OrderableCondition implements Serializable {
	private static final long serialVersionUID = 1L;
}
