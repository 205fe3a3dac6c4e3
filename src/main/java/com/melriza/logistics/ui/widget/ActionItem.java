/*
 * Holds one entry for an action list: an icon, a title and an int type, built either from ready
 * values or from resource ids that are resolved through a Context at construction time.
 */
package com.melriza.logistics.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
	public Drawable mDrawable;
	public CharSequence mTitle;
	/**
	 * Only the two constructors that take a type set it; the others leave it at 0.
	 */
	public int mType;

	public ActionItem(Drawable drawable, CharSequence title) {
		this.mDrawable = drawable;
		this.mTitle = title;
	}

	/**
	 * Both the title and the drawable are looked up from resources here, so the ids must be valid
	 * for this Context.
	 */
	public ActionItem(Context context, int titleId, int drawableId) {
		this.mTitle = context.getResources().getText(titleId);
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	public ActionItem(Context context, int type, CharSequence title, int drawableId) {
		this.mType = type;
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	/**
	 * No drawable is loaded, so mDrawable stays null and any code that draws the icon must allow
	 * for that.
	 */
	public ActionItem(Context context, int type, CharSequence title) {
		this.mType = type;
		this.mTitle = title;
	}
}
