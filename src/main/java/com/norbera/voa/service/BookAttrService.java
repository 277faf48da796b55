/*
 * Reads and writes BookAttr rows through an ORMLite DAO and attaches full Book objects loaded by a
 * BookService that shares the same book DAO. Each list query loads the matching BookAttr rows
 * first, then loads Books (all of them or one type) in a single query and binds them by id in
 * memory instead of querying per row. Batch saves hand the collection to task objects run through
 * callBatchTasks. Every SQLException, and in batch calls any exception, is rethrown wrapped in
 * ServiceRuntimeException.
 */
package com.norbera.voa.service;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.util.DateUtil;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.BookAttrInsertTask;
import unnamed.BookAttrSaveTask;

/**
 * 订阅的book的service，对应的是bookattr表 1. 增加新的订阅、取消订阅等操作 2. 读取订阅列表进行显示
 * 
 * 
 */
public class BookAttrService {

	private Dao<BookAttr, Integer> bookAttrDao = null;
	private Dao<Book, Integer> bookDao = null;
	private BookService bookService = null;

	public BookAttrService(Dao<BookAttr, Integer> bookAttrDao,
			Dao<Book, Integer> bookDao) {
		super();
		this.bookAttrDao = bookAttrDao;
		this.bookDao = bookDao;
		// Built on the same book DAO passed in, so both services read the same book table.
		this.bookService = new BookService(this.bookDao);
	}

	/**
	 * 供批处理任务访问bookAttr的dao
	 */
	public static Dao getBookAttrDao(BookAttrService service) {
		return service.bookAttrDao;
	}

