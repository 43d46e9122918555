/*
 * Stand-in for the steel library's GenericDao, which can't be had: a CrudDao whose rows are
 * queried with conditions of type C.
 */
package steel.dao.hibernate;

import java.io.Serializable;

import steel.dao.CrudDao;

public interface GenericDao<T, K extends Serializable, C> extends CrudDao<T, K> {
}
