package com.ralrero.lib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * 
 * 
 * Help to do Uri for file functions
 * 
 * 
 */
public class FileUriHelper {
	private static final String m_className = "FileUriHelper";
	private static FileUriHelper m_inst = null;
	
	public static FileUriHelper getInstance(boolean isNew) {
		if (isNew) {
			m_inst = null;
		}
		return getInstance();
	}

	public static FileUriHelper getInstance() {
		if (m_inst == null) {
			m_inst = new FileUriHelper();
		}
		return m_inst;
	}

	private FileUriHelper() {
		init();
	}
	
	public String getDisplayName(Context context, Uri uri) {
		String displayName = null;
		if (context == null) {
			Logger.w(m_className, "getDisplayName, context is NULL");
			return displayName;
		}
		
		if (uri == null) {
			Logger.w(m_className, "getDisplayName, Uri is NULL");
			return displayName;
		}
		String uriString = uri.toString();
		if (uriString == null) {
			Logger.w(m_className, "getDisplayName, uriString is NULL");
			return displayName;
		}
		
		if (uriString.startsWith("content://")) {
		    //content://com.android.providers.media.documents/document/image:15464
		    Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
		    // A null cursor ends the lookup with null rather than an empty name.
		    if (returnCursor == null) {
		    	Logger.w(m_className, "getDisplayName, returnCursor is NULL");
		    	return displayName;
		    }
		    
		    // A missing column gives index -1, and an empty cursor fails to move to the first row.
		    // In both cases getString throws, the catch yields "" instead of null, and finally
		    // closes the cursor every time.
		    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
		    returnCursor.moveToFirst();
		    try {
				displayName = returnCursor.getString(nameIndex);
		    }
		    catch (Exception ex) {
		    	Logger.w(m_className, "ex: " + ex.toString());
		    	displayName = "";
		    }
		    finally {
		    	returnCursor.close();
		    }
		}
		else if (uriString.startsWith("file://")) {
		    //file:///storage/emulated/0/mykad/zip/nth_1.zip
		    File myFile = new File(uriString);
		    displayName = myFile.getName();
		}
		return displayName;
	}
	
	public String getExtension(String filename) {
		String extension = "";
		if (filename != null) {
			// Example: "archive.tar.gz" gives ".gz" with the dot included, "readme" gives "", and
			// ".hidden" gives ".hidden".
			int i = filename.lastIndexOf(".");
			// no dot means no extension
			if (i >= 0) {
				extension = filename.substring( i );
			}
		}
		return extension;
	}

	private void init() {
		
	}
}
