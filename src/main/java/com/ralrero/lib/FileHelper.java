/*
 * Lists the names of entries directly inside a directory, optionally keeping only names that end
 * with a given suffix. The external-storage variants prefix the path with
 * Environment.getExternalStorageDirectory(). Every overload funnels into getFilenameList(dir,
 * extension), and callers reach it through a lazily created shared instance.
 */
package com.ralrero.lib;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 
 * Help to do file functions
 * 
 * 
 */
public class FileHelper {
	private static final String m_className = "FileHelper";
	private static FileHelper m_inst = null;
	
	public static FileHelper getInstance(boolean isNew) {
		if (isNew) {
			m_inst = null;
		}
		return getInstance();
	}

	public static FileHelper getInstance() {
		if (m_inst == null) {
			m_inst = new FileHelper();
		}
		return m_inst;
	}

	private FileHelper() {
		init();
	}

	public List<String> getFilenameListFromExternalStorage(String dir) {
		return getFilenameList(Environment.getExternalStorageDirectory() + "/" + dir);
	}

	public List<String> getFilenameListFromExternalStorage(String dir, String extension) {
		return getFilenameList(Environment.getExternalStorageDirectory() + "/" + dir, extension);
	}

	public List<String> getFilenameList(String dir) {
		return getFilenameList(dir, null);
	}

	public List<String> getFilenameList(String dir, String extension) {
		Logger.i(m_className, "getFilenameList, dir: " + dir);
		List<String> nameList = null;
		// listFiles returns null when the path is not a readable directory, and the method then
		// returns null as well.
		File[] flist = (new File(dir)).listFiles();
		if (flist == null) {
			Logger.w(m_className, "getFilenameList, flist is NULL");
			return null;
		}
		// File sorts by its abstract path name, so names come out in that order. Subdirectories
		// are listed alongside files.
		Arrays.sort(flist);
		for (int i = 0; i < flist.length; i++) {
			String name = flist[i].getName();
			boolean bOK = true;

			// A null or empty extension keeps every entry. The match is a case-sensitive suffix
			// test, so "txt" also matches "mytxt".
			if (extension != null && !extension.equals("")) {
				bOK = name.endsWith(extension);
			}
			if (bOK) {
				// The list is created only on the first match, so an empty directory or a
				// directory with no matches returns null, not an empty list.
				if (nameList == null) {
					nameList = new ArrayList<String>();
				}
				nameList.add(name);
			}
		}
		return nameList;
	}

	private void init() {
		
	}
}
