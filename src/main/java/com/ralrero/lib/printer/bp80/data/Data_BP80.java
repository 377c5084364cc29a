/*
 * Holds one ESC-prefixed printer command as separate command, prefix and data byte arrays, and
 * joins them into a single packet on demand. getPacket calls refresh, which rebuilds
 * m_tempPacketArray from the current fields on each call. The copy constructor duplicates all
 * three arrays, so a copy can be edited without changing its source.
 */
package com.ralrero.lib.printer.bp80.data;

import com.ralrero.lib.Logger;
import com.ralrero.lib.printer.bp80.constant.BTPrinterProtocolConstant;
import com.ralrero.lib.sp530.data.Data_packetBase;

@Deprecated
public class Data_BP80 extends Data_packetBase {
	private static final String m_className=Data_BP80.class.getSimpleName();

	public byte m_ESC ;
	public byte[] m_commandCodeArray ;
	public byte[] m_prefixDataArray;
	public byte[] m_dataArray;

	/**
	 * Holds the last packet built by load2tempPacket; it stays null until getPacket or refresh
	 * runs, and the copy constructor does not carry it over.
	 */
	public byte[] m_tempPacketArray;


	public Data_BP80(Data_BP80 src) {
		super();
		init();
		load(src);
	}
	public Data_BP80() {
		super();
		init();
	}
	private void init() {
		m_ESC = BTPrinterProtocolConstant.ESC_VAL;
		m_commandCodeArray=null;
		m_prefixDataArray=null;
		m_dataArray=null;
		m_tempPacketArray=null;
	}
	/**
	 * src must be non-null; its null arrays stay null here, and the others are copied element by
	 * element into new arrays.
	 */
	private void load(Data_BP80 src) {
		this.m_ESC = src.m_ESC;
		//commandCode
		if (src.m_commandCodeArray==null) {
			this.m_commandCodeArray=null;
		} else {
			this.m_commandCodeArray=new byte[src.m_commandCodeArray.length];
			System.arraycopy(src.m_commandCodeArray,  0, this.m_commandCodeArray, 0, src.m_commandCodeArray.length);
		}

		//prefixData
		if (src.m_prefixDataArray==null) {
			this.m_prefixDataArray=null;
		} else {
			this.m_prefixDataArray=new byte[src.m_prefixDataArray.length];
			System.arraycopy(src.m_prefixDataArray,  0, this.m_prefixDataArray, 0, src.m_prefixDataArray.length);
		}

		//data
		if (src.m_dataArray==null) {
			this.m_dataArray=null;
		} else {
			this.m_dataArray=new byte[src.m_dataArray.length];
			System.arraycopy(src.m_dataArray,  0, this.m_dataArray, 0, src.m_dataArray.length);
		}


	}
	private void load2tempPacket() {

		int temp_prefixData_len=0;
		int temp_commandCode_len=0;
		int temp_data_len=0;
		int temp_packet_len = 0;

		if (m_prefixDataArray==null) {
			temp_prefixData_len=0;
		} else {
			temp_prefixData_len=m_prefixDataArray.length;
		}
		if (m_commandCodeArray==null) {
			temp_commandCode_len=0;
		} else {
			temp_commandCode_len=m_commandCodeArray.length;
		}

		if (m_dataArray==null) {
			temp_data_len=0;
		} else {
			temp_data_len=m_dataArray.length;
		}



		// Null arrays count as length 0; for example, a command {'K'} with 2 prefix bytes and 10
		// data bytes gives 1+1+2+10 = 14 bytes, with the prefix at offset 2 and the data at offset
		// 4.
		temp_packet_len = 1+temp_commandCode_len+temp_prefixData_len+temp_data_len;

		// ESC , command,   prefixData ,  data
		m_tempPacketArray = new byte[temp_packet_len];
		// The first byte is always the constant ESC_VAL, not m_ESC.
		m_tempPacketArray [0]=BTPrinterProtocolConstant.ESC_VAL;
		int offset=1;

		// A missing command is only logged; the packet is still built, with the prefix and data
		// placed right after ESC.
		if (temp_commandCode_len==0) {
			Logger.w(m_className, "m_commandCodeArray is NULL");
		} else {
			System.arraycopy(m_commandCodeArray , 0, m_tempPacketArray, 1, temp_commandCode_len);
			offset = offset+temp_commandCode_len;

		}

		if (temp_prefixData_len>0) {
			System.arraycopy(m_prefixDataArray, 0, m_tempPacketArray, offset, temp_prefixData_len);
			offset = offset+temp_prefixData_len;
		}
		if (temp_data_len>0) {
			System.arraycopy(m_dataArray, 0, m_tempPacketArray, offset, temp_data_len);
		}

	}
	public void refresh() {
		load2tempPacket();
	}
	/**
	 * Each call allocates a new array, so a packet returned earlier is not altered by later edits
	 * or later calls.
	 */
	public byte[] getPacket() {
		refresh();
		return m_tempPacketArray;
	}
}
