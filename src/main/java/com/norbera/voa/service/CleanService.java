/*
 * Removes stored lessons in bulk. Titles are chosen by publication date or by book attribute
 * through TitleService. For each title it deletes the local audio file, the course row and the
 * title row, and reports progress to an optional listener. Both public entry points run one shared
 * loop.
 */
package com.norbera.voa.service;

import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CleanService {
	private TitleService mTitleService;
	private CourseService mCourseService;
	private CleanService.CleanListener listener;

	public CleanService(TitleService mTitleService, CourseService mCourseService) {
		super();
		this.mTitleService = mTitleService;
		this.mCourseService = mCourseService;
	}

	public void setCleanListener(CleanService.CleanListener listener) {
		this.listener = listener;
	}

	public ArrayList<Long> cleanByDate(Date date) {
		return cleanTitles(mTitleService.queryBeforePubDateAndNotInFovarite(date));
	}

	public ArrayList<Long> cleanByBookAttr(BookAttr attr) {
		return cleanTitles(mTitleService.queryByBookAttrId(attr));
	}

	/**
	 * Returns an empty list for null or empty input. Otherwise it returns two entries: the titles
	 * removed, then the summed getAudioSize of courses with a local path. For example, three
	 * titles with audio sizes 1000 and 2000 and one without audio give [3, 3000].
	 */
	private ArrayList<Long> cleanTitles(List<Title> titles) {
		// 最终结果数据列表
		ArrayList<Long> result = new ArrayList<Long>(2);
		// 释放的磁盘空间大小
		long space = 0L;

		if (titles != null && !titles.isEmpty()) {
			int count = 0;
			int size = titles.size();
			for (Title title : titles) {
				if (listener != null) {
					// Called before each title is handled, so current runs from 0 to max-1.
					listener.progress(count, size);
				}

				Course course = title.getCourse();
				if (course != null) {
					// Reloads the course row so the path and size read below come from the
					// database.
					mCourseService.refresh(course);

					String path = course.getAudioLocalPath();
					if (path != null) {
						space += course.getAudioSize();
						// delete audio file
						SDCardService.deleteFile(path);
					}
					// delete course in db
					mCourseService.delete(course);
				}
				// delete titles in db
				mTitleService.delete(title);
				count++;
			}

			result.add(Long.valueOf(count));
			result.add(space);
		}

		return result;
	}

    public interface CleanListener {
    	/**
    	 * 返回进度信息
    	 * @param current
    	 * @param max
    	 */
    	public void progress(int current, int max);
    }
}
