package lorbeto.server.dao.hibernate;

import lorbeto.server.FileSequence;
import lorbeto.server.dao.FileSequenceDao;

import steel.dao.hibernate.HibernateCrudDao;

public class HibernateFileSequenceDao extends HibernateCrudDao<FileSequence, Long> implements FileSequenceDao {
    @Override
    public long getNextSequence() {
    	// Inserts a row to obtain a generated id, then removes the row again.
    	FileSequence obj = new FileSequence();
    	// add must set the generated id on obj, because delete and the return both read it.
    	add(obj);
    	delete(obj.getId());
    	return obj.getId();
    }
}
