/*
 * ActionBar helper below API 11, where there is no ActionBar: a plain bar with the title is put
 * above the content, and each menu item with an icon becomes a button on it that runs the item
 * through the options-menu path (ActionBarMenuClickListener).
 */
package com.norbera.voa.component.actionbarcompat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.ActionBarMenuClickListener;

/**
 * Base bar for activities below API 11; it is built in onPostCreate and stays hidden behind
 * FEATURE_NO_TITLE until then.
 */
public class ActionBarHelperBase extends ActionBarHelper
{
	/**
	 * The row that holds the title, the refresh indicator and the menu buttons. It stays null
	 * until onPostCreate, so menu items offered before then get no buttons.
	 */
	private LinearLayout mBar;
	/**
	 * Hidden with GONE until a refresh starts. It is null before onPostCreate, and then
	 * setRefreshActionItemState does nothing.
	 */
	private ProgressBar mRefreshIndicator;

	protected ActionBarHelperBase(Activity activity)
	{
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this has to run before
		// the activity calls setContentView.
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		LinearLayout column = new LinearLayout(mActivity);
		column.setOrientation(LinearLayout.VERTICAL);
		mBar = new LinearLayout(mActivity);
		TextView title = new TextView(mActivity);
		title.setText(mActivity.getTitle());
		// Width 0 with weight 1 gives the title all the free width, which pushes the indicator and
		// the icon buttons to the right end.
		mBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mRefreshIndicator = new ProgressBar(mActivity);
		mRefreshIndicator.setVisibility(ProgressBar.GONE);
		mBar.addView(mRefreshIndicator);
		column.addView(mBar);
		// Always index 0, since each removal shifts the rest down. Each moved child gets height 0
		// and weight 1, so the children split the space below the bar evenly, and a single child
		// fills it.
		while (content.getChildCount() > 0)
		{
			android.view.View child = content.getChildAt(0);
			content.removeViewAt(0);
			column.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		content.addView(column);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The null check ends the loop at once when the bar was never built. Items without an icon
		// are left off the bar.
		for (int i = 0; mBar != null && i < menu.size(); i++)
		{
			MenuItem item = menu.getItem(i);
			if (item.getIcon() != null)
			{
				ImageButton button = new ImageButton(mActivity);
				button.setImageDrawable(item.getIcon());
				button.setOnClickListener(new ActionBarMenuClickListener(this, item));
				mBar.addView(button);
			}
		}
		return true;
	}

	@Override
	public void setRefreshActionItemState(boolean refreshing)
	{
		if (mRefreshIndicator != null)
		{
			mRefreshIndicator.setVisibility(refreshing ? ProgressBar.VISIBLE : ProgressBar.GONE);
		}
	}

	@Override
	public void setHomeButtonEnabled(boolean enabled)
	{
		// Only stored: the plain bar shows no home button.
		mhomeButtonEnabled = enabled;
	}

	@Override
	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp)
	{
		mShowHomeAsUp = showHomeAsUp;
	}
}
