/*
 * Opens for one BookAttr passed in the intent, titles itself with that book's title and hosts a
 * TitleFragment, added once under the TITLE_FRAGMENT tag. Each resume starts a BookAttrLoadTask
 * with the activity. The refresh menu item asks the hosted fragment to reload titles when a
 * network is available, and the download item opens BookInfoActivity with the current BookAttr.
 * setBookAttr lets code outside the class replace that BookAttr.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.norbera.voa.component.actionbarcompat.ActionBarActivity;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.service.BookAttrService;
import com.norbera.voa.service.NetworkService;

import java.sql.SQLException;

import unnamed.BookAttrLoadTask;

/**
 * Hosts a {@link TitleFragment} that lists the titles of a book.
 */
public class TitleListActivity extends ActionBarActivity {

    public static final String TITLE_FRAGMENT = "titleFragment";

    public static final String TAG = "TitleListActivity";

    /**
     * Set from the intent in onCreate and replaceable through setBookAttr. The download menu item
     * uses its current value.
     */
    private BookAttr bookAttr;

    public static void setBookAttr(TitleListActivity titleListActivity, BookAttr bookAttr) {
        titleListActivity.bookAttr = bookAttr;
    }

    private Book book;

    /**
     * @return the book.
     */
    public static Book getBook(TitleListActivity titleListActivity) {
        return titleListActivity.book;
    }

    /**
     * Static, so it is shared across instances. It is null until an onCreate builds it
     * successfully.
     */
    private static BookAttrService bookAttrService;

    /**
     * @return the bookAttrService
     */
    public static BookAttrService getBookAttrService() {
        return bookAttrService;
    }

    /**
     * call this method to start <code>this</code> Activity.
     * @param context the context.
     * @param item the book attributes to show.
     */
    public static void callMe(Context context, BookAttr item) {
        // A null item is only logged and nothing is started, so the caller gets no error back.
        if (null == item) {
            Log.e(TAG, "callMe() need null parameter bookAttr.");
        } else {

            Intent intent = new Intent(context, TitleListActivity.class);
            Bundle args = new Bundle();
            args.putSerializable("book.attr", item);
            intent.putExtras(args);
            context.startActivity(intent);
        }
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titlelist);

        Bundle args = getIntent().getExtras();
        // Requires the extras that callMe puts in: a BookAttr under "book.attr" whose book is set.
        bookAttr = (BookAttr) args.get("book.attr");
        book = bookAttr.getBook();

        setTitle(book.getTitle());

        // If the service cannot be built, onCreate returns before the fragment is added.
        try {
            bookAttrService = new BookAttrService(this.getHelper().getBookAttrDao(), this.getHelper().getBookDao());
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            return;
        }

        Log.d(TAG, "onCreate");

        // On recreation the fragment manager restores the fragment added earlier. Adding it only
        // when there is no saved state avoids a second copy.
        if (null == savedInstanceState) {

            // 添加Fragment
            Fragment fragment = TitleFragment.newInstance(bookAttr);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag is how onOptionsItemSelected finds this fragment again.
            transaction.add(android.R.id.content, fragment, TITLE_FRAGMENT);
            transaction.commit();
        } else {
            Log.d(TAG, "savedInstanceState != null");
        }

        return;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Runs on every resume, including the first one after onCreate.
        loadBookAttr();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_titlelist, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
        case R.id.menu_refresh:
            // Refresh needs a network. Without one, only a toast is shown and the fragment is not
            // touched.
            final NetworkService networkService = new NetworkService(this);
            if (networkService.isAvailable()) {
                TitleFragment fragment = (TitleFragment) getSupportFragmentManager().findFragmentByTag(TITLE_FRAGMENT);
                if (null != fragment) {
                    fragment.updateTitle();
                } else {
                    Log.e(TAG, "TitleFragment is null!");
                }
            } else {
                Toast.makeText(this, getString(R.string.warn_network_notavailable), Toast.LENGTH_SHORT).show();
            }
            
            break;

        case R.id.menu_mp3_download:
            BookInfoActivity.callMe(this, bookAttr);
            break;

        default:
            break;
        }

        // The superclass result is returned for every item, whether handled above or not.
        return super.onOptionsItemSelected(item);

    }
    
    protected void loadBookAttr() {

        final BookAttrLoadTask bookAttrLoadTask = new BookAttrLoadTask(this);
        bookAttrLoadTask.execute();
        
        return;
    }
}
