/*
 * Binds FileList, String and QueryFileListCond to the generic DAO contract.
 */
package lorbeto.server.dao;

import lorbeto.server.FileList;
import lorbeto.server.QueryFileListCond;

import steel.dao.hibernate.GenericDao;

public interface FileListDao extends GenericDao<FileList, String, QueryFileListCond> {
}
