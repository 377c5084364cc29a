/*
 * Sizes a registered child view to a fixed fraction of this layout's own measured size. The first
 * layout pass records this layout's width and height once. setScaledLayoutView stores the target
 * view and factor. The next onLayout computes the scaled size and applies it to that view as its
 * LinearLayout parameters.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrero.lib.Logger;

public class TransactionPrintReceiptLinearLayoutWithMeasureWH extends LinearLayout {
	private static final String m_className = "TransactionPrintReceiptLinearLayoutWithMeasureWH";
	
	private Context m_context;
	private int m_width;
	private int m_height;
	
	private View m_scaledView;
	private float m_scaleFactor;
	
	private boolean m_bSetScaledView;
	private boolean m_bSetLayoutParameter;
	
	public TransactionPrintReceiptLinearLayoutWithMeasureWH(Context context) {
        super(context);
        
        init(context);
    }
	
	public TransactionPrintReceiptLinearLayoutWithMeasureWH(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context);
    }
    
    public TransactionPrintReceiptLinearLayoutWithMeasureWH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init(context);
    }
    
	private void init(Context context) {
		m_context = context;
		
		m_width = -1;
		m_height = -1;
		
		m_bSetScaledView = false;
		
		m_scaledView = null;
		m_scaleFactor = 1.0f;
		
		m_bSetLayoutParameter = false;
	}
	
	/**
	 * Clearing the applied flag lets a newly given view or factor be applied on the next layout
	 * pass. Nothing happens until a pass runs.
	 */
	public void setScaledLayoutView(View scaledView, float scaleFactor) {
		m_bSetScaledView = false;
		m_scaledView = scaledView;
		m_scaleFactor = scaleFactor;
	}
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	
    	// The size is captured only once, so later resizes of this layout do not change the scaled
    	// size.
    	if(m_bSetLayoutParameter == false) {
    		m_width = (r - l);
        	m_height = (b - t);
    		
        	if((m_width > -1) && (m_height > -1)) {
        		m_bSetLayoutParameter = true;
        		
        		Logger.i(m_className, "m_width: "+m_width+", m_height: "+m_height);
        	}
    	}
    	
    	if((m_width > -1) && (m_height > -1)) {
	        if((m_scaledView != null) && (m_bSetScaledView == false)) {
	        	Logger.i(m_className, "onLayout, task2");
        		
	        	m_bSetScaledView = true;
	        	
	        	// The cast truncates toward zero: a width of 401 with factor 0.5 gives 200.
	        	int scaledWidth = (int) (m_width * m_scaleFactor);
	        	int scaledHeight = (int) (m_height * m_scaleFactor);
	        			
	        	Logger.i(m_className, "onLayout, task2, scaledWidth: "+scaledWidth+", scaledHeight: "+scaledHeight);
	        			
	        	final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(scaledWidth, scaledHeight);
	        	
	        	// The new parameters are posted rather than set directly, so the child's layout
	        	// change happens after this layout pass returns.
	        	new Handler().post(new Runnable() {
	        		public void run() {
	        			m_scaledView.setLayoutParams(lp);
	        		}
	        	});
	        }
    	}
    }
}
