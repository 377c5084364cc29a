/*
 * TextView whose three constructors each finish by handing the new view and its context to the
 * shared FontCacheHelper instance via initHKFont; the single-line subclass builds on this.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrero.lib.FontCacheHelper;

public class HKFontTextView extends TextView {

	protected Context m_context;

	public HKFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
		initHKFont(context);
	}

	public HKFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		initHKFont(context);
	}

	public HKFontTextView(Context context) {
		super(context);
		m_context = context;
		initHKFont(context);
	}

	public void initHKFont(Context context) {
		FontCacheHelper.getInstance().initHKFont(context, this);
	}
}
