/*
 * Shows the app's version name and version code in a title-less screen, read through AndroidHelper
 * and prefixed with labels from string resources. The OK button, the back key and
 * onClick_translucent all close it through endActivity, which finishes without a transition
 * animation.
 */
package com.ralrero.lib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * VersionInfoActivity
 */

public class VersionInfoActivity extends CustomBaseActivity
{
    // Log tag
    private static final String m_className 	= "VersionInfoActivity";

    // UI Element
    private LinearLayout m_mainll;

    private Button m_btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String versionName_wcolon = ResourcesHelper.getBaseContextString(m_context, R.string.version_wcolon);
        String buildNo_wcolon = ResourcesHelper.getBaseContextString(m_context, R.string.build_wcolon);

        // requestWindowFeature has to run before setContentView, since Android rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = getLayoutInflater();
        m_mainll = (LinearLayout)inflater.inflate(R.layout.activity_versioninfo, null);
        setContentView(m_mainll);

        AndroidHelper androidHelper = AndroidHelper.getInstance();
        TextView tv = null;
        String token = "";

        // Version
        tv = (TextView)m_mainll.findViewById(R.id.setting_versionname);
        // Each text view is filled only if the layout has it.
        if (tv != null)
        {
            token = versionName_wcolon + androidHelper.getVersionName(m_context);
            tv.setText(token);
        }

        // Build number
        tv = (TextView)m_mainll.findViewById(R.id.setting_versioncode);
        if (tv != null)
        {
            int versionCode = androidHelper.getVersion(m_context);
            token = "" + versionCode;
            if ( (token != null) && !token.equals("") )
            {
                token = buildNo_wcolon + token;
                tv.setText(token);
            }
        }

        // Button OK
        m_btn_ok = (Button)m_mainll.findViewById(R.id.btn_ok);
        final View.OnClickListener tmp_click = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clicks are ignored while the base class's isOnPause reports true.
                boolean bOnPause = isOnPause();
                if (bOnPause)
                {
                    return;
                }

                endActivity();
            }
        };

        m_btn_ok.setOnClickListener(tmp_click);
    }

    /**
     * Public with a single View parameter, the form a layout's onClick attribute can bind to.
     */
    public void onClick_translucent(View v)
    {
        endActivity();
    }

    @Override
    public void onBackPressed()
    {
        endActivity();
    }

    private void endActivity()
    {
        finish();

        this.overridePendingTransition(0, 0);
    }

}
