/*
 * Stores and queries Catalog rows through an ORMLite DAO and parses catalog XML with Android SAX.
 * Each parse call builds a fresh listener tree with buildRootElement, registers handlers for the
 * rss/catalogs/catalog and catalog/book elements, and runs the parser over a stream or a string.
 * The listeners share one Catalog, Book, BookAttr and Source object and one books list per call,
 * and receive the result lists: the returned catalog list plus the caller's sourceList and
 * bookAttrList. A missing sourceList or bookAttrList, and any parse error, ends in a
 * RuntimeException.
 */
package com.norbera.voa.service;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Catalog;
import com.norbera.voa.model.Source;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BookTitleListener;
import unnamed.BookSourceListener;
import unnamed.BookSubTitleListener;
import unnamed.BookDescriptionListener;
import unnamed.NoOpEndListener;
import unnamed.BookCoverImageListener;
import unnamed.BookWeeklyCountListener;
import unnamed.BookTypeStartListener;
import unnamed.CatalogAttrStartListener;
import unnamed.CatalogTitleListener;
import unnamed.CatalogDescriptionListener;
import unnamed.CatalogLastBuildDateListener;
import unnamed.CatalogEndElementListener;
import unnamed.BookStartElementListener;
import unnamed.BookEndElementListener;
import unnamed.CatalogSaveTask;

public class CatalogService extends BaseCatalogParser {

	private Dao<Catalog, Integer> catalogDao = null;

	public CatalogService(Dao<Catalog, Integer> catalogDao) {
		super();
		this.catalogDao = catalogDao;
	}

	/**
	 * 供批处理任务访问catalog的dao
	 */
	public static Dao getCatalogDao(CatalogService service) {
		return service.catalogDao;
	}

	/**
	 * Inserts or updates by id.
	 */
	public void save(Catalog catalog) {
		try {
			catalogDao.createOrUpdate(catalog);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

	public void saveList(List<Catalog> catalogs) {
		try {
			// Every exception from the batch task, checked or not, is wrapped in
			// ServiceRuntimeException.
			catalogDao.callBatchTasks(new CatalogSaveTask(this, catalogs));
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		} catch (Exception e) {
			throw new ServiceRuntimeException(e);
		}
	}

	public List<Catalog> queryForList() {
		try {
			return catalogDao.queryForAll();
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}

	/**
	 * Returns only catalogs whose type column equals book_type.
	 */
	public List<Catalog> queryForList(int book_type) {
		QueryBuilder<Catalog, Integer> qb = catalogDao.queryBuilder();
		List<Catalog> catalogs = null;
		try {
			qb.where().eq("type", book_type);
			catalogs = catalogDao.query(qb.prepare());
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
		return catalogs;
	}

	/**
	 * The stream is decoded as UTF-8 whatever its XML declaration says. Every exception, including
	 * the ServiceRuntimeException thrown for null lists, is wrapped again in a RuntimeException.
	 */
	public ArrayList<Catalog> parse(InputStream inputStream,
			ArrayList<Source> sourceList, ArrayList<BookAttr> bookAttrList) {
		ArrayList<Catalog> catalogList = new ArrayList<Catalog>();
		try {
			RootElement rootElement = buildRootElement(catalogList, sourceList,
					bookAttrList);
			Xml.parse(inputStream, Xml.Encoding.UTF_8,
					rootElement.getContentHandler());

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return catalogList;
	}

	/**
	 * Same as the stream version, but parses text that is already decoded, so no encoding is
	 * passed.
	 */
	public ArrayList<Catalog> parse(String xml_string,
			ArrayList<Source> sourceList, ArrayList<BookAttr> bookAttrList) {
		ArrayList<Catalog> catalogList = new ArrayList<Catalog>();
		try {
			RootElement rootElement = buildRootElement(catalogList, sourceList,
					bookAttrList);
			Xml.parse(xml_string, rootElement.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return catalogList;
	}

	/**
	 * 定义通用解析模板，这里使用的android中的sax解析
	 */
	private RootElement buildRootElement(final ArrayList<Catalog> catalogList,
			final ArrayList<Source> sourceList,
			final ArrayList<BookAttr> bookAttrList) {
		// Checked up front because the listeners write into these lists during parsing.
		if ((sourceList == null) || (bookAttrList == null)) {
			throw new ServiceRuntimeException(
					"parameter error! sourceList or bookAttrList is null!");
		}
		// create element that you care about.
		final Catalog catalog = new Catalog();
		final Book book = new Book();
		final BookAttr bookAttr = new BookAttr();
		final Source source = new Source();
		// The same list goes to both the end-of-book and the end-of-catalog listeners, linking the
		// books read to the catalog that holds them.
		final ArrayList books = new ArrayList();

		// create the root element
		// ////<rss><catalogs>
		RootElement root = new RootElement("rss");
		// Android SAX fires listeners only for these exact nested paths; elements with other names
		// or at other depths are skipped.
		Element catalogsElement = root.getChild("catalogs");
		Element catalogElement = catalogsElement
				.getChild("catalog");
		Element bookElement = catalogElement.getChild("book");

		// /////<catalogs>
		catalogsElement.setStartElementListener(new BookTypeStartListener(this,
				catalog, book));

		// /////<catalog>
		catalogElement.setStartElementListener(new CatalogAttrStartListener(
				this, catalog));

		// <title>
		catalogElement.getChild("title").setEndTextElementListener(
				new CatalogTitleListener(this, catalog));

		// <subTitle>
		catalogElement.getChild("subTitle").setEndTextElementListener(
				new CatalogDescriptionListener(this, catalog));

		// <lastBuildDate>
		catalogElement.getChild("lastBuildDate").setEndTextElementListener(
				new CatalogLastBuildDateListener(this, catalog));

		// </catalog>
		catalogElement.setEndElementListener(new CatalogEndElementListener(
				this, catalog, books, catalogList));

		// <book>
		bookElement.setStartElementListener(new BookStartElementListener(this,
				book));

		// </book>
		bookElement.setEndElementListener(new BookEndElementListener(this,
				book, books, bookAttr, bookAttrList));

		// <title>
		bookElement.getChild("title").setEndTextElementListener(
				new BookTitleListener(this, book));

		// <link>
		bookElement.getChild("link").setEndTextElementListener(
				new BookSourceListener(this, bookAttr, source, book, sourceList));

		// <subTitle>
		bookElement.getChild("subTitle").setEndTextElementListener(
				new BookSubTitleListener(this, book));

		// <description>
		bookElement.getChild("description").setEndTextElementListener(
				new BookDescriptionListener(this, book));

		// <pubDate>
		bookElement.getChild("pubDate").setEndTextElementListener(
				new NoOpEndListener(this));

		// <coverImage>
		bookElement.getChild("coverImage").setEndTextElementListener(
				new BookCoverImageListener(this, book));

		// <weekCount>
		bookElement.getChild("weekCount").setEndTextElementListener(
				new BookWeeklyCountListener(this, book));

		// Parsing happens only when the caller passes this root's content handler to Xml.parse;
		// building it reads nothing.
		return root;
	}

}
