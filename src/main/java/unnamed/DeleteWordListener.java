/*
 * Click handler for a word row's delete control. It deletes the word through the new-word service
 * of the adapter's fragment, shows a short success toast, and then triggers a reload of that
 * fragment's list.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.norbera.voa.R;
import com.norbera.voa.word.app.NewWordFrament;
import com.norbera.voa.word.app.NewWordFrament.MySimpleArrayAdapter;
import com.norbera.voa.word.model.NewWord;

public final class DeleteWordListener implements OnClickListener
{
	final MySimpleArrayAdapter adapter;
	
	private NewWord word;
	
	public DeleteWordListener(MySimpleArrayAdapter adapter, NewWord word)
	{
		this.adapter = adapter;
		this.word =word;
	}
	
	@Override
	public final void onClick(View v)
	{
		NewWordFrament.getNewWordService(MySimpleArrayAdapter.getFragment(adapter)).delete(word);
		Toast.makeText(MySimpleArrayAdapter.getFragment(adapter).getActivity(), 
				MySimpleArrayAdapter.getFragment(adapter).getString(R.string.message_delete_word_success), Toast.LENGTH_SHORT).show();			
		
		// The reload is requested only after the delete call returns.
		NewWordFrament.triggerLoad(MySimpleArrayAdapter.getFragment(adapter));
	}
}
