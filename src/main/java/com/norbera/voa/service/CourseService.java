/*
 * Loads, stores and downloads course content for a title. getCourse looks in the database by title
 * id first. On a miss it parses the course, lyric and translation from the title's source and
 * saves them in a transaction. downloadAudio then streams the audio URL to a file named by the
 * URL's hash and records it in a second transaction. The single-row DAO methods wrap SQLException
 * in the unchecked ServiceRuntimeException.
 */
package com.norbera.voa.service;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.norbera.voa.dao.SourceParse;
import com.norbera.voa.dao.SourceParseFactory;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.util.LogUtil;
import com.norbera.voa.util.MD5Hash;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.List;

import unnamed.SaveCourseCallable;
import unnamed.SaveAudioCallable;

public class CourseService {
	private static final String TAG = "CourseService";

	private TitleService titleService;
	
	private Dao<Course, Integer> dao;
	public CourseService.DownloadListener mDownloadListener;

	public CourseService(Dao<Course, Integer> dao, TitleService titleService) {
		super();
		this.dao = dao;
		this.titleService = titleService;
	}
	
	/**
	 * save Course
	 * 
	 * @param course
	 */
	public void save(Course course) {
		try {
			// Inserts the row when it is new and updates it otherwise, keyed by the course id.
			dao.createOrUpdate(course);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	/**
	 * delete Course
	 * 
	 * @param course
	 */
	public void delete(Course course) {
		try {
			dao.delete(course);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	/**
	 * query for all
	 * 
	 * @return
	 */
	public CloseableIterator<Course> queryForAllIterator() {
		// The caller must close the iterator to release its database cursor.
		return dao.iterator();
	}
	
	public Course queryForId(Integer id) {
		try {
			return dao.queryForId(id);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}	
	
	/**
	 * 同步
	 * @param course
	 */
	public void refresh(Course course) {
		try {
			dao.refresh(course);
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}
	
	/**
	 * 查询
	 * @param titleId
	 * @return
	 */
	public Course queryForTitelId(Integer titleId) {
		try {
			// Returns the first course whose title_id column matches, or null when none does.
			List<Course> courses = dao.queryForEq("title_id", titleId);
			Course course = null;
			if (courses != null && !courses.isEmpty()) {
				course = courses.get(0);
			}
			return course;
		} catch (SQLException e) {
			throw new ServiceRuntimeException(e);
		}
	}	
	
	/**
	 * 获取课程信息，数据库中没有时从网络获取并保存到数据库
	 * 
	 * @param title
	 * @return 
	 */
	public Course getCourse(Title title) {
		Course course = getCourseFromDB(title);
		if (course != null) {
			// A course found in the database gets its linked title reloaded before it is returned.
			titleService.refresh(course.getTitle());
		} else {
			course = getCourseFromNet(title);
		}
		
		return course;
	}
	
	public Course getCourseFromDB(Title title) {
		return queryForTitelId(title.getId());
	}
	
	public Course getCourseFromNet(Title title) {
		SourceParse sourceParse = SourceParseFactory.createSource(title);
		Course course = sourceParse.parseCourse(title);
		// A failed parse returns null and nothing is saved.
		if (course == null) {
			return null;
		}
		
		try {
			if (course.getLyricUrl() != null) {
				// A lyric or translation failure is only logged and leaves that content unset, so
				// the course is still saved and returned.
				course.setLyricContent(sourceParse.parseLyric(course));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		
		try {
			if (course.getExplainUrl() != null) {
				course.setExplainContent(sourceParse.parseTranslation(course));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		
		try {
			TransactionManager.callInTransaction(dao.getConnectionSource(),
					new SaveCourseCallable(this, course, title));
		} catch (SQLException e) {
			// A failed save is only logged, and the parsed course is still returned even though it
			// is not in the database.
			LogUtil.e(TAG, e.getMessage(), e);
		}
		
		return course;
	}
	
	/**
	 * 下载音频
	 * 
	 * @param course
	 * @param title
	 * @return 出错信息，成功时为null
	 */
	public String downloadAudio(Course course, Title title) {
		// Returns null on success. It returns a failure message when the URL or the audio
		// directory is missing or the transfer fails, and a different message when the file was
		// written but saving it failed.
		InputStream is = null;
		OutputStream fos = null;
		String info = null;
		String sUrl = course.getAudioUrl();
		String dir = SDCardService.getAudioPath();
		if (sUrl != null && dir != null) {
			String name = MD5Hash.md5(sUrl);
			String filePath = dir + File.separator + name;
			File file = new File(filePath);
			// The file name is the hash of the URL, so a file already there came from the same URL
			// and is removed before writing again.
			if (file.exists()) {
				LogUtil.w(TAG, "[" + filePath + "]文件已经存在，可能是上次下载未完成的，将删除重新下载！");
				file.delete();
			}
			try {
				URL mp3Url = new URL(sUrl);
				URLConnection connection = mp3Url.openConnection();
				connection.setConnectTimeout(60 * 1000);
				connection.setReadTimeout(120 * 1000);
				int hostIndex = sUrl.indexOf("://") + 3;
				int lastSepIndex = sUrl.indexOf("/", hostIndex);
				CharSequence host;
				if (lastSepIndex == -1) {
					host = sUrl.substring(hostIndex);
				} else {
					host = sUrl.subSequence(hostIndex, lastSepIndex);
				}
				connection.setRequestProperty("Host", host.toString());
				LogUtil.d(TAG, host.toString());
				connection.setRequestProperty("Referer", sUrl);
				// getContentLength gives -1 when the server sends no length, and that -1 reaches
				// the listener as max.
				int fileSize = connection.getContentLength();
				is = new BufferedInputStream(connection.getInputStream());
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len;
				int downloaded = 0;
				while ((len = is.read(buf)) != -1) {
					downloaded += len;
					if (mDownloadListener != null) {
						mDownloadListener.progress(downloaded, fileSize);
					}
					fos.write(buf, 0, len);
				}
				fos.flush();
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage(), e);
				info = "下载失败";
				// Returning here skips the database save; the finally block still closes both
				// streams.
				return info;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}
				}
			}
			try {
				TransactionManager.callInTransaction(dao.getConnectionSource(),
						new SaveAudioCallable(this, course, filePath, file, title));
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage(), e);
				info = "下载成功，保存数据失败。";
			}
		} else {
			LogUtil.e(TAG, "sUrl is null or dir is null! sUrl = " + sUrl
					+ "; dir = " + dir);
			info = "下载失败";
		}

		return info;
	}
	
	public void setDownLoadListener(CourseService.DownloadListener listener) {
		this.mDownloadListener = listener;
	}
	
	/**
	 * 批量下载
	 * 
	 */
	public void batchDownload(List<Title> titles) {
		if (titles != null) {
			for (Title title : titles) {
				// Titles already marked as downloaded are skipped. Messages from downloadAudio are
				// ignored, so one failure does not stop the batch.
				if (title.isDownloadAudio()) {
					continue;
				}
				Course course = getCourse(title);
				if (course != null) {
					downloadAudio(course, title);
				}
			}
		}
	}
	
	/**
	 * 
	 * @return the titleService
	 */
	public static TitleService getTitleService(CourseService service) {
		return service.titleService;
	}
	

    public interface DownloadListener {
    	public void progress(int current, int max);
    }
}
