/*
 * Stand-in for the steel library's HibernateCrudDao, which can't be had: each call runs in its own
 * Hibernate session and transaction. The entity class is the first type argument given by the
 * subclass.
 */
package steel.dao.hibernate;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.function.Function;

import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

import steel.dao.CrudDao;

public class HibernateCrudDao<T, K extends Serializable> implements CrudDao<T, K> {
	@SuppressWarnings("unchecked")
	private final Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

	private SessionFactory sessionFactory;

	private <R> R execute(Function<Session, R> work) {
		Session session = sessionFactory.openSession();
		Transaction tx = session.beginTransaction();
		try {
			R result = work.apply(session);
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	public void add(T obj) {
		execute(session -> session.save(obj));
	}

	public T get(K id) {
		return execute(session -> session.get(entityClass, id));
	}

	public T load(K id) {
		T obj = get(id);
		if (obj == null) {
			throw new ObjectNotFoundException(id, entityClass.getName());
		}
		return obj;
	}

	public void update(T obj) {
		execute(session -> {
			session.update(obj);
			return null;
		});
	}

	public void delete(T obj) {
		execute(session -> {
			session.delete(obj);
			return null;
		});
	}

	public void delete(K id) {
		execute(session -> {
			session.delete(session.load(entityClass, id));
			return null;
		});
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
}
