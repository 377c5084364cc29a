package com.ralrero.lib.sp530app.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrero.lib.ByteHexHelper;

/**
 * Keeps the mutual-authentication state with the terminal across restarts, in the app's
 * SharedPreferences: the session key, the terminal's random message it came from, and the
 * application-layer sequence number.
 */
public class SkeyForMutuAuthHelper {
	private static final String PREFS_NAME = "sp530_mutuauth";
	private static final String KEY_SEQNO = "seqno";
	private static final String KEY_RXMSG = "rxmsg";
	private static final String KEY_SKEY = "skey";

	private static SkeyForMutuAuthHelper m_inst = null;

	public static SkeyForMutuAuthHelper getInstance() {
		if (m_inst == null) {
			m_inst = new SkeyForMutuAuthHelper();
		}
		return m_inst;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 1, the protocol helper's first number, until one has been stored.
	 */
	public int getSeqnoForApplicationLayer(Context context) {
		return prefs(context).getInt(KEY_SEQNO, 1);
	}

	public void setSeqnoForApplicationLayer(Context context, int seqno) {
		prefs(context).edit().putInt(KEY_SEQNO, seqno).apply();
	}

	public byte[] getRxmsg(Context context) {
		return getBytes(context, KEY_RXMSG);
	}

	public void setRxmsg(Context context, byte[] rxmsg) {
		setBytes(context, KEY_RXMSG, rxmsg);
	}

	public void removeRxmsg(Context context) {
		prefs(context).edit().remove(KEY_RXMSG).apply();
	}

	public byte[] getSkey(Context context) {
		return getBytes(context, KEY_SKEY);
	}

	public void setSKey(Context context, byte[] sKey) {
		setBytes(context, KEY_SKEY, sKey);
	}

	public void removeSKey(Context context) {
		prefs(context).edit().remove(KEY_SKEY).apply();
	}

	private byte[] getBytes(Context context, String key) {
		return ByteHexHelper.getInstance().hexStringToByteArray(prefs(context).getString(key, null));
	}

	/**
	 * A null value removes the entry.
	 */
	private void setBytes(Context context, String key, byte[] value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, ByteHexHelper.getInstance().bytesArrayToHexString(value));
		}
		editor.apply();
	}
}
