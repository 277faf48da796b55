/*
 * ORMLite-mapped, serializable row for one headline: its text, date and link, plus read,
 * favourite, lyric, translation and audio-download flags. It must belong to a BookAttr and may
 * point to a Course through a nullable foreign key. Equality and hashing use only the database id.
 * isChecked is not mapped, so it exists only in memory.
 */
package com.norbera.voa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Title implements Serializable{
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private Integer id; 
	@DatabaseField
	private String title;
	@DatabaseField
	private Date pubDate;
	@DatabaseField
	private String link;
	@DatabaseField
	private boolean isTranslate;
	@DatabaseField
	private boolean isLyric;	 
	@DatabaseField
	private boolean isReaded;
	@DatabaseField
	private boolean isFavorites;
	@DatabaseField
	private boolean isDownloadAudio;
	/**
	 * Nullable because a title can exist before its Course is stored; toString guards this case.
	 */
	@DatabaseField(canBeNull = true, foreign = true)
	private Course course;
	/**
	 * Required: create fails unless a BookAttr is set.
	 */
	@DatabaseField(canBeNull = false, foreign = true)
	private BookAttr bookAttr;
	
	private boolean isChecked;
	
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
	public Date getPubDate() {
		return pubDate;
	}
	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	
	public boolean isTranslate() {
		return isTranslate;
	}
	public void setTranslate(boolean isTranslate) {
		this.isTranslate = isTranslate;
	}
	public boolean isLyric() {
		return isLyric;
	}
	public void setLyric(boolean isLyric) {
		this.isLyric = isLyric;
	}
	public boolean isReaded() {
		return isReaded;
	}
	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}
	
	public Course getCourse() {
		return course;
	}
	public void setCourse(Course course) {
		this.course = course;
	}
	
	public boolean isFavorites() {
		return isFavorites;
	}
	
	public boolean isDownloadAudio() {
		return isDownloadAudio;
	}
	public void setDownloadAudio(boolean isDownloadAudio) {
		this.isDownloadAudio = isDownloadAudio;
	}
	public void setFavorites(boolean isFavorites) {
		this.isFavorites = isFavorites;
	}
	@Override
	public String toString() {
		return "Title [id=" + id + ", title=" + title + ", pubDate=" + pubDate
				+ ", link=" + link + ", hasTranslate=" + isTranslate
				+ ", hasLyric=" + isLyric + ", hasReaded=" + isReaded
				+ ", courese_id=" + (course == null ? null : course.getId()) + "]";
	}
	public BookAttr getBookAttr() {
		return bookAttr;
	}
	public void setBookAttr(BookAttr bookAttr) {
		this.bookAttr = bookAttr;
	}
	/**
	 * Uses only id, so every unsaved Title (id null) hashes to 31 * 1 + 0 = 31, and the hash
	 * changes once an insert assigns an id. A Title stored in a hash-based collection before it is
	 * saved is then looked up under the wrong hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Title other = (Title) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
}
