/*
 * Lets the user draw freehand on a transparent LinearLayout. Touches build a list of straight
 * Data_line segments, and onDraw strokes each one with a single shared Paint. A press opens a
 * segment. Each move far enough from that segment's start closes it and opens the next, and
 * lifting the finger ends the last one, so a stroke becomes a chain of short segments. The list
 * can be exported with the layout size, replaced by a scaled copy, recentred or cleared. Methods
 * that read the layout size cast getLayoutParams() to LinearLayout.LayoutParams, so the view needs
 * such params first.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrero.lib.Logger;
import com.ralrero.lib.data.Data_drawable_lineset;
import com.ralrero.lib.data.Data_line;

import java.util.ArrayList;

public class DrawableLinearLayout extends LinearLayout {

	private static final String m_className = "DrawableLinearLayout";

	private Context m_context;
	private static boolean bcapture = false;

	/**
	 * Minimum distance, in view-local touch pixels, from the open segment's start before that
	 * segment is closed and a new one begun.
	 */
	private float m_TOLERANTDIST = 10;

	private int m_MAXLINES = 2000;

	/**
	 * Stroke width at scale 1. setScalingFactor and load multiply it, and setStrokeWidth clamps
	 * the result.
	 */
	private float m_defaultWidthStroke = 2;
	Paint paint = new Paint();
	/**
	 * Segments in drawing order; touch handling treats the last element as the segment still being
	 * drawn.
	 */
	ArrayList<Data_line> lines = new ArrayList<Data_line>();// drawing path

	private float m_scalingFactor = 1.0f;
	
	private boolean m_bShownMaxLinesReachedToast;// toast is shown once only when max lines reached in one drawable layout

	private boolean m_bEditable;

	public DrawableLinearLayout(Context context) {
		super(context);
		m_context = context;
		init();
	}
	
	public DrawableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setStrokeWidth(m_defaultWidthStroke);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		
		// A fully transparent background shows what lies behind the view. Setting any background
		// also lets a LinearLayout reach onDraw, which it would otherwise skip.
		setBackgroundColor(Color.parseColor("#00FFFFFF"));

		m_bShownMaxLinesReachedToast = false;
		m_bEditable = true;
	}

	/**
	 * Returns the live list, so changes made through it appear on the next redraw; load() swaps in
	 * a new list that earlier references no longer follow.
	 */
	public ArrayList<Data_line> getLineSet() {
		return lines;
	}

	public void setEditable(boolean bEditable) {
		m_bEditable = bEditable;
	}
	
	/**
	 * Scales the whole view and its stroke but not the segment coordinates; e.g. factor 3 gives
	 * 2*3 = 6 px, and factor 0.25 gives 0.5, clamped up to 1.
	 */
	public void setScalingFactor(float factor) {
		this.m_scalingFactor = factor;
		
		setScaleX(m_scalingFactor);
		setScaleY(m_scalingFactor);
		
		setStrokeWidth(m_defaultWidthStroke * m_scalingFactor);
	}
	
	public int getActualWidth() {
		return (int)(((LinearLayout.LayoutParams) getLayoutParams()).width * this.m_scalingFactor);
	}
	
	public int getActualHeight() {
		return (int)(((LinearLayout.LayoutParams) getLayoutParams()).height * this.m_scalingFactor);
	}
	
	public int getLineSetSize() {
		return lines.size();
	}

	public Data_drawable_lineset exportLineset2DrawableLineset() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();

		Data_drawable_lineset saveset = new Data_drawable_lineset();
		saveset.load(lines, lp.width, lp.height);

		return saveset;
	}

	public void load(String path) {
		Data_drawable_lineset loadset = Data_drawable_lineset.readFromFile(path);
		load(loadset);
	}

	/**
	 * Finds the bounding box over every endpoint, shifts all points so the box centre sits at 0,0,
	 * then shifts them by half the layout size. E.g. x from 10 to 50 with width 200: the centre is
	 * 30, so points become -20..20 and then 80..120.
	 */
	public void setDraw2Center() {
		float xmin = 0;
		float xmax = 0;
		float ymin = 0;
		float ymax = 0;
		
		float x, y;
		
		for ( int i = 0 ; i < lines.size() ; i++ ) {
			Data_line line = lines.get(i);
			
			if ( i == 0 ) {
				xmin = line.startX;
				if ( line.stopX < xmin )
					xmin = line.stopX;
				
				xmax = line.startX;
				if ( line.stopX > xmax )
					xmax = line.stopX;
				
				ymin = line.startY;
				if ( line.stopY < ymin )
					ymin = line.stopY;
				
				ymax = line.startY;
				if ( line.stopY > ymax )
					ymax = line.stopY;
			}
			else {
				if ( line.startX < xmin )
					xmin = line.startX;
				if ( line.stopX < xmin )
					xmin = line.stopX;
				
				if ( line.startX > xmax )
					xmax = line.startX;
				if ( line.stopX > xmax )
					xmax = line.stopX;
				
				if ( line.startY < ymin )
					ymin = line.startY;
				if ( line.stopY < ymin )
					ymin = line.stopY;
				
				if ( line.startY > ymax )
					ymax = line.startY;
				if ( line.stopY > ymax )
					ymax = line.stopY;
			}
		}//eof for loop
		
		x = (xmin + xmax) / 2;
		y = (ymin + ymax) / 2;
		
		for ( int i = 0 ; i < lines.size() ; i++ ) {
			Data_line line = lines.get(i);
			
			line.startX = line.startX - x;
			line.stopX = line.stopX - x;
			line.startY = line.startY - y;
			line.stopY = line.stopY - y;
		}
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		
		x = lp.width / 2.0f;
		y = lp.height / 2.0f;
		
		// Negative layout sizes such as MATCH_PARENT or WRAP_CONTENT are treated as 0, so the
		// drawing is centred on the view's top-left corner.
		if ( x < 0 ) {
			x = 0;
		}
		
		if ( y < 0 ) {
			y = 0;
		}
		
		for ( int i = 0 ; i < lines.size() ; i++ ) {
			Data_line line = lines.get(i);
			
			line.startX = line.startX + x;
			line.stopX = line.stopX + x;
			line.startY = line.startY + y;
			line.stopY = line.stopY + y;
		}
		
		invalidate();
	}
	
	/**
	 * A null set is logged and the current drawing is kept. Otherwise the segments become a copy
	 * scaled to this view's layout size, and the stroke is scaled by the same factor.
	 */
	public void load(Data_drawable_lineset data) {
		if ( data == null ) {
			Logger.w(m_className, "load, data(Data_drawable_lineset) is NULL");
			return;
		}

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();

		float scaling_factor = data.getScaleFactor(lp.width, lp.height);
		
		lines = data.getClonedScaledLineSet(lp.width, lp.height, scaling_factor);
		setStrokeWidth(m_defaultWidthStroke * scaling_factor);
		invalidate();
	}
	
	public void setStrokeWidth(float width) {
		if ( width < 1 ) {
			width = 1;
		}
		else if ( width > 10 ) {
			width = 10;
		}
		paint.setStrokeWidth(width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Data_line line;
		for (int i = 0; i < lines.size(); i++) {
			line = lines.get(i);
			canvas.drawLine(line.startX, line.startY, line.stopX, line.stopY,
					paint);
		}

	}

	/**
	 * Runs only on ACTION_MOVE with a non-empty list, which the read of the last element relies
	 * on. E.g. with the open segment starting at (0,0), a move to (6,8) is 10 away, so the segment
	 * ends at (6,8) and a new one starts there; a move to (3,4) is 5 away and changes nothing.
	 */
	private void triggerStartNewLine(float x, float y, float rawX, float rawY) {
		if ( lines.size() >= m_MAXLINES ) {
			if ( m_bShownMaxLinesReachedToast == false ) {
				Toast.makeText(m_context, "Maximum drawing strokes reached", Toast.LENGTH_SHORT).show();
				m_bShownMaxLinesReachedToast = true;
			}
			Logger.i(m_className, "triggerStartNewLine, MAX LINES reached, MAX=" + m_MAXLINES);
			return;
		}
		
		// check if outside the view then do nothing

		Rect rect = new Rect();
	
		this.getHitRect(rect);
		// The rectangle tested is the visible area in screen coordinates, matching getRawX/getRawY
		// rather than the view-local x and y.
		this.getGlobalVisibleRect(rect);
		
		if (rect.contains((int)rawX, (int)rawY)) {
		}
		else {
			Logger.i(m_className, "triggerStartNewLine, touch outside view");
			return;
		}
		
		Data_line line = lines.get(lines.size() - 1);
		float dist = distance(line.startX, line.startY, x, y);

		if (dist >= m_TOLERANTDIST) {
			line.stopX = x;
			line.stopY = y;
			lines.add(new Data_line(x, y));
		}
	}

	private float distance(float startX, float startY, float stopX, float stopY) {
		float dx = startX - stopX;
		float dy = startY - stopY;

		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Also re-arms the one-time max-strokes toast.
	 */
	public void clear() {
		lines.clear();
		m_bShownMaxLinesReachedToast = false;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch reach other views, so a locked drawing cannot change.
		if ( m_bEditable == false ) {
			return false;
		}
		
		// At the cap no event is consumed, even a MOVE or UP in the middle of a stroke, so the
		// last segment keeps the end it already had.
		if ( lines.size() >= m_MAXLINES ) {
			if ( m_bShownMaxLinesReachedToast == false ) {
				Toast.makeText(m_context, "Maximum drawing strokes reached", Toast.LENGTH_SHORT).show();
				m_bShownMaxLinesReachedToast = true;
			}
			Logger.i(m_className, "onTouchEvent, MAX LINES reached, MAX=" + m_MAXLINES);
			return false;
		}
		
		float x = event.getX();
		float y = event.getY();
		
		float rawX = event.getRawX();
		float rawY = event.getRawY();

		// Consuming ACTION_DOWN is what makes the framework send this view the rest of the
		// gesture's MOVE and UP events.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lines.add(new Data_line(x, y));
			return true;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (lines.size() > 0) {
				triggerStartNewLine(x, y, rawX, rawY);
				invalidate();
				return true;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (lines.size() > 0) {
				Data_line line = lines.get(lines.size() - 1);
				line.stopX = x;
				line.stopY = y;
				invalidate();
				return true;
			}
		}

		return false;
	}
}
