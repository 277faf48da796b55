package unnamed;

import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.CourseService;

import java.util.concurrent.Callable;

/**
 * Saves a course fetched from the net and links its title to it, in one transaction.
 */
public final class SaveCourseCallable implements Callable<Void> {
	private final CourseService service;
	private final Course course;
	private final Title title;

	public SaveCourseCallable(CourseService service, Course course, Title title) {
		this.service = service;
		this.course = course;
		this.title = title;
	}

	@Override
	public Void call() throws Exception {
		service.save(course);
		title.setCourse(course);
		CourseService.getTitleService(service).save(title);
		return null;
	}
}
