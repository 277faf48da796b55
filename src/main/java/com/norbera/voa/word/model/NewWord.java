/*
 * ORMLite-mapped record of a word the user saved, holding its text plus counters and timestamps
 * for views and tests. The word field carries no DatabaseField annotation, so it is not stored in
 * the table; NewWordService fills it with the Word row that has the same text.
 */
package com.norbera.voa.word.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class NewWord implements Serializable {

	private static final long serialVersionUID = 1646821159680865641L;

	/**
	 * Assigned by the database on insert and null before; createOrUpdate uses it to choose between
	 * insert and update.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	/**
	 * Join key to Word.text; the services match on it with equality queries.
	 */
	@DatabaseField
	private String text;

	// 创建时间
	@DatabaseField
	private Date createTime;

	// 查看次数
	@DatabaseField
	private int viewCount;

	// 测试次数
	@DatabaseField
	private int testCount;

	// 测试时间
	@DatabaseField
	private Date testTime;

	// 查看时间
	@DatabaseField
	private Date viewTime;

	// 熟练度
	@DatabaseField
	private int familiar;

	// 答错总次数
	@DatabaseField
	private int wrongCount;

	// 是否同步
	@DatabaseField
	private boolean sync;

	/**
	 * Not persisted, only filled after loading; since Word is Serializable it still goes along
	 * when a NewWord is serialized.
	 */
	private Word word;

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

	public int getFamiliar() {
		return familiar;
	}

	public void setFamiliar(int familiar) {
		this.familiar = familiar;
	}

	public int getTestCount() {
		return testCount;
	}

	public void setTestCount(int testCount) {
		this.testCount = testCount;
	}

	public Date getTestTime() {
		return testTime;
	}

	public void setTestTime(Date testTime) {
		this.testTime = testTime;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public Date getViewTime() {
		return viewTime;
	}

	public int getWrongCount() {
		return wrongCount;
	}

	public void setWrongCount(int wrongCount) {
		this.wrongCount = wrongCount;
	}

	public void setViewTime(Date viewTime) {
		this.viewTime = viewTime;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	public Word getWord() {
		return word;
	}

	public void setWord(Word word) {
		this.word = word;
	}
}
