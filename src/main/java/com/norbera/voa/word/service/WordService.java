/*
 * Saves, finds and reloads Word rows through an ORMLite DAO, turning each SQLException into a
 * ServiceRuntimeException; NewWordService calls it to attach dictionary data to each saved word.
 */
package com.norbera.voa.word.service;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norbera.voa.service.ServiceRuntimeException;
import com.norbera.voa.word.model.Word;

import java.sql.SQLException;
import java.util.List;

public class WordService {

	private Dao<Word, Integer> dao;

	public WordService(Dao<Word, Integer> dao) {
		this.dao = dao;
	}

	public void save(Word word) {
		try {
			dao.createOrUpdate(word);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}

	}

	/**
	 * Returns the first Word whose text equals the argument, or null when none does.
	 */
	public Word queryForWord(String text) {
		QueryBuilder<Word, Integer> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().eq("text", text);
			List<Word> list = dao.query(queryBuilder.prepare());
			Word word = null;
			if(list != null && list.size() > 0){
				word = list.get(0);
			}
			return word;
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

	/**
	 * Reloads every field of the given object in place from the row with its id.
	 */
	public void refresh(Word word) {
		try {
			dao.refresh(word);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}

	}

}
