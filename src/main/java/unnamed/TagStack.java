package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagInfo;

/**
 * Stack of open tags; top always mirrors the last element of tags, or null when empty.
 */
public final class TagStack
{
	public final HtmlCleaner cleaner;
	public List<TagStackEntry> tags;
	public TagStackEntry top;
	public Set<String> tagNameSet;
	
	private TagStack(HtmlCleaner cleaner)
	{
		this.cleaner = cleaner;
		tags = new ArrayList<TagStackEntry>();
		top = null;
		
		tagNameSet = new HashSet<String>();
	}
	
	public final boolean isEmpty()
	{
		return tags.isEmpty();
	}	
	
	/**
	 * Searches from the newest entry and removes only the nearest match; an unknown name leaves
	 * the stack unchanged.
	 */
	public final void popTag(String tagName)
	{
		for (ListIterator<TagStackEntry> iterator = tags.listIterator(tags.size()); iterator.hasPrevious();)
		{
			TagStackEntry entry = iterator.previous();
		
			if (tagName.equals(entry.name))
			{
				iterator.remove();
				break;
			}
		}
		
		// top is recomputed after every pop so it stays the last entry.
		top = tags.isEmpty() ? null : tags.get(tags.size() - 1);		
	}
	
	/**
	 * Returns the nearest open entry with this name, or null when the name is null or no match
	 * exists.
	 */
	public final TagStackEntry findOpenTag(String tagName)
    {
        TagStackEntry tagStackEntry = null;

        if (tagName != null)
        {
            ListIterator<TagStackEntry> iterator = tags.listIterator(tags.size());
            
            TagInfo tagInfo = HtmlCleaner.a(cleaner).getTagInfo(tagName);

            String allowedFatalTag = tagInfo != null ? tagInfo.getFatalTag() : null;

            while (iterator.hasPrevious())
            {
            	TagStackEntry entry = iterator.previous();

                if (tagName.equals(entry.name))
                {
                    tagStackEntry = entry;
                    break;
                }
                else if (allowedFatalTag != null && allowedFatalTag.equals(entry.name))
                {
                    break;
                }
            }
      }

      return tagStackEntry;
   }
	
	public TagStack(HtmlCleaner cleaner, byte b)
	{
		this(cleaner);
	}
}
