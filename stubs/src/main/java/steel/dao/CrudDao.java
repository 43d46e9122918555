/*
 * Stand-in for the steel library's CrudDao, which can't be had.
 */
package steel.dao;

import java.io.Serializable;

public interface CrudDao<T, K extends Serializable> {
	void add(T obj);

	T get(K id);

	/**
	 * Like get, but throws when there is no such row.
	 */
	T load(K id);

	void update(T obj);

	void delete(T obj);

	void delete(K id);
}
