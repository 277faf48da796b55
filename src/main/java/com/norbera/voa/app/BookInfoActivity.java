/*
 * Shows one book's details and lets the user change its subscription, offline download and source
 * settings. The views, the book, its attribute record and the two services live in static fields.
 * The listener classes wired in onCreate reach them through the static getters and helper methods,
 * so they always see the most recently created instance. onCreate reads the BookAttr passed by
 * callMe and fills the views. It then restores the toggle and radio states, builds the services
 * and finally starts a SourceLoadTask, which is given this instance, so sourceList and
 * sourceAdapter are reachable from it.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norbera.voa.component.actionbarcompat.ActionBarActivity;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Catalog;
import com.norbera.voa.model.Config.OfflineDownloadSizeEnum;
import com.norbera.voa.service.BookAttrService;
import com.norbera.voa.service.SourceService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BookInfoDismissListener;
import unnamed.BookInfoOfflineListener;
import unnamed.BookInfoRadioListener;
import unnamed.BookInfoRevertCheckListener;
import unnamed.BookInfoServerSpinnerListener;
import unnamed.BookInfoVisibilityListener;
import unnamed.BookAttrUpdateTask;
import unnamed.SourceItem;
import unnamed.SourceLoadTask;

public class BookInfoActivity extends ActionBarActivity {
	
    /**
     * Static, so all instances share one reference; each onCreate overwrites it, and the static
     * getters hand it to listener classes outside this class.
     */
    private static ToggleButton subscribeToggle;
    private static ToggleButton offlineToggle;
    private RadioGroup sizeGroup;
    /**
     * A single listener object is shared by every instance because the field is static and final.
     */
    private static final RadioGroup.OnCheckedChangeListener checkedListener = new BookInfoRadioListener();

    private static RadioButton radioSizeOne;
    private static RadioButton radioSizeTwo;
    private static RadioButton radioSizeThree;

    /**
     * Starts at 5 and is overwritten in onCreate from the book attribute; setOfflineDownloadSize
     * lets outside code change it afterwards.
     */
    private static int offlineDownloadSize = 5;

    private ImageView coverImage;
    private TextView subTitleText;//subtitle of book
    private TextView weekyCountText;// weekly count of book
    private TextView descriptionText;

    private static Book book;
    private static BookAttr bookAttr;

    private TextView sourceLabel;
    private static Spinner sourceSpinner;
    private ArrayAdapter<SourceItem> sourceAdapter;
    /**
     * The adapter is built over this same list object, so changes made through getSourceList show
     * in the spinner only after notifyDataSetChanged is called on the adapter.
     */
    private List<SourceItem> sourceList = new ArrayList<SourceItem>();// sourceAdapter的原始数据，获取后直接被传给sourceAdapter了;

    private static SourceService sourceService;
    private static BookAttrService bookAttrService;

    public static ToggleButton getSubscribeToggle() {
		return subscribeToggle;
	}

	public static ToggleButton getOfflineToggle() {
		return offlineToggle;
	}

	public static RadioButton getRadioSizeOne() {
		return radioSizeOne;
	}

	public static RadioButton getRadioSizeTwo() {
		return radioSizeTwo;
	}

	public static int getOfflineDownloadSize() {
		return offlineDownloadSize;
	}

	public static void setOfflineDownloadSize(int offlineDownloadSize) {
		BookInfoActivity.offlineDownloadSize = offlineDownloadSize;
	}

	public static Spinner getSourceSpinner() {
		return sourceSpinner;
	}

	public static Book getBook() {
		return book;
	}

	public static BookAttr getBookAttr() {
		return bookAttr;
	}

	public static SourceService getSourceService() {
		return sourceService;
	}

	public static BookAttrService getBookAttrService() {
		return bookAttrService;
	}

	/**
	 * Takes the instance explicitly because the list and adapter are per-instance fields, unlike
	 * the static ones above.
	 */
	public static List<SourceItem> getSourceList(BookInfoActivity bookInfoActivity) {
		return bookInfoActivity.sourceList;
	}

	public static ArrayAdapter getSourceAdapter(BookInfoActivity bookInfoActivity) {
		return bookInfoActivity.sourceAdapter;
	}

	/**
	 * The BookAttr is bundled as a Serializable under the key that onCreate reads back, so the two
	 * key strings must stay identical.
	 */
	public static void callMe(Context ctx, BookAttr bookAttr) {
        Intent intent = new Intent(ctx, BookInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key.book.attr", bookAttr);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info);

        Bundle extras = this.getIntent().getExtras();
        // Assumes the screen was opened through callMe; without extras this line throws
        // NullPointerException.
        bookAttr = (BookAttr) extras.get("key.book.attr");
        book = bookAttr.getBook();
        setTitle(book.getTitle());

        //==== binding view ======
        coverImage = (ImageView) this.findViewById(R.id.imageViewCover);
        subTitleText = (TextView) this.findViewById(R.id.textViewSubTitle);
        weekyCountText = (TextView) this.findViewById(R.id.textViewWeeklyCount);
        descriptionText = (TextView) this.findViewById(R.id.textViewDescription);
        sourceLabel = (TextView) this.findViewById(R.id.textView_source);       //专辑来源

        subscribeToggle = (ToggleButton) this.findViewById(R.id.toggle_subscribed);
        // Both toggle listeners receive this instance so they can call back into the static
        // helpers below.
        subscribeToggle.setOnCheckedChangeListener(new BookInfoVisibilityListener(this));
        offlineToggle = (ToggleButton) this.findViewById(R.id.toggle_offline);
        offlineToggle.setOnCheckedChangeListener(new BookInfoOfflineListener(this));

        sizeGroup = (RadioGroup) this.findViewById(R.id.radioGroup_size);
        sizeGroup.setOnCheckedChangeListener(checkedListener);
        radioSizeOne = (RadioButton) this.findViewById(R.id.radioOne);
        radioSizeTwo = (RadioButton) this.findViewById(R.id.radioTwo);
        radioSizeThree = (RadioButton) this.findViewById(R.id.radioThree);

        // ======= source ===========
        sourceSpinner = (Spinner) this.findViewById(R.id.spinner_Source);
        sourceSpinner.setOnItemSelectedListener(new BookInfoServerSpinnerListener(this));

        //======= set source for book========
        int resID = getResources().getIdentifier(book.getCoverImageName(), "drawable", getPackageName());
        coverImage.setImageDrawable(getResources().getDrawable(resID));
        subTitleText.setText(book.getSubTitle());
        descriptionText.setText(book.getDescription());
        weekyCountText.setText(String.valueOf(book.getWeekyCount()));

        //==================
        offlineToggle.setChecked(bookAttr.isOfflineDownload());
        if (offlineToggle.isChecked()) {
            setSizeGroupVisibility(View.VISIBLE);
        } else {
            setSizeGroupVisibility(View.GONE);
        }

        subscribeToggle.setChecked(bookAttr.isVisibility());
        if (subscribeToggle.isChecked()) {
            // For Catalog.BOOK_STYLE books setSourceVisibility also unchecks and hides the offline
            // toggle, overriding the state restored just above.
            setSourceVisibility(View.VISIBLE);
        } else {
            setSourceVisibility(View.GONE);
        }

        offlineDownloadSize = bookAttr.getOfflineDownloadSize();
        // Maps the stored size to one of the three radio buttons; any enum constant other than
        // listOne, listTwo or ListThree falls to the default and checks the first button, and each
        // check fires the shared group listener.
        OfflineDownloadSizeEnum downloadSizeEnum = OfflineDownloadSizeEnum.getInstance(offlineDownloadSize);
        switch (downloadSizeEnum) {
            case listOne:
                radioSizeOne.setChecked(true);
                break;

            case listTwo:
                radioSizeTwo.setChecked(true);
                break;

            case ListThree:
                radioSizeThree.setChecked(true);
                break;

            default:
                radioSizeOne.setChecked(true);
                break;
        }

        // ============ adapter binding ==================
        sourceAdapter = new ArrayAdapter<SourceItem>(this, android.R.layout.simple_spinner_item, sourceList);
        sourceSpinner.setAdapter(sourceAdapter);
        sourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // ============ service ===============
        try {
            // If building either service fails, the method returns early, the source load never
            // starts and the static service fields keep whatever they held before.
            sourceService = new SourceService(getHelper().getSourceDao());
            bookAttrService = new BookAttrService(getHelper().getBookAttrDao(), getHelper().getBookDao());

        } catch (SQLException e) {
            Log.e("BookInfoActivity", e.getMessage(), e);
            return;
        }

        // ============ start ===============
        SourceLoadTask sourceLoadTask = new SourceLoadTask(this);
        sourceLoadTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    
    /**
     * Confirm goes to BookInfoDismissListener and cancel to BookInfoRevertCheckListener, which is
     * also given the toggle that triggered the dialog.
     */
    public static void showUnsubscribeDialog(BookInfoActivity bookInfoActivity, CompoundButton buttonView) {
    	AlertDialog.Builder unsubscribeDialog = new AlertDialog.Builder(bookInfoActivity);
        unsubscribeDialog.setTitle(R.string.title_dialog_unsubscribe_title).setMessage(R.string.title_dialog_unsubscribe_message).setPositiveButton(
                R.string.title_dialog_confirm, new BookInfoDismissListener(bookInfoActivity)).setNegativeButton(
                R.string.title_dialog_cancel, new BookInfoRevertCheckListener(bookInfoActivity, buttonView));
        unsubscribeDialog.show();
	}
    
    public static void cleanCache(BookInfoActivity bookInfoActivity) {
    	// Only starts CleanAppService when the attribute has an id; with a null id nothing
    	// happens.
    	if (bookAttr.getId() != null) {
        	CleanAppService.callMe(bookInfoActivity, bookAttr);
        }
	}
    
    /**
     * Shows or hides the source controls for the new state, queues a database update only when the
     * state differs from the stored flag, then closes the screen on unsubscribe.
     */
    public static void onSubscribeChanged(BookInfoActivity bookInfoActivity, boolean isChecked) {
    	if (isChecked) {
            bookInfoActivity.setSourceVisibility(View.VISIBLE);
        } else {
        	bookInfoActivity.setSourceVisibility(View.GONE);
        }

        if (bookAttr.isVisibility() != isChecked) {
        	Log.d("BookInfoActivity", "subscribleChange updateBookAttr");
        	// The flag is updated right after queuing the task, so a repeated call with the same
        	// state fails the comparison above and queues no second update.
        	updateBookAttr(book);
        	bookAttr.setVisibility(isChecked);
        }
        // Unsubscribing closes the screen even when the stored flag was already false and no
        // update was queued.
        if (!isChecked) {
        	bookInfoActivity.finish();
        }
    }
    
    public static void updateBook(Book book) {
		BookInfoActivity.updateBookAttr(book);
	}
	
	/**
	 * Both updateBook and onSubscribeChanged go through here; each call builds a new task object
	 * for the single book.
	 */
	private static void updateBookAttr(Book book) {
		BookAttrUpdateTask task = new BookAttrUpdateTask();
		task.execute(new Book[] {book});
	}
    
    /**
     * Takes a View visibility constant. For type 2 books the offline
     * toggle is unchecked and hidden whatever is passed, and the size group shows only when the
     * toggle is both visible and checked.
     */
    private void setSourceVisibility(int visibility) {
        int offlineVisibility = visibility;
        // type 2 books hide the offline option
        if (bookAttr.getType() == Catalog.BOOK_STYLE) {
            offlineToggle.setChecked(false);
            offlineVisibility = View.GONE;
        }
        // The source label and spinner always follow the passed value; only the offline toggle can
        // end up different from it.
        sourceLabel.setVisibility(visibility);
        sourceSpinner.setVisibility(visibility);
        offlineToggle.setVisibility(offlineVisibility);
        // Example: VISIBLE with the offline toggle unchecked still hides the size group; GONE, or
        // a Catalog.BOOK_STYLE book, always hides it.
        if (offlineVisibility == View.VISIBLE && offlineToggle.isChecked()) {
        	sizeGroup.setVisibility(View.VISIBLE);
        } else {
        	sizeGroup.setVisibility(View.GONE);
        }
    }
    
    /**
     * Gives the listener classes access to the private setSizeGroupVisibility.
     */
    public static void setListVisibility(BookInfoActivity bookInfoActivity, int visibility) {
    	bookInfoActivity.setSizeGroupVisibility(visibility);
	}
    
    private void setSizeGroupVisibility(int visibility) {
        sizeGroup.setVisibility(visibility);
    }
    
    
}
