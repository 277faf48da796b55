/*
 * Wraps an ORMLite DAO for Book rows: single and batch saves, plus queries for all books, books of
 * one type, or books of one type filtered by the visibility column. SQL failures, and in the batch
 * save any exception, are rethrown as ServiceRuntimeException.
 */
package com.norbera.voa.service;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norbera.voa.model.Book;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import unnamed.BookSaveTask;

/**
 * Book对象的service，对应的是book表
 * 
 * 
 */
public class BookService {

	private Dao<Book, Integer> bookDao = null;

	public BookService(Dao<Book, Integer> bookDao) {
		super();
		this.bookDao = bookDao;
	}

	/**
	 * 供批处理任务访问book的dao
	 */
	public static Dao getBookDao(BookService service) {
		return service.bookDao;
	}

	public void save(Book book) {
		try {
			// Inserts when the id is new, and otherwise updates the existing row.
			this.bookDao.createOrUpdate(book);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

	public void saveList(Collection<Book> bookCollection) {
		try {
			// The task runs through the DAO's batch mode and reaches the DAO via getBookDao.
			this.bookDao.callBatchTasks(new BookSaveTask(this, bookCollection));
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		} catch (Exception e) {
			throw new ServiceRuntimeException(e);
		}
	}

	public List<Book> queryForAllList() {
		try {
			return this.bookDao.queryForAll();
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

	/**
	 * Used by BookAttrService to load only the books it may need to bind for a single type.
	 */
	public List<Book> queryByTypeList(int book_type) {
		QueryBuilder<Book, Integer> qb = bookDao.queryBuilder();
		List<Book> bookList = null;
		try {
			qb.where().eq("type", book_type);
			bookList = bookDao.query(qb.prepare());
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
		return bookList;
	}

	/**
	 * Selects rows where type equals book_type and the visibility column equals isDefault; the two
	 * wrappers below fix isDefault to true or false.
	 */
	public List<Book> queryDefaultForList(int book_type, boolean isDefault) {
		QueryBuilder<Book, Integer> qb = bookDao.queryBuilder();
		List<Book> bookList = null;
		try {
			qb.where().eq("type", book_type)
					.and().eq("visibility", isDefault);
			bookList = bookDao.query(qb.prepare());
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
		return bookList;
	}

	public List<Book> queryDefaultSubscribedForList(int book_type) {
		return queryDefaultForList(book_type, true);
	}

	public List<Book> queryDefaultUnsubscribedForList(int book_type) {
		return queryDefaultForList(book_type, false);
	}
}
