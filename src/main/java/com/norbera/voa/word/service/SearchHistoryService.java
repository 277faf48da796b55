/*
 * Stores and looks up SearchHistory rows through an ORMLite DAO in the same way as NewWordService,
 * turning each SQLException into a ServiceRuntimeException but without attaching any Word.
 */
package com.norbera.voa.word.service;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norbera.voa.service.ServiceRuntimeException;
import com.norbera.voa.word.model.SearchHistory;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryService {

	private Dao<SearchHistory, Integer> dao;
	

	public SearchHistoryService(Dao<SearchHistory, Integer> dao) {
		this.dao = dao;
	}

	public void save(SearchHistory history) {
		try {
			// Inserts when the entry has no id yet, otherwise updates the existing row.
			dao.createOrUpdate(history);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

	public void delete(SearchHistory history) {
		try {
			dao.delete(history);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}

	}

	/**
	 * The caller owns the returned iterator and must close it to release the cursor.
	 */
	public CloseableIterator<SearchHistory> queryForAllIterator() {
		return dao.iterator();
	}

	public SearchHistory queryForId(Integer id) {
		try {
			return dao.queryForId(id);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}

	}

	/**
	 * Exact text match; null when nothing matches, and only the first row when several share the
	 * text.
	 */
	public SearchHistory queryForWord(String text) {
		QueryBuilder<SearchHistory, Integer> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().eq("text", text);
			List<SearchHistory> list = dao.query(queryBuilder.prepare());
			SearchHistory history = null;
			if(list != null && list.size() > 0){
				history = list.get(0);
			}
			return history;
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

}
