/*
 * Counts CJK ideographs in a string through a shared instance that is created lazily.
 */
package com.ralrero.lib;

public class FontHelper
{
	private static String m_className = "FontHelper";
	private static FontHelper m_inst = null;
	
	public static FontHelper getInstance(boolean blnResetInstance)
	{
		if(blnResetInstance == true) {
			if(m_inst != null) {
				m_inst = null;
			}
		}
		
		return getInstance();
	}
	
	public static FontHelper getInstance()
	{
		if(m_inst == null) {
			m_inst = new FontHelper();
		}

		return m_inst;
	}

	/**
	 * Checks each char on its own and counts only the three listed blocks; for example "ab中文"
	 * gives 2. Characters outside the basic plane arrive as surrogate halves and are not counted.
	 */
	public int countCJK(String src)
	{
		int counter = 0;

		int length = src.length();

		for(int i = 0; i < length; i++) {
			char c = src.charAt(i);

			Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);

			if((Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(unicodeBlock))
					|| (Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
							.equals(unicodeBlock))
					|| (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
							.equals(unicodeBlock))) {
				counter++;
			}
		}

		return counter;
	}
}
