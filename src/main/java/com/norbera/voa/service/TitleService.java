/*
 * Reads and writes Title rows through an ORMLite DAO, and uses a second DAO over BookAttr to
 * filter titles by their book's visibility and type through IN subqueries on bookAttr_id. Paged
 * queries fetch every row from the first page up to the current one in a single limited query, not
 * just one page's slice. Results either get the caller's BookAttr set on each title, or have each
 * distinct book refreshed once from the database. updateList takes the title list produced by the
 * book's parse source, keeps the entries newer than the latest stored title, and saves them.
 * SQLExceptions from DAO calls are rethrown wrapped in ServiceRuntimeException, which no method
 * declares.
 */
package com.norbera.voa.service;

import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norbera.voa.dao.SourceParseFactory;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Config;
import com.norbera.voa.model.Title;
import com.norbera.voa.util.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TitleService {

	/**
	 * Both DAOs come from the caller; titleDao serves every Title query, while bookAttrDao builds
	 * the book subqueries and refreshes books.
	 */
	private Dao<Title, Integer> titleDao;
	private Dao<BookAttr, Integer> bookAttrDao;

	public TitleService(Dao<Title, Integer> titleDao,
			Dao<BookAttr, Integer> bookAttrDao) {
		this.titleDao = titleDao;
		this.bookAttrDao = bookAttrDao;
	}

	public void save(Title title) {
		try {
			titleDao.createOrUpdate(title);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

	public int delete(Title title) {
		try {
			return titleDao.delete(title);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	
	public void refresh(Title title){
		try {
			titleDao.refresh(title);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	
	public List<Title> queryForList(){
		try {
			List<Title> data = titleDao.queryForAll();
			return data;
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	/**
	 * Returns non-favourite titles published strictly before date whose book is visible and of
	 * type 1; the book filter runs as a subquery that selects the matching BookAttr ids.
	 */
	public List<Title> queryBeforePubDateAndNotInFovarite(Date date){
		QueryBuilder<Title, Integer> qb = titleDao.queryBuilder();
		QueryBuilder<BookAttr, Integer> qb_attr = bookAttrDao.queryBuilder();
		
		try {
			//query bookattr ids
			qb_attr.selectColumns("id");
			qb_attr.where().eq("visibility", true).and().eq("type", 1);
			
			//query titles
			Where<Title, Integer> ws = qb.where();
			ws.eq("isFavorites", false);
			ws.and();
			ws.lt("pubDate", date);
			ws.and();
			ws.in("bookAttr_id", qb_attr);
			
			
			return titleDao.query(qb.prepare());
			
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	/**
	 * Sorts by id, newest first, with no book filter, and leaves each title's book reference as
	 * the DAO loaded it.
	 */
	public List<Title> queryBeforePubDate(Date date){
		QueryBuilder<Title, Integer> qb = titleDao.queryBuilder();
		
		try {
			qb.orderBy("id", false);
			Where<Title, Integer> ws = qb.where();
			ws.lt("pubDate", date);
			
			return titleDao.query(qb.prepare());
			
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	public List<Title> queryByBookAttrIdForPage(BookAttr attr,int currentPage){
		return queryByBookAttrId(attr, currentPage, 0);
	}

	public List<Title> queryByBookAttrId(BookAttr attr,int currentPage,int increment) { 
		QueryBuilder<Title, Integer> qb = titleDao.queryBuilder();
		
		// Counts rows from the first page through currentPage plus increment: page 3 with a page
		// size of 10 and an increment of 2 gives a limit of 32.
		int limit = currentPage * Config.PAGE_SIZE+increment;  //current to previous pages
		
		try {
			// Sorting by descending id before the limit keeps the highest ids.
			qb.orderBy("id", false);
			Where<Title, Integer> ws = qb.where();
			ws.eq("bookAttr_id", attr.getId());
			qb.limit((long)limit);
			List<Title> titleList=titleDao.query(qb.prepare());
			
			if(titleList!=null){
				for(Title title:titleList){
					// Puts the caller's attr on each title so callers get the full book object
					// without another lookup.
					title.setBookAttr(attr);
				}
			}
			
			return titleList;
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	public List<Title> queryByBookAttrId(BookAttr attr){
		QueryBuilder<Title, Integer> qb = titleDao.queryBuilder();
		
		
		
		try {
			qb.orderBy("id", false);
			Where<Title, Integer> ws = qb.where();
			ws.eq("bookAttr_id", attr.getId());
			
			List<Title> titleList=titleDao.query(qb.prepare());
			
			if(titleList!=null){
				for(Title title:titleList){
					title.setBookAttr(attr);
				}
			}
			return titleList;
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

	public List<Title> queryByFavorites(int currentPage) { 
		return queryInFavorites(currentPage, 0);
	}
	
	/**
	 * Requires each title to carry a non-null BookAttr. The first title seen for each book id has
	 * its book refreshed from bookAttrDao and cached in a SparseArray, and later titles with that
	 * id get the cached instance. For book ids 5, 5, 7 there are two refreshes, and the second
	 * title shares the first title's object.
	 */
	private List<Title> attachBookAttrs(List<Title> titles ) throws SQLException {
		if(titles!=null && !titles.isEmpty()){
			SparseArray<BookAttr> attrsMap=new SparseArray<BookAttr>();
			//match bookAttrs
			if(titles!=null){
				for (Title t : titles) {
					BookAttr ba=t.getBookAttr();
					Integer keyId=ba.getId();
					BookAttr cached=attrsMap.get(keyId);
					if(cached==null){
						bookAttrDao.refresh(ba);
						attrsMap.put(keyId, ba);
						continue;
					}
					t.setBookAttr(cached);
				}
			}
		}
		return titles;
	}

	/**
	 * Title in attrs and isFavorites
	 */
	public List<Title> queryInFavorites(int currentPage,int increment) { 
		long limit = currentPage * Config.PAGE_SIZE+increment;  //current to previous pages
		
		QueryBuilder<Title, Integer> qb = titleDao.queryBuilder();
		QueryBuilder<BookAttr, Integer> qb_attr = bookAttrDao.queryBuilder();
		
		try {
			Where<Title, Integer> ws = qb.where();
			//query bookattr ids
			qb_attr.selectColumns("id");
			qb_attr.where().eq("visibility", true);
			
			//query titles
			ws.eq("isFavorites", Boolean.TRUE);
			ws.and();
			ws.in("bookAttr_id", qb_attr);
			
			qb.orderBy("bookAttr_id", true);
			qb.limit(limit);
			
			
			List<Title> titles=titleDao.query(qb.prepare());
			
			return attachBookAttrs(titles);
			
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	/**
	 * in the last 31 days and attr type =1, at most 40 items
	 */
	public List<Title> queryNewest(int currentPage,int increment){
		List<Title> titleList=new ArrayList<Title>();
		// The limit is pageLimit capped at NEWEST_MAX_COUNT; with a cap of 40, page 5 at 10 per
		// page still fetches 40 rows.
		long limit=Config.NEWEST_MAX_COUNT;
		long pageLimit=currentPage * Config.PAGE_SIZE+increment;// current to previous pages
		
		if(pageLimit<=limit){
			limit=pageLimit;
		}
		// Keeps only titles published after this moment, 31 days before now.
		Date lastdate=DateUtil.getDateBefore(31);
		QueryBuilder<Title, Integer> qb = titleDao.queryBuilder();
		QueryBuilder<BookAttr, Integer> qb_attr=bookAttrDao.queryBuilder();
		
		
		try {
			qb_attr.selectColumns("id");
			qb_attr.where().eq("visibility", true).and().eq("type", 1);
			
			//query titles
			Where<Title, Integer> ws = qb.where();
			ws.gt("pubDate", lastdate);
			ws.and();
			ws.in("bookAttr_id", qb_attr);
			
			
			// Newest publication first, with id breaking ties between titles published at the same
			// time.
			qb.orderBy("pubDate", false);
			qb.orderBy("id", false);
			qb.limit(limit);
			titleList=titleDao.query(qb.prepare());
			
			return attachBookAttrs(titleList);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	
	/**
	 * Treats the title with the highest id for the book as its newest stored entry, or returns
	 * null if the book has none; updateList compares against it.
	 */
	public Title queryBookNewest(BookAttr attr){
		QueryBuilder<Title, Integer> qb = titleDao.queryBuilder();
		
		try {
			qb.orderBy("id", false);
			Where<Title, Integer> ws = qb.where();
			ws.eq("bookAttr_id", attr.getId());
			
			return titleDao.queryForFirst(qb.prepare());
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	
	public ArrayList<Title> getTitleList(BookAttr attr){
		// Picks a parser for the book through SourceParseFactory; updateList relies on the result
		// being newest first, because it stops at the first entry that is not new.
		return SourceParseFactory.createSource(attr).parseTitleList(attr);
	}
	
	
	/**
	 * Returns how many titles were saved: with nothing stored for the book, every parsed title
	 * counts as new; otherwise entries are taken from the front until one is older than, equal to
	 * or nearly equal to the stored newest.
	 */
	public int updateList(BookAttr attr){
		ArrayList<Title> newestList = getTitleList(attr);
		
		if(newestList!=null && !newestList.isEmpty()){
			Title latestSaved = queryBookNewest(attr);
			ArrayList<Title> items=new ArrayList<Title>();
			
			if(latestSaved!=null){
				for (Title title : newestList) {
					Title newestTitle=title;
					
					if(newestTitle==null){
						continue;
					}

					if(newestTitle.getPubDate().compareTo(latestSaved.getPubDate())<0){
						break;
					}
					
					if(newestTitle.getTitle().equals(latestSaved.getTitle())){
						break;
					}
					
					// Near-duplicate check: when both titles are longer than 10 characters, their
					// first min-length minus 3 characters are compared, so lengths 20 and 15
					// compare 12 characters.
					int len=Math.min(newestTitle.getTitle().length(), latestSaved.getTitle().length());
					if(len>10){
						len-=3;
						String tCh=newestTitle.getTitle().substring(0,len);
						String oCh=latestSaved.getTitle().substring(0,len);
						if(tCh.equals(oCh)){
							break;
						}
					}
					
					items.add(newestTitle);
				}
			}else{
				items.addAll(newestList);
			}

			if(!items.isEmpty()){
				Title titleObj=null;
				int size = items.size();
				// Saves from the last new item back to the first, so if ids grow with each insert,
				// the front of the parsed list gets the highest id and queryBookNewest finds it
				// next time.
				for (int i = size-1; i >= 0; i--) {
					titleObj=items.get(i);
					titleObj.setReaded(false);
					save(titleObj);
				}
				return size;
			}
		}
		
		return 0;
	}
}
