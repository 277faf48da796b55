package unnamed;

import java.io.Reader;
import java.util.List;

import org.htmlcleaner.BaseToken;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.CleanerTransformations;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.HtmlTokenizer;
import org.htmlcleaner.ITagInfoProvider;
import org.htmlcleaner.TagNode;

/**
 * Tokenizer that routes node creation and token cleanup back to the owning cleaner with a shared
 * state.
 */
public final class CleanerTokenizer extends HtmlTokenizer
{
	final HtmlCleaner cleaner;
	final CleanerState state;
	
	public CleanerTokenizer(
						HtmlCleaner cleaner, 
						Reader htmlReader, 
                        CleanerProperties props, 
                        CleanerTransformations transformations,
                        ITagInfoProvider tagProvider,
                        CleanerState state)
	{
		super(htmlReader, props, transformations, tagProvider);
		this.cleaner = cleaner;
		this.state = state;
	}
	
	final TagNode z(String html)
	{
		return HtmlCleaner.b(html, state);
	}
	
	final void d(List<BaseToken> tokens) 
	{
		// The iterator starts at the last token, so tokens must hold at least one element or
		// listIterator throws.
		cleaner.a(tokens, tokens.listIterator(tokens.size() - 1), state);
	}
}
