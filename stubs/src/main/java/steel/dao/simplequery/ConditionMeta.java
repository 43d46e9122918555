/*
 * Stand-in for the steel library's ConditionMeta, which can't be had: what the @Condition of a
 * condition class says.
 */
package steel.dao.simplequery;

import steel.dao.simplequery.annotation.Condition;

public class ConditionMeta {
	private String defaultPersistenceAlias;

	public ConditionMeta(Class<?> conditionClass) {
		String fromClause = conditionClass.getAnnotation(Condition.class).fromClause().trim();
		defaultPersistenceAlias = fromClause.substring(fromClause.lastIndexOf(' ') + 1);
	}

	/**
	 * The alias given in the from clause, "fileList" for "lorbeto.server.FileList fileList".
	 */
	public String getDefaultPersistenceAlias() {
		return defaultPersistenceAlias;
	}
}
