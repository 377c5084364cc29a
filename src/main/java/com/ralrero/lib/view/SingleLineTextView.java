/*
 * Single-line, end-ellipsized TextView that refits its text size whenever it is measured: the
 * default size if the text fits, otherwise the largest size found by binary search that fits
 * between the paddings.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class SingleLineTextView extends TextView {

	private Paint mTestPaint;
	private float defaultTextSize;

	public SingleLineTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		initSingleLine();
	}

	public SingleLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initSingleLine();
	}

	public SingleLineTextView(Context context) {
		super(context);
		
		initSingleLine();
	}

	private void initSingleLine() {
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		
		mTestPaint = new Paint();
		mTestPaint.set(getPaint());
		
		// Taken once after the attributes are applied. Refits only ever set this size or smaller
		// ones, so shorter text grows back.
		defaultTextSize = getTextSize();
	}

	private void refitText(String text, int singleLineViewWidth) {
	
		if ( singleLineViewWidth <= 0 || text.isEmpty() ) {
			return;
		}
		
		// Padding is removed so the fit is against the content width. A result of 2 px or less
		// skips refitting.
		int targetWidth = singleLineViewWidth - getPaddingLeft() - getPaddingRight();
		
		if (targetWidth > 2) {
			mTestPaint.set(getPaint());
			mTestPaint.setTextSize(defaultTextSize);

			float textWidth = mTestPaint.measureText(text);
			
			// text fits in the view at the default size
			if ( textWidth <= targetWidth ) {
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
			// Shrinks the interval between a fitting lo and a too-wide hi until it is at most 0.5
			// px. E.g. from 2..40 that takes about seven halvings, and lo is applied, falling back
			// to 2 if nothing larger fits.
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
		
		// Width is forced to the spec size in every mode; the height is kept as the superclass
		// measured it.
		setMeasuredDimension(singleLineViewWidth, viewHeight);
	}
}
