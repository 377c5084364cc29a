/*
 * Shows a title and a message taken from the launching intent's extras. The title row is made
 * visible only when a title extra is present. Pressing back or tapping the view wired to
 * onClick_translucent finishes the activity and suppresses the exit transition.
 */
package com.ralrero.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowStringActivity extends CustomBaseActivity {
	private static final String m_className = "ShowStringActivity";
	private LinearLayout m_ll_title_conatiner;
	private TextView m_tv_title;
	private TextView m_tv_msg;
	private LinearLayout m_mainll;

	private String m_strTitle;

	private String m_strData;

	/**
	 * Extra keys callers must use when building the launching intent.
	 */
	public static String KEY_INPUTTITLE = "inputtitle";
	public static String KEY_INPUTSTRING = "inputstring";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater mInf =getLayoutInflater();
        final View m_mainview = mInf.inflate(R.layout.activity_showstring, null);
        m_mainll = (LinearLayout) m_mainview;
        setContentView(m_mainll);

        m_ll_title_conatiner = (LinearLayout) m_mainll.findViewById(R.id.title_container);
        m_tv_title = (TextView) m_mainll.findViewById(R.id.tv_title);
        m_tv_msg = (TextView) m_mainll.findViewById(R.id.tv_msg);

		fetchInput();

        // The title container's default visibility comes from the layout; it is forced visible
        // only when a title was supplied.
        if ( m_strTitle != null ) {
            m_ll_title_conatiner.setVisibility(View.VISIBLE);
            m_tv_title.setText(m_strTitle);
        }

        m_tv_msg.setText(m_strData);
	}

    private void fetchInput() {
        Bundle bundle = getIntent().getExtras();

        // A missing title becomes null, which hides the title row. A missing message becomes "",
        // so setText receives an empty string.
        m_strTitle = bundle.getString(KEY_INPUTTITLE, null);
        m_strData = bundle.getString(KEY_INPUTSTRING, "");
    }

	@Override
	public void onBackPressed() {
		endActivityWithoutAnimation();
	}

	/**
	 * Calls overridePendingTransition(0, 0) after finish so that no close animation plays. It uses
	 * m_context, which is inherited and cast to Activity.
	 */
	private void endActivityWithoutAnimation() {
		endActivity();
		((Activity)m_context).overridePendingTransition(0,0);
	}

	private void endActivity() {
		finish();
	}

	/**
	 * Gives the same animation-free exit as the back button.
	 */
	public void onClick_translucent(View view) {
		endActivityWithoutAnimation();
	}

    /**
     * Overrides the inherited handler with an empty body, so clicks routed here do nothing.
     */
    @Override
    public void onClick_noeffect(View view) {

    }
}
