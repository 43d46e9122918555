/*
 * Adds a call returning the next sequence number to CRUD access for FileSequence entities.
 */
package lorbeto.server.dao;

import lorbeto.server.FileSequence;

import steel.dao.CrudDao;

public interface FileSequenceDao extends CrudDao<FileSequence, Long> {
	
	public long getNextSequence();
}
