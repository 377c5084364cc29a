/*
 * Path constants: a ralrero folder under Android's external storage root, its data subfolder, and
 * a bare data folder name for internal use.
 */
package com.ralrero.lib.conf;

import android.os.Environment;

public class RalreroPathClass {

	//global
	public final static String ROOTDIR = "ralrero";
	public final static String EXTERNAL_ROOTPATH = Environment.getExternalStorageDirectory().getPath() + "/" + ROOTDIR;
	public final static String EXTERNAL_DATAPATH = EXTERNAL_ROOTPATH + "/" + "data";

	//internal
	public final static String DATADIR = "data";

}
