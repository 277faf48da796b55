/*
 * ORMLite row holding one link of a book, tied to it by a foreign key.
 */
package com.norbera.voa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One server link of a book, read from a catalog's link element.
 */
@DatabaseTable
public class Source implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set by the database on insert.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String link;
	/**
	 * Foreign field: only the book's id is stored in the row.
	 */
	@DatabaseField(foreign = true)
	private Book book;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public Book getBook() {
		return book;
	}
	public void setBook(Book book) {
		this.book = book;
	}

	/**
	 * Shallow copy that shares the Book.
	 */
	@Override
	public Source clone() {
		try {
			return (Source) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
