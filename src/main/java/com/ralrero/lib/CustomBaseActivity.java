/*
 * Base activity that passes its create, start, resume, pause, stop and destroy callbacks, plus its
 * action bar and progress dialog requests, to a CustomBaseActivityCommonClass helper. The helper
 * is created in onCreate, so every delegating method depends on onCreate having run first.
 */
package com.ralrero.lib;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class CustomBaseActivity extends Activity{
	private static final String m_className = "CustomBaseActivity";
	
	protected Context m_context;
	protected CustomBaseActivityCommonClass m_activitycommmon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_context = this;
		m_activitycommmon = new CustomBaseActivityCommonClass(this);
		m_activitycommmon.onCreate(savedInstanceState, this);
	}

	@Override
	protected void onDestroy() {
		// The helper is torn down before super.onDestroy, the reverse of the other callbacks,
		// which forward after the superclass has run.
		m_activitycommmon.onDestroy(this);

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		m_activitycommmon.onStart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		m_activitycommmon.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_activitycommmon.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_activitycommmon.onResume();
	}
	
	/**
	 * Reads flags kept by the helper; the activity holds no pause or stop state of its own.
	 */
	public boolean isOnPause()
	{
		return m_activitycommmon.m_bOnPause;
	}

	public boolean isOnStop()
	{
		return m_activitycommmon.m_bOnStop;
	}

	public void setActionBarDefaultStyle_noTab(ActionBar bar){
		m_activitycommmon.setActionBarDefaultStyle_noTab(bar);
	}
	public void setActionBarDefaultStyle(ActionBar bar){
		m_activitycommmon.setActionBarDefaultStyle(bar);
	}
	public void setProgressDialogMessage(String aMsg){
		m_activitycommmon.setProgressDialogMessage(aMsg);
	}
	
	public boolean isShowProgressDialog(){
		return m_activitycommmon.isShowProgressDialog();
	}
	
	public void showProgressDialog(){
		m_activitycommmon.showProgressDialog();
	}
	
	public void showProgressDialogAndDismissInTimeSlot(long aTMillis){
		m_activitycommmon.showProgressDialogAndDismissInTimeSlot(aTMillis);
	}
	
	public void dismissProgressDialog(){
		m_activitycommmon.dismissProgressDialog();
	}
	
	public void dismissProgressDialogRunOnUiThread(){
		// Posts the dismissal to the UI thread so a background thread can end the dialog; on the
		// UI thread runOnUiThread runs it at once.
		this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
	}

	// the on click and do nothing
	public void onClick_noeffect(View v) {
	}
}
