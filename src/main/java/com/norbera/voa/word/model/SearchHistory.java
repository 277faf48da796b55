/*
 * ORMLite row counting the lookups of one word, with its first and latest search times. Unlike the
 * catalog models, it cannot be cloned.
 */
package com.norbera.voa.word.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One looked-up word with how often and when it was searched.
 */
@DatabaseTable
public class SearchHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by the database on insert; null before.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	/**
	 * No unique constraint here, so the same text can be stored in several rows.
	 */
	@DatabaseField
	private String text;

	@DatabaseField
	private Date createTime;

	@DatabaseField
	private Date lastSearchTime;

	/**
	 * Primitive, so a new entry starts at 0 until its count is set.
	 */
	@DatabaseField
	private int count;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastSearchTime() {
		return lastSearchTime;
	}

	public void setLastSearchTime(Date lastSearchTime) {
		this.lastSearchTime = lastSearchTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
