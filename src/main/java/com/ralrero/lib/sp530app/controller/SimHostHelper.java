package com.ralrero.lib.sp530app.controller;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.sp530.ApplicationProtocolHelper;
import com.ralrero.lib.sp530.constant.SimHostConstant;

/**
 * Answers the terminal's online request in place of an acquirer host (for trying transactions
 * without one): a format-zero packet carrying the standard accept or decline response.
 */
public class SimHostHelper {
	private static SimHostHelper m_inst = null;

	public static SimHostHelper getInstance() {
		if (m_inst == null) {
			m_inst = new SimHostHelper();
		}
		return m_inst;
	}

	public byte[] getpacketbuf_responseOnLineRequest(boolean bAccept) {
		String response = bAccept ? SimHostConstant.RESPONSE_STANDARD_ACCEPT : SimHostConstant.RESPONSE_STANDARD_DECLINE;
		byte[] data = ByteHexHelper.getInstance().hexStringToByteArray(response);
		return ApplicationProtocolHelper.getInstance().encapsulateBaseData_ZERO(data).getPacket();
	}
}
