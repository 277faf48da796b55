/*
 * Stores and queries Source rows through an ORMLite DAO and wraps SQL failures in
 * ServiceRuntimeException. Bulk saves run inside callBatchTasks with callables that receive this
 * service. containsLink tests a source's link against a list of rows.
 */
package com.norbera.voa.service;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.Source;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import unnamed.SaveSourceCallable;
import unnamed.SaveOnlySourceCallable;

public class SourceService {
	private Dao<Source, Integer> dao;

	public SourceService(Dao<Source, Integer> dao) {
		super();
		this.dao = dao;
	}
	
	/**
	 * @return the dao
	 */
	public static Dao getDao(SourceService service) {
		// A static accessor that exposes the raw DAO of the given service.
		return service.dao;
	}
	
	/**
	 * 保存 Source
	 * 
	 * @param s
	 */
	public void save(Source s) {
		try {
			dao.createOrUpdate(s);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

	/**
	 * 保存
	 * 
	 * @param datas
	 */
	public void saveList(Collection<Source> datas) {
		try {
			// callBatchTasks runs the callable as one batch on the DAO. The second catch wraps any
			// other exception the callable throws.
			dao.callBatchTasks(new SaveSourceCallable(this, datas));
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		} catch (Exception e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	/**
	 * 保存数据
	 * 
	 * @param datas
	 */
	public void saveOnlyList(Collection<Source> datas) {
		try {
			// All existing rows are loaded once before the batch and handed to the callable
			// together with the new data.
			List<Source> allSources = queryForAllList();
			dao.callBatchTasks(new SaveOnlySourceCallable(this, datas,
					allSources));
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		} catch (Exception e) {
			throw new ServiceRuntimeException(e);
		}
	}

	/**
	 * Scans the list linearly for an equal link and returns false for an empty list. A null link
	 * on an existing row throws NullPointerException.
	 */
	public static boolean containsLink(Source source, List allSources) {
		boolean contains = false;
		for (Source existing : (List<Source>) allSources) {
			if (existing.getLink().equals(source.getLink())) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	
	public List<Source> queryForAllList() {
		try {
			List<Source> list = dao.queryForAll();
			return list;
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	/**
	 * query for 根据bookid查询
	 * 
	 * @param book
	 * @return
	 */
	public List<Source> queryByBookId(Book book) {
		QueryBuilder<Source, Integer> qb = dao.queryBuilder();
		try {
			// Orders by descending id, so queryByBookIdFirst returns the book's source with the
			// highest id.
			qb.orderBy("id", false);
			qb.where().eq("book_id", book.getId());
			List<Source> sources = dao.query(qb.prepare());
			return sources;
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

	/**
	 * 只查询第一个Source
	 * @param book
	 * @return
	 */
	public Source queryByBookIdFirst(Book book) {
		Source source = null;
		List<Source> list = queryByBookId(book);
		if (list != null && !list.isEmpty()) {
			source = list.get(0);
		}
		return source;
	}
	
}
