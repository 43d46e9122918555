/*
 * Implements FileListDao only by inheriting the Hibernate generic DAO with the same three type
 * arguments, adding nothing.
 */
package lorbeto.server.dao.hibernate;

import lorbeto.server.FileList;
import lorbeto.server.QueryFileListCond;
import lorbeto.server.dao.FileListDao;

import steel.dao.hibernate.HibernateGenericDao;

public class HibernateFileListDao extends HibernateGenericDao<FileList, String, QueryFileListCond> implements FileListDao {

}
