/*
 * Stand-in for the steel library's @Expression, which can't be had: marks a condition property,
 * optionally with the class name of its HQLConditionGenerator.
 */
package steel.dao.simplequery.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Expression {
	String generator() default "";
}
