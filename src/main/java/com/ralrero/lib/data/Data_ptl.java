/*
 * Parses a text file of items into Data_ptl_item objects, kept both in file order and in a lookup
 * map. The constructor reads the file through load(File), which passes the whole text to
 * load(String). That method splits the text at each "//ITEM:" marker and builds one item per
 * chunk.
 */
package com.ralrero.lib.data;

import com.ralrero.lib.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Data_ptl {

	//property
	private static final String m_className = "Data_ptl";
	/**
	 * Keyed by the upper-cased item name. With duplicate names, the later item replaces the
	 * earlier one here while the list keeps both; items with an empty name appear only in the
	 * list.
	 */
	public HashMap<String, Data_ptl_item> m_itemHash;
	public List<Data_ptl_item> m_itemList;

	//constructor
	public Data_ptl(File f) {
		init();
		load(f);
	}

	//initialize
	private void init() {
		m_itemList = new ArrayList<Data_ptl_item>();
		m_itemHash = new HashMap<String, Data_ptl_item>();
	}

	/**
	 * A null or missing file leaves the current items untouched, because only load(String) clears
	 * them. The bytes are decoded with the platform default charset.
	 */
	public void load(File f) {
		if (f == null) {
			Logger.w(m_className, "load, File f is NULL");
		} else if (f.exists()) {
			byte buf[] = null;
			FileInputStream fis = null;
			try {
				byte bufRead[] = new byte[(int)(f.length())];
				fis = new FileInputStream(f);
				fis.read(bufRead);
				buf = bufRead;
			} catch (FileNotFoundException ex) {
				Logger.w(m_className, "load f, fnfex: "+ex.toString());
			} catch (IOException ioex) {
				Logger.w(m_className, "load f, ioex: "+ioex.toString());
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException cex) {
						Logger.w(m_className, "load f, close ioex: "+cex.toString());
					}
				}
			}
			if (buf != null) {
				String strData = new String(buf);
				load(strData);
			}
		}
	}

	public void load(String strData) {
		m_itemList.clear();
		m_itemHash.clear();
		// split drops the marker, so the marker is added back before each chunk is parsed. Any
		// non-empty text before the first marker also becomes an item.
		String strDataArray[] = strData.split(Data_ptl_item.KEY_ITEM);
		if (strDataArray == null) {
			Logger.w(m_className, "load, strDataArray is NULL");
		} else {
			for (int i=0; i<strDataArray.length; i++) {
				String strDataItem = strDataArray[i];
				if (strDataItem != null && !strDataItem.equals("")) {
					String strItem = Data_ptl_item.KEY_ITEM+strDataItem;
					Data_ptl_item item = new Data_ptl_item(strItem);
					m_itemList.add(item);
					String strItemItem = item.m_item;
					if (strItemItem != null && !strItemItem.equals("")) {
						strItemItem = strItemItem.toUpperCase();
						m_itemHash.put(strItemItem, item);
					}
				}
			}
			Logger.i(m_className, "load, number of items: "+m_itemList.size());
		}
	}

}
