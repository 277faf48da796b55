/*
 * ORMLite row for the user's settings of one book, linked to it by a required foreign key.
 * BookEndElementListener builds one per parsed book from a reused instance and stores clones, and
 * BookVisibilityTask fills in a missing link and saves it.
 */
package com.norbera.voa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * The user's state of one book: subscribed (visibility), offline download and its size, and the
 * chosen source link.
 */
@DatabaseTable
public class BookAttr implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database when the row is created; null on a new object.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	/**
	 * Because canBeNull is false, writing an attribute whose book is null fails.
	 */
	@DatabaseField(foreign = true, canBeNull = false)
	private Book book;
	@DatabaseField
	private String title;
	/**
	 * Primitive, so copying a null Integer type from a Book into it throws NullPointerException on
	 * unboxing.
	 */
	@DatabaseField
	private int type;
	@DatabaseField
	private Integer sort;
	@DatabaseField
	private boolean visibility;
	@DatabaseField
	private boolean offlineDownload;
	/**
	 * Each new object starts with the configured default size.
	 */
	@DatabaseField
	private Integer offlineDownloadSize = Config.OFFLINE_DOWNLOAD_SIZE;
	/**
	 * Null until a link is set; BookVisibilityTask then copies the link of the book's first
	 * source.
	 */
	@DatabaseField
	private String link;
	@DatabaseField
	private Date lastUpdateDate;
	@DatabaseField
	private Date pubDate;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Book getBook() {
		return book;
	}
	public void setBook(Book book) {
		this.book = book;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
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
	public boolean isOfflineDownload() {
		return offlineDownload;
	}
	public void setOfflineDownload(boolean offlineDownload) {
		this.offlineDownload = offlineDownload;
	}
	public Integer getOfflineDownloadSize() {
		return offlineDownloadSize;
	}
	public void setOfflineDownloadSize(Integer offlineDownloadSize) {
		this.offlineDownloadSize = offlineDownloadSize;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public Date getPubDate() {
		return pubDate;
	}
	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	/**
	 * Shallow copy: the clone shares the Book and Date objects of this one.
	 */
	@Override
	public BookAttr clone() {
		try {
			return (BookAttr) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
