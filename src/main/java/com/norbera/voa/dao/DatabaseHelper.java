/*
 * Opens the app's SQLite database file through ORMLite and hands out one cached DAO per model
 * class. On a fresh install onCreate builds all nine tables; on a file with an older version,
 * onUpgrade applies each missing migration in turn. The get...Dao methods create a DAO on first
 * call and reuse it after that. close drops every cached DAO so that later calls fetch new ones
 * from the reopened connection.
 */
package com.norbera.voa.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Catalog;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Source;
import com.norbera.voa.model.Title;
import com.norbera.voa.word.model.NewWord;
import com.norbera.voa.word.model.SearchHistory;
import com.norbera.voa.word.model.Word;

import java.sql.SQLException;

/**
 * Database helper.
 * 
 * Steps for add a new table:
 * 
 * 1. create the Model class. e.g. Source.java
 * 2. declare a dao field at top of the DatabaseHelper class. e.g. private Dao sourceDao;
 * 3. increase version number. For example:
 *  private static final int DATABASE_VERSION = 2; --> private static final int DATABASE_VERSION = 3;
 * 4. add a piece of code to onCreate method. e.g.
 *  TableUtils.createTable(connectionSource, Source.class);
 * 5. add a piece of code to onUpgrade method. e.g.
 *  if(oldVersion < 3) TableUtils.createTable(connectionSource, Source.class);
 * 6. add the corresponding lazy getter for the dao, e.g. getSourceDao().
 * 7. reset the dao field in the close method.
 * 8. finished!
 *
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * File name of the database; changing it makes the helper open a different, new file rather
	 * than rename the existing one.
	 */
	private static final String DATABASE_NAME = "voa.db";
	/**
	 * The version is stored in the file. When the file's version is lower, onUpgrade runs with
	 * both numbers, so each schema change needs a bump here and a matching branch there.
	 */
	private static final int DATABASE_VERSION = 3;
	
	/**
	 * Cached DAOs stay null until their getter first runs, and close sets them back to null.
	 */
	private Dao<NewWord, Integer> newWordDao = null;
	private Dao<SearchHistory, Integer> searchHistoryDao = null;
	private Dao<Word, Integer> wordDao = null;
	private Dao<Title, Integer> titleDao = null;
	private Dao<Course, Integer> courseDao = null;
	private Dao<Catalog, Integer> catalogDao = null;
	private Dao<Book, Integer> bookDao = null;
	private Dao<Source, Integer> sourceDao = null;
	private Dao<BookAttr, Integer> bookAttrDao = null;
	
	public DatabaseHelper(Context context) {
		// A null cursor factory leaves cursor creation to the platform default.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/* (non-Javadoc)
	 *@see OrmLiteSqliteOpenHelper#onCreate(SQLiteDatabase,ConnectionSource)
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Runs only when the file is first created and builds the tables for all nine models. A
		// failed create is only logged, so the tables after it are not attempted and no error
		// reaches the caller.
		try {			
			TableUtils.createTable(connectionSource, Title.class);
			TableUtils.createTable(connectionSource, Course.class);
			TableUtils.createTable(connectionSource, Catalog.class);
			TableUtils.createTable(connectionSource, Book.class);
			TableUtils.createTable(connectionSource, Source.class);
			TableUtils.createTable(connectionSource, BookAttr.class);
			
			// These three word tables are the ones added in version 3, and onUpgrade creates the
			// same three.
			TableUtils.createTable(connectionSource, NewWord.class);
			TableUtils.createTable(connectionSource, SearchHistory.class);
			TableUtils.createTable(connectionSource, Word.class);
			
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getSimpleName(), "Unable to create datbases", e);
		}	
	}

	/* (non-Javadoc)
	 *@see OrmLiteSqliteOpenHelper#onUpgrade(SQLiteDatabase,ConnectionSource,int,int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {		
		Log.d(DatabaseHelper.class.getSimpleName(), "onUpgrade DB Begin!");		
		try {			
			// The course DAO is used here only to run raw SQL on the open connection.
			Dao<Course, Integer> dao = this.getCourseDao();
			// The checks are cumulative, not else-if: a file at version 1 gets the new column and
			// then the three word tables, while a file at version 2 gets only the tables.
			if (oldVersion < 2) {
				// Existing course rows get null in the new column.
				dao.executeRaw("ALTER TABLE `course` ADD COLUMN lyricLocalPath TEXT;");
				Log.d(DatabaseHelper.class.getSimpleName(),"onUpgrade: ALTER TABLE `course` ADD COLUMN lyricLocalPath TEXT;");
			}
			if(oldVersion < 3) {
				TableUtils.createTable(connectionSource, NewWord.class);
				TableUtils.createTable(connectionSource, SearchHistory.class);
				TableUtils.createTable(connectionSource, Word.class);
			}				
			Log.d(DatabaseHelper.class.getSimpleName(), "onUpgrade DB Finish!");			
		} catch (SQLException e) {
			// Any failure is logged with both versions and not rethrown, so the steps after the
			// failing one are skipped and no exception leaves onUpgrade.
			Log.e(DatabaseHelper.class.getSimpleName(), "Unable to upgrade database from version "+ oldVersion + " to new "+ newVersion, e);
		}	
	}
	
	/**
	 * Fetches the DAO for Title from ORMLite on the first call and keeps it in titleDao. Every
	 * getter below follows this same pattern.
	 */
	public Dao<Title, Integer> getTitleDao() throws SQLException{
		if(titleDao == null){
			titleDao = getDao(Title.class);
		}
		return titleDao;
	}
	
	public Dao<Course, Integer> getCourseDao() throws SQLException{
		if(courseDao == null){
			courseDao = getDao(Course.class);
		}			
		return courseDao;
	}

	public Dao<Catalog, Integer> getCatalogDao() throws SQLException{
		if(catalogDao == null){
			catalogDao = getDao(Catalog.class);
		}
		return catalogDao;
	}

	public Dao<Book, Integer> getBookDao() throws SQLException{
		if(bookDao == null){
			bookDao = getDao(Book.class);
		}
		return bookDao;
	}	
	
	public Dao<NewWord, Integer> getNewWordDao() throws SQLException{
		if(newWordDao == null){
			newWordDao = getDao(NewWord.class);
		}
		return newWordDao;
	}
	
	public Dao<SearchHistory, Integer> getSearchHistoryDao() throws SQLException {
		if(searchHistoryDao	== null) {
			searchHistoryDao = getDao(SearchHistory.class);
		}
		return searchHistoryDao;
	}
	
	public Dao<Source, Integer> getSourceDao() throws SQLException{
		if(sourceDao == null){
			sourceDao = getDao(Source.class);
		}
		return sourceDao;
	}
	
	public Dao<BookAttr, Integer> getBookAttrDao() throws SQLException{
		if(bookAttrDao == null){
			bookAttrDao = getDao(BookAttr.class);
		}
		return bookAttrDao;
	}
	
	public Dao<Word, Integer> getWordDao() throws SQLException {
		if(wordDao == null){
			wordDao = getDao(Word.class);
		}
		return wordDao;
	}
	
	/* (non-Javadoc)
	 * @see OrmLiteSqliteOpenHelper#close()
	 */
	@Override
	public void close() {
		// The superclass closes the connection first. The fields are cleared afterwards so that no
		// DAO tied to the closed connection is handed out again.
		super.close();
		titleDao = null;
		courseDao = null;
		catalogDao = null;
		bookDao = null;
		bookAttrDao = null;
		sourceDao = null;
		
		newWordDao = null;
		searchHistoryDao = null;
		wordDao = null;
	}
}
