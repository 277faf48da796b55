/*
 * ORMLite row for a catalog, the parent of its books. CatalogEndElementListener stores a clone per
 * parsed catalog, each with its own book list, and a queried catalog brings its books along.
 */
package com.norbera.voa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * A group of books read from the catalog assets. The id comes from the catalog XML.
 */
@DatabaseTable
public class Catalog implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/** Type of the news catalogs and books. */
	public static final int NEWS_STYLE = 1;
	/** Type of the listening book catalogs and books. */
	public static final int BOOK_STYLE = 2;

	/**
	 * Not generated: the XML id must be set before saving, and books refer to it through their
	 * foreign column.
	 */
	@DatabaseField(id = true)
	private Integer id;
	@DatabaseField
	private Integer type;
	@DatabaseField
	private Integer sort;
	@DatabaseField
	private boolean visibility;
	@DatabaseField
	private boolean expand;
	@DatabaseField
	private String title;
	@DatabaseField
	private String description;
	@DatabaseField
	private Date lastBuildDate;
	/**
	 * Eager: the books are loaded with the catalog and ordered by their sort column. A catalog
	 * built in memory keeps whatever collection was set.
	 */
	@ForeignCollectionField(eager = true, orderColumnName = "sort")
	private Collection<Book> bookList;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	public boolean isVisibility() {
		return visibility;
	}
	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Date getLastBuildDate() {
		return lastBuildDate;
	}
	public void setLastBuildDate(Date lastBuildDate) {
		this.lastBuildDate = lastBuildDate;
	}
	public Collection<Book> getBookList() {
		return bookList;
	}
	/**
	 * Replaces the whole collection and sets no back-reference on the books;
	 * CatalogEndElementListener sets each book's catalog itself.
	 */
	public void setBookList(Collection<Book> bookList) {
		this.bookList = bookList;
	}

	/**
	 * Shallow copy, so the clone shares bookList. CatalogEndElementListener gives its snapshot a
	 * fresh list before filling it.
	 */
	@Override
	public Catalog clone() {
		try {
			return (Catalog) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
