package unnamed;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagInfo;

/**
 * Tag-Stack Entry
 *
 */
public final class TagStackEntry
{
	final HtmlCleaner cleaner;
	public String name;
	public int position;
	public TagInfo tagInfo;
	
	/**
	 * Tag info is looked up once here; it is null when the provider does not know the name.
	 */
	public TagStackEntry(HtmlCleaner cleaner, int position, String name)
	{
		this.cleaner = cleaner;
		this.position = position;
		this.name = name;
		tagInfo = HtmlCleaner.a(cleaner).getTagInfo(name);
	}
}
