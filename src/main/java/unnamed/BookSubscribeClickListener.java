/*
 * Click handler bound to one book of the subscription list's adapter. It reads the book's current
 * state and hands it, with the adapter's context, to SubscribeActivity.
 */
package unnamed;

import android.view.View;

import com.norbera.voa.app.SubscribeActivity;
import com.norbera.voa.model.Book;

/**
 * The heart of a book row: flips the book's subscription, then repaints the rows.
 */
public final class BookSubscribeClickListener implements View.OnClickListener {
	final SubscribeActivity.MyExpandableListAdapter adapter;
	private final Book book;

	public BookSubscribeClickListener(SubscribeActivity.MyExpandableListAdapter adapter, Book book) {
		this.adapter = adapter;
		this.book = book;
	}

	public final void onClick(View v) {
		// A book with no attribute yet counts as unsubscribed.
		boolean isSubscribed = book.getBookAttr() != null && book.getBookAttr().isVisibility();
		SubscribeActivity.updateBookVisibility(book, isSubscribed,
				SubscribeActivity.MyExpandableListAdapter.getContext(adapter));
		adapter.notifyDataSetChanged();
	}
}
