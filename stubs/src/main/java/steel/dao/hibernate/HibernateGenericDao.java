/*
 * Stand-in for the steel library's HibernateGenericDao, which can't be had.
 */
package steel.dao.hibernate;

import java.io.Serializable;

public class HibernateGenericDao<T, K extends Serializable, C> extends HibernateCrudDao<T, K> implements GenericDao<T, K, C> {
}
