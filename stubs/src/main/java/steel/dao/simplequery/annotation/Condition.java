/*
 * Stand-in for the steel library's @Condition, which can't be had: the HQL from clause that a
 * condition class queries.
 */
package steel.dao.simplequery.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Condition {
	String fromClause();
}
