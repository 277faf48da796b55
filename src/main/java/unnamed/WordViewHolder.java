/*
 * Per-row holder for a word's text, phonetic and meaning views plus its play and delete buttons,
 * tied to the adapter passed in.
 */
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
	public TextView phoneticText;
	public TextView meaningText;
	public ImageButton playButton;
	public ImageButton deleteButton;
	
	public WordViewHolder(MySimpleArrayAdapter adapter)
	{
		this.adapter = adapter;
	}
}
