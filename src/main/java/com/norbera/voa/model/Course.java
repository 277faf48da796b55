/*
 * ORMLite-mapped, serializable row for one lesson's content: its text and explanation, plus audio,
 * lyric and photo, each held as a remote URL and a local path, with fetched text kept in the
 * *Content fields. Each Course must point to a Title through a non-null foreign key, while Title
 * keeps an optional reference back, so the link is stored on both tables. Apart from toString, the
 * class has only accessors and keeps no logic of its own.
 */
package com.norbera.voa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Course implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Assigned by the database on insert; null until the object is first created.
	 */
	@DatabaseField(generatedId = true)
	private Integer id; 
	/**
	 * canBeNull = false means create fails unless a Title is set. Only the title's id column is
	 * stored, so a loaded Course holds a Title whose other fields stay empty until it is
	 * refreshed.
	 */
	@DatabaseField(canBeNull = false, foreign = true)
	private Title title;
	@DatabaseField
	private String text;
	@DatabaseField
	private String explainUrl;
	@DatabaseField
	private String explainContent;
	@DatabaseField
	private String audioLocalPath;
	@DatabaseField
	private String audioUrl;
	@DatabaseField
	private String lyricUrl;
	@DatabaseField
	private String lyricLocalPath;
	@DatabaseField
	private String lyricContent;
	@DatabaseField
	private String photoLocalPath;
	@DatabaseField
	private String photoUrl;
	@DatabaseField
	private Date pubDate;
	/**
	 * Primitive int, so a row without a size reads back as 0 rather than null.
	 */
	@DatabaseField
	private int audioSize;
	
	public Integer getId() {
		return id;
	}

	public String getLyricLocalPath() {
		return lyricLocalPath;
	}

	public void setLyricLocalPath(String lyricLocalPath) {
		this.lyricLocalPath = lyricLocalPath;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Title getTitle() {
		return title;
	}

	public void setTitle(Title title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getExplainUrl() {
		return explainUrl;
	}

	public void setExplainUrl(String explainUrl) {
		this.explainUrl = explainUrl;
	}

	public String getExplainContent() {
		return explainContent;
	}

	public void setExplainContent(String explainContent) {
		this.explainContent = explainContent;
	}

	public String getAudioLocalPath() {
		return audioLocalPath;
	}

	public void setAudioLocalPath(String audioLocalPath) {
		this.audioLocalPath = audioLocalPath;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getLyricUrl() {
		return lyricUrl;
	}

	public void setLyricUrl(String lyricUrl) {
		this.lyricUrl = lyricUrl;
	}

	public String getLyricContent() {
		return lyricContent;
	}

	public void setLyricContent(String lyricContent) {
		this.lyricContent = lyricContent;
	}

	public String getPhotoLocalPath() {
		return photoLocalPath;
	}

	public void setPhotoLocalPath(String photoLocalPath) {
		this.photoLocalPath = photoLocalPath;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public int getAudioSize() {
		return audioSize;
	}

	public void setAudioSize(int audioSize) {
		this.audioSize = audioSize;
	}

	@Override
	public String toString() {
		// Calls title.getId(), so title must be non-null here or a NullPointerException is thrown;
		// only the title id is printed, to keep the output flat.
		return "Course [id=" + id + ", title_id=" + title.getId() + ", text="
				+ text + ", explainUrl=" + explainUrl + ", explainContent="
				+ explainContent + ", audioLocalPath=" + audioLocalPath
				+ ", audioUrl=" + audioUrl + ", audioSize=" + audioSize
				+ ", lyricUrl=" + lyricUrl + ", lyricLocalPath="
				+ lyricLocalPath + ", lyricContent=" + lyricContent
				+ ", photoLocalPath=" + photoLocalPath + ", photoUrl="
				+ photoUrl + ", pubDate=" + pubDate + "]";
	}

	
}
