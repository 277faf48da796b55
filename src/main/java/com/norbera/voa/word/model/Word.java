/*
 * ORMLite-mapped dictionary entry for one word text, with its phonetic spelling, meaning and
 * pronunciation fields; the new-word list reads the phonetic and meaning through the Word that
 * NewWordService attaches to each NewWord.
 */
package com.norbera.voa.word.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Word implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private Integer id;

	/**
	 * Lookups match this exactly and take the first row when several share the same text.
	 */
	@DatabaseField
	private String text;

	// 简单注音
	@DatabaseField
	private String phonetic;

	/**
	 * Shown as the meaning line of each row in the new-word list.
	 */
	@DatabaseField
	private String meaning;

	@DatabaseField
	private String pronUrl;

	@DatabaseField
	private String pronLocalPath;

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

	public String getPhonetic() {
		return phonetic;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public String getPronUrl() {
		return pronUrl;
	}

	public void setPronUrl(String pronUrl) {
		this.pronUrl = pronUrl;
	}

	public String getPronLocalPath() {
		return pronLocalPath;
	}

	public void setPronLocalPath(String pronLocalPath) {
		this.pronLocalPath = pronLocalPath;
	}

}
