/*
 * Parses one item block into a name (m_item), an instruction (m_ins), data (m_data) and a goto
 * target (m_goto). load runs parse, which strips spaces, tabs and comments, and then fillinData,
 * which puts the current time in place of [PC_DATETIME]. It then splits the result at "//" and
 * reads each field by its key. A final pass rewrites a length placeholder in the hex data.
 */
package com.ralrero.lib.data;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.TimeStringHelper;

import java.util.Scanner;

public class Data_ptl_item {

	public static final String DEFAULT_TIME_FORMAT = "yyyyMMddHHmmss";
	//key
	public static final String KEY_ITEM = "//ITEM:";
	public static final String KEY_INS = "//INS=";
	public static final String KEY_GOTO = "//GOTO=";
	public static final String KEY_COMMENT = "//";
	//value-detail(cont.)
	public static final String KEY_FILLIN_PC_DATETIME = "[PC_DATETIME]";

	//property
	private static final String m_className = "Data_ptl_item";
	/**
	 * The block exactly as passed to load; it stays null until load runs.
	 */
	public String m_strRawData;
	public String m_item;
	public String m_ins;
	public String m_data;
	public String m_goto;

	//constructor
	public Data_ptl_item() {
		init();
	}

	public Data_ptl_item(String str) {
		init();
		load(str);
	}

	//initialize
	private void init() {
		m_strRawData = null;
		m_item = "";
		m_ins = "";
		m_data = "";
		m_goto = "";
	}

	//method
	public void load(String str) {
		m_strRawData = str;
		load();
	}

	//実処理
	private void load() {
		String strDraft = m_strRawData;
		strDraft = parse(strDraft);
		strDraft = fillinData(strDraft);
		//check
		String strDataArray[] = strDraft.split("//");
		if (strDataArray != null) {
			for (int i = 0; i < strDataArray.length; i++) {
				String strDataItem = strDataArray[i];
				if (strDataItem != null && !strDataItem.equals("")) {
					String strItem = "//" + strDataItem;
					//ITEM?
					if (strItem.indexOf(KEY_ITEM) == 0) {
						String strTargetTmp = strItem.substring(KEY_ITEM.length());
						m_item = strTargetTmp.replaceAll("[\\r\\n]","");
					}
					//INS?
					else if (strItem.indexOf(KEY_INS) == 0) {
						// The first non-empty line after the key is the instruction. Every later
						// non-empty line is appended to m_data with no separator, and a second INS
						// segment starts over.
						String strTargetTmp = strItem.substring(KEY_INS.length());
						Scanner scanner = new Scanner(strTargetTmp);
						int iLine = 0;
						while (scanner.hasNextLine()) {
							String strLine = scanner.nextLine();
							if (strLine != null && !strLine.equals("")) {
								iLine++;
								if (iLine == 1) {
									m_ins = strLine;
									m_data = "";
								} else {
									m_data+=strLine;
								}
							}
						}
					}
					//GOTO?
					else if (strItem.indexOf(KEY_GOTO) == 0) {
						String strTargetTmp = strItem.substring(KEY_GOTO.length());
						//改行除去
						String strRet = strTargetTmp.replaceAll("[\\r\\n]","");
						m_goto = strRet;
					}
				}
			}
		}
		//counter-process for auto length (l) function
		ByteHexHelper bbHelper = ByteHexHelper.getInstance();
		// When the instruction's first byte is 0x11 and data bytes 4 and 5 are both 0xFF, those
		// two bytes are replaced by the big-endian count of bytes after byte 5. Example: 10 data
		// bytes give a count of 4, so bytes 4 and 5 become 00 04. A count below one leaves the
		// placeholder in place and only logs a warning.
		byte bIns[] = bbHelper.hexStringToByteArray(m_ins);
		if (bIns != null && bIns.length >0) {
			if (bIns[0] == 0x11) {
				byte bData[] = bbHelper.hexStringToByteArray(m_data);
				if (bData != null && bData.length >= 6) {
					if (bData[4] == (byte)0xFF && bData[5] == (byte)0xFF) {
						int iLengthData = bData.length - 6;
						if (iLengthData < 1) {
							Logger.w(m_className, "load, len_data for autolength is less than 1, val: "+iLengthData);
						} else {
							bData[4] = (byte)((iLengthData>>8) & 0xFF);
							bData[5] = (byte)(iLengthData & 0xFF);
							m_data = bbHelper.bytesArrayToHexString(bData);
						}
					}
				}
			}
		}
	}

	private String fillinData(String strData) {
		String strRet = strData;
		if (strData == null) {
			Logger.w(m_className, "fillinData, strData is NULL");
		} else {
			String strDateTime = TimeStringHelper.getInstance().getCurrentTimeString(DEFAULT_TIME_FORMAT);
			strRet = strData.replace(KEY_FILLIN_PC_DATETIME, strDateTime);
		}
		return strRet;
	}

	private String parse(String str) {

		//空白除去
		String strRet = str.replaceAll("[ \\t]", "");
		//コメント行除去
		strRet = removeComment(strRet);
		return strRet;
	}

	/**
	 * Drops empty lines and cuts each line at its comment marker. A line starting with a field key
	 * keeps its own leading "//" and is cut only at a second one. Example: for "//INS=11//send",
	 * the second marker is at index 6 of "INS=11//send", plus 2 gives 8, which keeps "//INS=11".
	 * Any other line starting with "//" becomes an empty line.
	 */
	private String removeComment(String str) {
		String strRet = "";
		Scanner scanner = new Scanner(str);
		while (scanner.hasNextLine()) {
			String strLine = scanner.nextLine();
			if (strLine != null && !strLine.equals("")) {
				int iCommentIdx = strLine.indexOf("//");
				if (iCommentIdx >-1) {
					//fieldの途中からのコメント行は含む
					if (iCommentIdx == 0 && isField(strLine)) {
						String strTmp = strLine.substring(KEY_COMMENT.length());
						iCommentIdx = strTmp.indexOf(KEY_COMMENT);
						if (iCommentIdx >-1) {
							iCommentIdx += KEY_COMMENT.length();
						} else {
							iCommentIdx = -1;
						}
					}
					if (iCommentIdx > -1) {
						String strSub = strLine.substring(0, iCommentIdx);
						strRet+=strSub+"\n";
					} else {
						strRet += strLine+"\n";
					}
				} else {
					strRet += strLine+"\n";
				}
			}
		}
		return strRet;
	}

	/**
	 * True when the line starts with the item, instruction or goto key. parse has already removed
	 * spaces, so "// INS =" also matches.
	 */
	private boolean isField(String str) {
		boolean bRet = false;
		if (str != null && !str.equals("")) {
			if (str.indexOf(KEY_ITEM) == 0) {
				return true;
			} else if (str.indexOf(KEY_INS) == 0) {
				return true;
			} else if (str.indexOf(KEY_GOTO) == 0) {
				return true;
			}
		}
		return bRet;
	}

	/**
	 * The string form is only the item name.
	 */
	@Override
	public String toString() {
		return m_item;
	}
}
