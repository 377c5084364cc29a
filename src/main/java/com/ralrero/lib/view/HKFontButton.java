/*
 * Button whose three constructors each end by passing the new view and its context to the shared
 * FontCacheHelper instance via initHKFont, so every way of creating it gets the same font setup.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralrero.lib.FontCacheHelper;

public class HKFontButton extends Button {

	protected Context m_context;

	public HKFontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
		initHKFont(context);
	}

	public HKFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		initHKFont(context);
	}

	public HKFontButton(Context context) {
		super(context);
		m_context = context;
		initHKFont(context);
	}

	public void initHKFont(Context context) {
		FontCacheHelper.getInstance().initHKFont(context, this);
	}
}
