/*
 * Runs as one unit of work, so the course's stored audio path and size and the title's downloaded
 * flag are saved together. The course is saved first, then its title through the course service's
 * title service.
 */
package unnamed;

import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.CourseService;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Records a downloaded audio file on its course and marks the title as downloaded, in one transaction.
 */
public final class SaveAudioCallable implements Callable<Void> {
	private final CourseService service;
	private final Course course;
	private final String filePath;
	private final File file;
	private final Title title;

	public SaveAudioCallable(CourseService service, Course course, String filePath, File file, Title title) {
		this.service = service;
		this.course = course;
		this.filePath = filePath;
		this.file = file;
		this.title = title;
	}

	@Override
	public Void call() throws Exception {
		course.setAudioLocalPath(filePath);
		// The size is read from the file on disk at call time, so the download must already be
		// complete.
		course.setAudioSize((int) file.length());
		service.save(course);
		title.setDownloadAudio(true);
		CourseService.getTitleService(service).save(title);
		return null;
	}
}
