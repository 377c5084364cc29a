/*
 * CheckedTextView whose three constructors each finish by handing the view and its context to the
 * shared FontCacheHelper instance through initHKFont, so code-created and inflated views get the
 * same font setup.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.ralrero.lib.FontCacheHelper;

public class HKFontCheckedTextView extends CheckedTextView {

	protected Context m_context;

	public HKFontCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		m_context = context;
	
		initHKFont(context);
	}

	public HKFontCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		initHKFont(context);
	}

	public HKFontCheckedTextView(Context context) {
		super(context);
		m_context = context;
		initHKFont(context);
	}

	public void initHKFont(Context context) {
		FontCacheHelper.getInstance().initHKFont(context, this);
	}
}
