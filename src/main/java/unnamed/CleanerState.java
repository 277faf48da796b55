package unnamed;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

/**
 * State of Cleaner
 *
 */
public final class CleanerState
{
	final HtmlCleaner cleaner;
	
	public TagStack tagStack;
	public boolean omitComments;
	public boolean omitXmlDeclaration;
	public Set<String> tagNames;
	public Set<TagNode> nodeSet;
	
	public TagNode htmlNode;
    public TagNode headNode;
    public TagNode bodyNode;
    public TagNode titleNode;
    
    /**
     * Insertion-ordered set, unlike sortedTags below, which keeps its names in natural string
     * order.
     */
    public Set orderedTags;
    public Set sortedTags;
	
	private CleanerState(HtmlCleaner cleaner)
	{
		this.cleaner = cleaner;
		
		omitComments = false;
		omitXmlDeclaration = false;
		
		orderedTags = new LinkedHashSet<String>();
		sortedTags = new TreeSet<String>();
		tagNames = new HashSet<String>();
		nodeSet = new HashSet<TagNode>();		
	}
	
	/**
	 * The byte argument is ignored; both flags start false and all four sets start empty.
	 */
	public CleanerState(HtmlCleaner cleaner, byte b)
	{
		this(cleaner);
	}
}
