/*
 * Reads this application's own package metadata through the package manager and exposes its
 * version code and version name. A lazily created singleton holds no state, and both getters go
 * through one private lookup that logs and returns null on failure, which each getter turns into a
 * fallback value.
 */
package com.ralrero.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AndroidHelper {
	private static final String m_className = "AndroidHelper";

	private static AndroidHelper m_inst = null;
	
	public static AndroidHelper getInstance(){
		if(m_inst==null){
			m_inst = new AndroidHelper();
		}
		return m_inst;
	}

	private AndroidHelper(){
		
	}
	
	


	private PackageInfo getPackageInfo(Context _ctx) {
		PackageInfo info = null;
		try {
			info = _ctx.getPackageManager().getPackageInfo(
					_ctx.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (Exception e) {
			Logger.e(getClass().getSimpleName(), "Name not found: " + e.toString());
		}
		return info;
	}

	public int getVersion(Context _ctx) {
		// Stays -1 when the package lookup failed, so callers can tell a missing version from a
		// real code.
		int version = -1;
		PackageInfo packageInfo =  getPackageInfo(_ctx);
		if(packageInfo!=null) {
			version = packageInfo.versionCode;
		}
		return version;
	}

	public String getVersionName(Context _ctx) {
		String versionName = "";
		PackageInfo packageInfo =  getPackageInfo(_ctx);
		if(packageInfo!=null) {
			versionName = packageInfo.versionName;
		}
		return versionName;
	}

}
