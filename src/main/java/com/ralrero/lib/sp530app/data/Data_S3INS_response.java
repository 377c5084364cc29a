package com.ralrero.lib.sp530app.data;

import com.ralrero.lib.sp530app.constant.FullEmvEnum.TRANSACTIONSTATUS;

/**
 * Result of a command run, handed to its finish callback: the state the run ended in and the
 * data of the terminal's response (its first byte is the response code), or null without one.
 */
public class Data_S3INS_response {
	public TRANSACTIONSTATUS m_status;
	public byte[] m_dataBuf;

	public Data_S3INS_response(TRANSACTIONSTATUS status, byte[] dataBuf) {
		m_status = status;
		m_dataBuf = dataBuf;
	}
}
