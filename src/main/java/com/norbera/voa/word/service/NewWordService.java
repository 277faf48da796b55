/*
 * Stores and looks up NewWord rows through an ORMLite DAO, turning each checked SQLException into
 * an unchecked ServiceRuntimeException so callers need no try blocks. The lookup by text and the
 * paged query both attach the matching Word through WordService, costing one extra query per
 * returned row.
 */
package com.norbera.voa.word.service;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norbera.voa.service.ServiceRuntimeException;
import com.norbera.voa.word.model.NewWord;

import java.sql.SQLException;
import java.util.List;

public class NewWordService {

	private Dao<NewWord, Integer> dao;
	private WordService wordService;

	public NewWordService(Dao<NewWord, Integer> dao, WordService wordService) {
		this.dao = dao;
		this.wordService = wordService;
	}

	public void save(NewWord newWord) {
		try {
			// ORMLite inserts when the id is unset and otherwise updates the row with that id.
			dao.createOrUpdate(newWord);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}

	}

	public void delete(NewWord newWord) {
		try {
			dao.delete(newWord);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}

	}

	/**
	 * The iterator holds an open database cursor, so the caller must close it.
	 */
	public CloseableIterator<NewWord> queryForAllIterator() {
		return dao.iterator();
	}

	public NewWord queryForId(Integer id) {
		try {
			return dao.queryForId(id);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}

	}

	/**
	 * Returns null when no row matches and only the first row when several do; the attached Word
	 * may itself be null.
	 */
	public NewWord queryForWord(String text) {
		QueryBuilder<NewWord, Integer> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().eq("text", text);
			List<NewWord> list = dao.query(queryBuilder.prepare());
			NewWord newWord = null;
			if(list != null && list.size() > 0){
				newWord = list.get(0);
			}
			if (newWord != null) {
				newWord.setWord(wordService.queryForWord(text));
			}
			return newWord;
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	/**
	 * Row limit is pageNumber * 20 + extraRows; for example page 1 with extraRows 1 asks for 21
	 * rows. Sorting is by text, ignoring case through SQLite's NOCASE collation. Each row then
	 * costs one more query to attach its Word.
	 */
	public List<NewWord> queryByPage(int pageNumber, int extraRows){
		QueryBuilder<NewWord, Integer> queryBuilder = dao.queryBuilder();
		// The product is computed in int and then widened to long.
		long limitAt = pageNumber * 20 + extraRows;
		
		try {
			queryBuilder.orderByRaw("text COLLATE NOCASE");
			queryBuilder.limit(limitAt);
			List<NewWord> wordPage = dao.query(queryBuilder.prepare());
			// Rows come back in case-insensitive text order, and each gets its Word attached in
			// place before the list is returned.
			if (wordPage != null) {
				for(NewWord newWord : wordPage){
					newWord.setWord(wordService.queryForWord(newWord.getText()));
				}
				
			}
			return wordPage;
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

}
