/*
 * Single-line, end-ellipsized HK-font EditText that shrinks its text size until the current text
 * fits the width. onMeasure passes the width to refitText, which binary-searches a size with a
 * scratch Paint. A TextWatcher requests layout after every edit, so the fit follows the text. The
 * superclass constructor applies the font before initSingleLine, so the scratch paint and default
 * size are copied after that setup.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class HKFontSingleLineEditText extends HKFontEditText {

	private Paint mTestPaint;
	private float defaultTextSize;

	private TextWatcher m_textWatcher;

	public HKFontSingleLineEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initHKFontSingleLineEditText();
	}

	public HKFontSingleLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initHKFontSingleLineEditText();
	}

	public HKFontSingleLineEditText(Context context) {
		super(context);
		
		initHKFontSingleLineEditText();
	}

	private void initHKFontSingleLineEditText() {
		initSingleLine();
		initTextWatcher();
	}

	private void initTextWatcher() {
		m_textWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// currently do nothing

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// currently do nothing

			}

			@Override
			public void afterTextChanged(Editable s) {
				// request measure again
				requestLayout();
				invalidate();
			}
		};

		addTextChangedListener(m_textWatcher);
	}

	private void initSingleLine() {
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);

		mTestPaint = new Paint();
		mTestPaint.set(getPaint());

		// Size from construction, after XML attributes are applied. Refits never change it, so
		// text shortened again grows back to this size.
		defaultTextSize = getTextSize();
	}

	private void refitText(String text, int singleLineViewWidth) {

		// A zero width (e.g. an unspecified spec) or empty text leaves the current size as it is.
		if (singleLineViewWidth <= 0 || text.isEmpty()) {
			return;
		}

		int targetWidth = singleLineViewWidth - getPaddingLeft()
				- getPaddingRight();

		if (targetWidth > 2) {
			// Recopies the live paint each time to pick up its current typeface, then measures at
			// the default size.
			mTestPaint.set(getPaint());
			mTestPaint.setTextSize(defaultTextSize);

			float textWidth = mTestPaint.measureText(text);

			// text fits in the view at the default size
			if (textWidth <= targetWidth) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
				return;
			}

			// else, text is too long, must shrink smaller size

			float hi = defaultTextSize;
			float lo = 2;
			final float threshold = 0.5f; // stop the binary search when
											// high and low size differ
											// by less than 0.5px

			float size;
			// lo stays a size that fits and hi one that does not. E.g. default 40, target 100 px,
			// text 4 px wide per unit of size: 21 fits, 30.5 and 25.75 do not, 23.375 fits, and so
			// on until the gap is at most 0.5, ending near 25. If even 2 is too wide, 2 is used.
			while ((hi - lo) > threshold) {
				size = (hi + lo) / 2;
				mTestPaint.setTextSize(size);
				if (mTestPaint.measureText(text) >= targetWidth) {
					hi = size;
				} else {
					lo = size;
				}
			}

			// resize text size
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int singleLineViewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = getMeasuredHeight();

		refitText(getText().toString(), singleLineViewWidth);

		// Width is the spec size whatever its mode; height is what the superclass measured.
		setMeasuredDimension(singleLineViewWidth, viewHeight);
	}
}
