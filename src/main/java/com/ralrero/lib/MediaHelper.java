package com.ralrero.lib;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the media scanner out of the library's own folders: a ".nomedia" file in a folder tells
 * the gallery and music apps not to index the files in it.
 */
public class MediaHelper {
	private static final String m_className = "MediaHelper";

	/**
	 * Creates the folder at the absolute path if needed, and an empty .nomedia file in it. An
	 * existing file is left as it is; errors are logged.
	 */
	public static void createRootPathNoMediaFile(String path) {
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			Logger.w(m_className, "createRootPathNoMediaFile, cannot create folder " + path);
			return;
		}
		try {
			new File(dir, ".nomedia").createNewFile();
		} catch (IOException ex) {
			Logger.w(m_className, "createRootPathNoMediaFile, ex: " + ex.toString());
		}
	}
}
