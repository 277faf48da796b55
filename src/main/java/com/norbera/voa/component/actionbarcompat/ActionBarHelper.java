/*
 * Abstract ActionBar helper whose factory picks one of three subclasses by the running Android API
 * level. The base supplies no-op lifecycle hooks, a pass-through menu inflater and menu methods
 * that return true. It leaves refresh state, the home button and the up arrow to each subclass.
 */
package com.norbera.voa.component.actionbarcompat;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * An abstract class of the helper class for ActionBar. You should initialize
 * child class with factory {@link #createInstance(Activity)}.
 */
public abstract class ActionBarHelper // action bar 的抽象类
{

	/**
	 * Both flags start true, and nothing in this class changes them.
	 */
	protected boolean mhomeButtonEnabled = true;
	protected boolean mShowHomeAsUp = true;

	public Activity mActivity;

	protected ActionBarHelper(Activity activity)
	{

		mActivity = activity;
	}

	// 根据系统版本确定初始化哪个类
	public static ActionBarHelper createInstance(Activity activity)
	{
		ActionBarHelper helper = null;
		// Checked from newest down: API 14 and up gets ICS, 11 to 13 gets Honeycomb, and lower
		// gets Base. For example, API 12 fails the first test and takes Honeycomb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			helper = new ActionBarHelperICS(activity);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			helper = new ActionBarHelperHoneycomb(activity);
		} else
		{
			helper = new ActionBarHelperBase(activity);
		}

		return helper;
	}

	// onCreate 的方法
	public void onCreate(Bundle savedInstanceState)
	{

	}

	// onCreate之后
	public void onPostCreate(Bundle savedInstanceState)
	{

	}

	// 菜单每次显示之前会首先调用
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returning true lets the menu be shown unless a subclass decides otherwise.
		return true;
	}

	// 创建菜单的时候调用
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	// 标题改变
	protected void onTitleChanged(CharSequence title, int color)
	{
	}

	// 默认返回父类的MenuInflater
	public MenuInflater getMenuInflater(MenuInflater superMenuInflater)
	{
		return superMenuInflater;
	}

	/**
	 * 设置刷新动画状态
	 * 
	 * @param refreshing
	 */
	public abstract void setRefreshActionItemState(boolean refreshing);

	/**
	 * Optional to override, unlike the abstract setters below.
	 */
	public void setFavoritesActionItemState(boolean favorite)
	{
		// no-op by default
	}

	/**
	 * 开启HomeButton
	 * 
	 * @param enabled
	 */
	public abstract void setHomeButtonEnabled(boolean enabled);

	/**
	 * 是否显示往上箭头
	 * 
	 * @param showHomeAsUp
	 */
	public abstract void setDisplayHomeAsUpEnabled(
			boolean showHomeAsUp);
}