	/**
	 * 如果数据不存在， insert, 存在，update
	 * 
	 * @param bookAttr
	 */
	public void save(BookAttr bookAttr) {
		try {
			// Inserts when no row with this id exists, and otherwise updates it.
			this.bookAttrDao.createOrUpdate(bookAttr);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

	/**
	 * insert多个bookAttr对象，如果存在，就update
	 * 
	 * @param bookAttrCollection
	 */
	public void saveList(Collection<BookAttr> bookAttrCollection) {
		try {
			// The DAO runs the task in batch mode; the checked SQLException and every other
			// exception the task throws are both wrapped the same way.
			bookAttrDao.callBatchTasks(new BookAttrSaveTask(this,
					bookAttrCollection));
		} catch (SQLException  e) {
			throw new ServiceRuntimeException(e);
		} catch (Exception  e) {
			throw new ServiceRuntimeException(e);
		}
	}

	/**
	 * insert多个bookAttr对象，只insert不存在的对象
	 * 
	 * @param bookAttrCollection
	 */
	public void saveOnlyList(Collection<BookAttr> bookAttrCollection) {
		try {
			// Loads the current rows, with books bound, before the batch starts and passes them to
			// the insert task so it can tell which books are already subscribed.
			List<BookAttr> bookAttrList = queryForAllList();
			bookAttrDao.callBatchTasks(new BookAttrInsertTask(this,
					bookAttrCollection, bookAttrList));
		} catch (SQLException  e) {
			throw new ServiceRuntimeException(e);
		} catch (Exception  e) {
			throw new ServiceRuntimeException(e);
		}
	}

	/**
	 * Matches on book id only; an empty list gives false. Both BookAttr arguments must have a
	 * non-null book.
	 */
	public static boolean containsBook(BookAttr bookAttr,
			List<BookAttr> bookAttrList) {
		boolean result = false;
		for (BookAttr item_bookAttr : bookAttrList) {
			if (item_bookAttr.getBook().getId()
					.equals(bookAttr.getBook().getId())) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first row whose book_id matches, or null. The caller's Book is set on the result
	 * so it carries full book fields rather than an id-only reference.
	 */
	public BookAttr queryForBookId(Book book) {
		QueryBuilder<BookAttr, Integer> qb = bookAttrDao.queryBuilder();
		BookAttr bookAttr = null;
		try {
			qb.where().eq("book_id", book.getId());
			bookAttr = bookAttrDao.queryForFirst(qb.prepare());
			if (bookAttr != null) {
				bookAttr.setBook(book);
			}
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}

		return bookAttr;
	}

	/**
	 * One query for all Books, then each BookAttr is bound to its Book by id in memory.
	 */
	public List<BookAttr> queryForAllList() {
		List<BookAttr> bookAttrList = null;
		try {
			bookAttrList = bookAttrDao.queryForAll();
			List<Book> bookList = bookService.queryForAllList();
			for (BookAttr item : bookAttrList) {
				bindBook(item, bookList);
			}
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
		return bookAttrList;
	}

	// book_type为9999时查询所有类型
	private List<BookAttr> queryByTypeAndConditions(int book_type,
			HashMap<String, Object> conditionMap) {
		// Joins the map's conditions with AND, then ANDs a type filter unless book_type is 9999.
		// Example: visibility=true, offlineDownload=false, type 1 gives "visibility = true AND
		// offlineDownload = false AND type = 1"; HashMap iteration sets the column order. The
		// and() before the type filter assumes at least one condition came first.
		QueryBuilder<BookAttr, Integer> qb = bookAttrDao.queryBuilder();
		List<BookAttr> bookAttrList = null;
		try {
			Where<BookAttr, Integer> where = qb.where();
			if (conditionMap != null) {
				Iterator<String> iterator = conditionMap.keySet().iterator();
				while (iterator.hasNext()) {
					String column = iterator.next();
					where.eq(column, conditionMap.get(column));
					if (iterator.hasNext()) {
						where.and();
					}
				}
			}
			if (book_type != 9999) {
				where.and();
				where.eq("type", book_type);
			}
			bookAttrList = bookAttrDao.query(qb.prepare());
			List<Book> bookList = null;
			// The Book list is narrowed to the same type so bindBook searches only books that can
			// match.
			if (book_type != 9999) {
				bookList = bookService.queryByTypeList(book_type);
			} else {
				bookList = bookService.queryForAllList();
			}
			for (BookAttr item : bookAttrList) {
				bindBook(item, bookList);
				// Sets the back-link so callers can go from a Book to its BookAttr.
				item.getBook().setBookAttr(item);
			}
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
		return bookAttrList;
	}

	/**
	 * Swaps the id-only book reference for the matching loaded Book and returns whether one was
	 * found. The matched Book is removed from the list so later searches scan fewer items;
	 * removing during the for-each is safe only because break follows at once. If two BookAttrs
	 * share a book id, the second keeps its unbound reference.
	 */
	private static boolean bindBook(BookAttr bookAttr, List<Book> bookList) {
		boolean result = false;
		for (Book book : bookList) {
			if (book.getId().equals(bookAttr.getBook().getId())) {
				bookAttr.setBook(book);
				bookList.remove(book);
				result = true;
				break;
			}
		}
		return result;
	}

	public List<BookAttr> queryOfflineDownloadForList(int book_type, boolean isOfflineDownload) {
		HashMap<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("visibility", true);
		conditionMap.put("offlineDownload", isOfflineDownload);
		return queryByTypeAndConditions(book_type, conditionMap);
	}

	public List<BookAttr> querySubscribedForList() {
		HashMap<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("visibility", true);
		return queryByTypeAndConditions(9999, conditionMap);
	}

	public List<BookAttr> queryUnsubscribedForList(int book_type) {
		HashMap<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("visibility", false);
		return queryByTypeAndConditions(book_type, conditionMap);
	}

	public List<BookAttr> querySubscribedForList(int book_type) {
		HashMap<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("visibility", true);
		return queryByTypeAndConditions(book_type, conditionMap);
	}

	/**
	 * True when the attribute was never updated or DateUtil.hoursDiff reports more than 1 between
	 * the last update and now; a difference of exactly 1 gives false.
	 */
	public boolean needUpdate(BookAttr bookAttr) {
		Date  now = Calendar.getInstance().getTime();
		Date lastUpdate = bookAttr.getLastUpdateDate();
		return (lastUpdate == null)
				|| (DateUtil.hoursDiff(lastUpdate, now) > 1) ? true : false;
	}

}
