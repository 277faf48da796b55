/*
 * Catalog book stored by ORMLite and filled by the XML parse listeners. Those listeners reuse one
 * instance and store a clone at each book end, so later edits to the parsed instance do not reach
 * the stored snapshots. The clone is shallow, so the catalog and book attribute objects are
 * shared.
 */
package com.norbera.voa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A book of the catalog. The id comes from the catalog XML; visibility marks the books that are
 * subscribed by default.
 */
@DatabaseTable
public class Book implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Not generated: the id from the XML must be set before the row is written.
	 */
	@DatabaseField(id = true)
	private Integer id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String subTitle;
	@DatabaseField
	private String description;
	@DatabaseField
	private String coverImageName;
	/**
	 * Primitive, so it holds 0 when never set.
	 */
	@DatabaseField
	private int weekyCount;
	@DatabaseField
	private Integer type;
	@DatabaseField
	private Integer sort;
	@DatabaseField
	private boolean visibility;
	/**
	 * Foreign field: the table keeps only the catalog's id, so a queried book carries a catalog
	 * holding just that id unless it is refreshed.
	 */
	@DatabaseField(foreign = true)
	private Catalog catalog;

	/**
	 * Not a database column: the subscription state bound to this book for the catalog screen.
	 */
	private BookAttr bookAttr;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCoverImageName() {
		return coverImageName;
	}
	public void setCoverImageName(String coverImageName) {
		this.coverImageName = coverImageName;
	}
	public int getWeekyCount() {
		return weekyCount;
	}
	public void setWeekyCount(int weekyCount) {
		this.weekyCount = weekyCount;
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
	public Catalog getCatalog() {
		return catalog;
	}
	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
	}
	public BookAttr getBookAttr() {
		return bookAttr;
	}
	public void setBookAttr(BookAttr bookAttr) {
		this.bookAttr = bookAttr;
	}

	/**
	 * Shallow copy through Object.clone. The AssertionError cannot occur because the class
	 * implements Cloneable.
	 */
	@Override
	public Book clone() {
		try {
			return (Book) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
