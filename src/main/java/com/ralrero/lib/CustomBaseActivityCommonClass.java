/*
 * Holds lifecycle flags and one progress dialog for an activity that forwards its onCreate,
 * onStart, onResume, onPause, onStop and onDestroy callbacks into the matching methods here.
 * showProgressDialog creates the dialog. showProgressDialogAndDismissInTimeSlot also posts a
 * delayed message to an internal Handler that later calls dismissProgressDialog. onDestroy
 * dismisses the dialog, drops pending messages and sets the destroy flag, so a late message does
 * nothing. The constructor's context must be an Activity, because several methods cast it.
 */
package com.ralrero.lib;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * 
 * 
 * A common interface for CustomBaseActivity
 * 
 * 
 */
public class CustomBaseActivityCommonClass {
	private static final String m_className = "CustomBaseActivityCommonClass";
	protected Context m_context = null;
	/**
	 * These flags change only in the forwarding methods. m_bOnCreate is true only from onCreate
	 * until the first onResume.
	 */
	public boolean m_bOnCreate = false, m_bOnDestroy = false, m_bOnStop = false, m_bOnPause = false;
	
	// message that dismisses the progress dialog after a delay
	private final int MSG_HANDLER_DISMISSPROGRESSDIALOG = 1000;
	/**
	 * Holds at most one dialog. showProgressDialog sets it and dismissProgressDialog nulls it, so
	 * the next show builds a fresh dialog.
	 */
	private ProgressDialog m_progressDialog = null;
	/**
	 * Handler() with no Looper binds to the constructing thread's Looper, so the object must be
	 * built on a thread that has one, such as the UI thread.
	 */
	private Handler m_handler = null;
	
	
	/**
	 * The handler is built at construction so the delayed-dismiss path and onDestroy can use
	 * m_handler without null checks.
	 */
	public CustomBaseActivityCommonClass(Context context) {
		super();
		m_context = context;
		
		initHandler();
	}
	
	private void initHandler() {
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Logger.i(m_className, "Handler message: " + msg.what);
				
				// dismiss only while not destroyed
				if (msg.what == MSG_HANDLER_DISMISSPROGRESSDIALOG && !m_bOnDestroy) {
					dismissProgressDialog();
				}
			}
		};
	}
	
	public void onCreate(Bundle savedInstanceState, Activity activity) {
		m_bOnCreate = true;
		m_bOnDestroy = false;
	}

	public void onDestroy(Activity activity) {
		dismissProgressDialog();
		// Passing null removes every pending callback and message on this handler, including any
		// scheduled dismiss.
		m_handler.removeCallbacksAndMessages(null);
		
		m_bOnDestroy = true;
	}

	public void onStart() {
		m_bOnStop = false;
	}

	public void onStop() {
		m_bOnStop = true;
	}
	
	public void onPause() {
		m_bOnPause = true;
	}

	public void onResume() {
		m_bOnCreate = false;
		m_bOnPause  = false;
	}
	
	public void setActionBarDefaultStyle_noTab(ActionBar actionBar) {
		if (actionBar == null) {
			return;
		}

		int actionBarTitleViewId = m_context.getResources().getIdentifier("action_bar_title", "id", "android");
		TextView actionBarTitle = (TextView) ((Activity)m_context).findViewById(actionBarTitleViewId);

		actionBar.setHomeButtonEnabled(false); // disable the home button
	}
	
	public void setActionBarDefaultStyle(ActionBar actionBar) {
		// Applies the no-tab style first and then switches to tab navigation. A null action bar
		// makes both steps no-ops.
		setActionBarDefaultStyle_noTab(actionBar);
		if (actionBar != null) {
			// Set tabs as primary mode, so tabs will be always displayed
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		}
	}
	
	public void setProgressDialogMessage(String strMessage) {
		// The text changes only while a dialog is showing. A call made before showProgressDialog
		// is dropped, not stored.
		if (isShowProgressDialog()) {
			m_progressDialog.setMessage(strMessage);
		}
	}

	public boolean isShowProgressDialog() {
		boolean bRet = false;
		if (m_progressDialog != null && m_progressDialog.isShowing()) {
			bRet = true;
		}
		return bRet;
	}
	
	public void showProgressDialog() {
		try {
			// A dialog that is already showing is reused, so repeated calls never stack a second
			// dialog.
			if (!isShowProgressDialog()) {
				// no dialog for a finishing activity
				if (((Activity)m_context).isFinishing()) {
					return;
				}
				
				// The dialog is indeterminate (true) and not cancelable (false), so the back key
				// cannot close it. It has an empty title and its message comes from a string
				// resource.
				m_progressDialog = ProgressDialog.show(m_context,
						"",
						ResourcesHelper.getBaseContextString(m_context, R.string.prompt_please_wait_message)
						, true, false);
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * The timer is queued even when showProgressDialog showed nothing, and then the later dismiss
	 * finds nothing to close. Each call queues its own message, so after two calls the shorter
	 * delay closes the dialog. Example: 3000 closes it after about 3 seconds unless onDestroy runs
	 * first.
	 */
	public void showProgressDialogAndDismissInTimeSlot(long lTimeSlot) {
		showProgressDialog();

		m_handler.sendEmptyMessageDelayed(MSG_HANDLER_DISMISSPROGRESSDIALOG, lTimeSlot);
	}

	public void dismissProgressDialog() {
		try {
			if (isShowProgressDialog()) {
				m_progressDialog.dismiss();
				m_progressDialog = null;
			}
		}
		catch (Exception e) {
			
		}
	}
}
