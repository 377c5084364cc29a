/*
 * Public holder for a record id, import date value and data bytes, starting at -1, -1 and null.
 */
package com.ralrero.lib.data;

public class Data_dbTransSummaryDetail {
	public int m_id;
	public long m_importDate;
	public byte[] m_dataBuf;


	public Data_dbTransSummaryDetail(){
		init();
	}

	private void init(){
		m_id = -1;
		m_importDate = -1;
		m_dataBuf = null;
	}

}
