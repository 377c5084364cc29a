/*
 * EditText whose three constructors each end by passing the view and its context to the shared
 * FontCacheHelper instance via initHKFont. The single-line subclass relies on this running before
 * its own setup.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ralrero.lib.FontCacheHelper;

public class HKFontEditText extends EditText {

	protected Context m_context;

	public HKFontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		m_context = context;
	
		initHKFont(context);
	}

	public HKFontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		initHKFont(context);
	}

	public HKFontEditText(Context context) {
		super(context);
		m_context = context;
		initHKFont(context);
	}

	public void initHKFont(Context context) {
		FontCacheHelper.getInstance().initHKFont(context, this);
	}
}
