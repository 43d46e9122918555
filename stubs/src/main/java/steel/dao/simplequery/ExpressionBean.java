/*
 * Stand-in for the steel library's ExpressionBean, which can't be had; nothing here reads it.
 */
package steel.dao.simplequery;

public class ExpressionBean {
}
