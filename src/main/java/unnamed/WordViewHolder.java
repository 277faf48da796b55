package unnamed;

import android.widget.ImageButton;
import android.widget.TextView;

import com.norbera.voa.word.app.NewWordFrament.MySimpleArrayAdapter;

/**
 * Cache view
 */
public final class WordViewHolder
{
	final MySimpleArrayAdapter adapter;
	
	public TextView wordText;
	public TextView meaningText;
	public TextView sourceText;
	public ImageButton playButton;
	public ImageButton deleteButton;
	
	private WordViewHolder(MySimpleArrayAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	public WordViewHolder(MySimpleArrayAdapter adapter, byte b)
	{
		this(adapter);
	}
}
