/*
 * Query condition over FileList records, with status, deleteAfterRead and lastExpiredTime as its
 * inputs, read through the annotated getters. Status and deleteAfterRead use the default
 * expression, while lastExpiredTime is handed to the nested generator.
 */
package lorbeto.server;

import java.util.Date;

import steel.dao.HQLCondition;
import steel.dao.simplequery.ConditionMeta;
import steel.dao.simplequery.ConditionProperties;
import steel.dao.simplequery.ExpressionBean;
import steel.dao.simplequery.HQLConditionGenerator;
import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(fromClause="lorbeto.server.FileList fileList")
public class QueryFileListCond extends OrderableCondition {
	private static final long serialVersionUID = 1L;
	
	private String status;
	
	private Boolean deleteAfterRead;
	
	private Date lastExpiredTime;
	
	/**
	 * Builds the expiry part from two conditions on the alias's expiredTime: at most the
	 * lastExpiredTime property, and not null.
	 */
	public static class LastExpiredTimeCondGenerator implements HQLConditionGenerator {

		public HQLCondition genHQLCondition(ConditionMeta cm,
				ConditionProperties props, String genTemplate,
				ExpressionBean expBean) {
			HQLCondition hqlCond = new HQLCondition();
			HQLCondition hqlCond1 = HQLCondition.getInstance(
					cm.getDefaultPersistenceAlias() + ".expiredTime",
					"<=", props.getConditionProperty("lastExpiredTime"));
			HQLCondition hqlCond2 = HQLCondition.getInstance(
					cm.getDefaultPersistenceAlias() + ".expiredTime",
					"is not null");
			hqlCond.concat(0, hqlCond1);
			hqlCond.concat(0, hqlCond2);
			return hqlCond;
		}
		
	}
	
	@Expression
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Expression
	public Boolean getDeleteAfterRead() {
		return deleteAfterRead;
	}

	public void setDeleteAfterRead(Boolean deleteAfterRead) {
		this.deleteAfterRead = deleteAfterRead;
	}

	/**
	 * The generator is named by its binary class name, with $ before the nested class.
	 */
	@Expression(generator="lorbeto.server.QueryFileListCond$LastExpiredTimeCondGenerator")
	public Date getLastExpiredTime() {
		return lastExpiredTime;
	}

	public void setLastExpiredTime(Date lastExpiredTime) {
		this.lastExpiredTime = lastExpiredTime;
	}
	
}
