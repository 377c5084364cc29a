/*
 * Defines single-byte command codes and status values for the Bluetooth printer protocol, plus
 * print commands built as an ASCII letter followed by an optional argument byte. Data_BP80 stores
 * one of these arrays as its command code and puts the ESC byte in front when it assembles a
 * packet, so CMD_BOLD_ON becomes the three bytes 0x1B 0x42 0x31.
 */
package com.ralrero.lib.printer.bp80.constant;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class BTPrinterProtocolConstant {
	/**
	 * Codes 0x00 to 0x08 run consecutively, and CMD_HEADER shares 0x00 with K_CMD_GET_INFO, so the
	 * two cannot be told apart by value.
	 */
	public static final byte CMD_HEADER=0x00;
	public static final byte K_CMD_GET_INFO=0x00;
	public static final byte K_CMD_PRINT_START=0x01;
	public static final byte K_CMD_PRINT_STATUS=0x02;
	public static final byte K_CMD_SETUP_SET=0x03;
	public static final byte K_CMD_SETUP_GET=0x04;
	public static final byte K_CMD_FLASH_UNLOCK=0x05;
	public static final byte K_CMD_FLASH_WRITE=0x06;
	public static final byte K_CMD_CRC32_CALCULATE=0x07;
	public static final byte K_CMD_CRC32_GET_RESULT=0x08;

	/**
	 * Values above 0x7F need the byte cast and are stored as negative numbers, 0xF0 being -16, so
	 * widen them with & 0xFF before comparing them as ints.
	 */
	public static final byte K_CMD_MFG_PRINT_TEST=(byte) 0xF0;
	public static final byte K_CMD_MFG_LED_TEST=(byte) 0xF1;
	public static final byte K_CMD_MFG_BT_TEST=(byte) 0xF2;
	public static final byte K_CMD_MFG_KBD_TEST=(byte) 0xF3;
	public static final byte K_CMD_MFG_SFL_TEST=(byte) 0xF4;
	public static final byte K_CMD_UPDATE_BT_FIRMWARE=0x0D;
	
	public static final byte K_CMD_SET_SERIAL=0x0E;
	public static final byte K_CMD_RESET=0x0F;
	public static final byte K_CMD_MAX=(byte) 0xF1;
	
	public static final int LENGTH_HEADER_PRINTSTART=0x04;
	
	public static final byte VAL_UPDATE_BTFIRMWARE_FIRMWARE=0x01;
	public static final byte VAL_UPDATE_BTFIRMWARE_EEPROM=0x02;
	
	public static final byte VAL_FLASH_UNLOCK=0x01;
	public static final byte VAL_FLASH_LOCK=0x00;
	
	public static final byte VAL_SUCCESS=0x01;
	public static final byte VAL_FAIL=0x00;
	public static final byte VAL_PENDING=0x02;
	public static final byte VAL_KEYPRESSTEST_PAPERFEED=0x01;
	public static final byte VAL_KEYPRESSTEST_POWER=0x00;
	/**
	 * The octal escape \033 is character 27, ASCII ESC; the code takes it as the first char and
	 * narrows it to a byte.
	 */
	public static final byte ESC_VAL=(byte) "\033".toCharArray()[0];

	/**
	 * ON_VAL and OFF_VAL are the ASCII digits '1' (0x31) and '0' (0x30), not the numbers 1 and 0.
	 */
	public static final byte ON_VAL=(byte) "1".toCharArray()[0];
	public static final byte OFF_VAL=(byte) "0".toCharArray()[0];


	public static final byte[] CMD_BOLD_OFF={
		(byte)"B".toCharArray()[0],
		OFF_VAL
	};
	public static final byte[] CMD_BOLD_ON={
		(byte)"B".toCharArray()[0],
		ON_VAL
	};
	public static final byte[] CMD_UNDERLINE_OFF={
		(byte)"U".toCharArray()[0],
		OFF_VAL
	};
	public static final byte[] CMD_UNDERLINE_ON={
		(byte)"U".toCharArray()[0],
		ON_VAL
	};

	public static final byte[] CMD_INVERTED_OFF={
		(byte)"I".toCharArray()[0],
		OFF_VAL
	};
	public static final byte[] CMD_INVERTED_ON={
		(byte)"I".toCharArray()[0],
		ON_VAL
	};

	public static final byte[] CMD_DOUBLEWIDTH_OFF={
		(byte)"W".toCharArray()[0],
		OFF_VAL
	};
	public static final byte[] CMD_DOUBLEWIDTH_ON={
		(byte)"W".toCharArray()[0],
		ON_VAL
	};

	public static final byte[] CMD_DOUBLEHEIGHT_OFF={
		(byte)"H".toCharArray()[0],
		OFF_VAL
	};
	public static final byte[] CMD_DOUBLEHEIGHT_ON={
		(byte)"H".toCharArray()[0],
		ON_VAL
	};

	/**
	 * Font type arguments are the raw numbers 0 to 6, unlike the ASCII digits used by the on/off
	 * commands, so font one is sent as 0x46 0x01.
	 */
	public static final byte[] CMD_SELECTFONTTYPE_ZERO={
		(byte)"F".toCharArray()[0],
		(byte)0
	};
	public static final byte[] CMD_SELECTFONTTYPE_ONE={
		(byte)"F".toCharArray()[0],
		(byte)1
	};
	public static final byte[] CMD_SELECTFONTTYPE_TWO={
		(byte)"F".toCharArray()[0],
		(byte)2
	};
	public static final byte[] CMD_SELECTFONTTYPE_THREE={
		(byte)"F".toCharArray()[0],
		(byte)3
	};
	public static final byte[] CMD_SELECTFONTTYPE_FOUR={
		(byte)"F".toCharArray()[0],
		(byte)4
	};
	public static final byte[] CMD_SELECTFONTTYPE_FIVE={
		(byte)"F".toCharArray()[0],
		(byte)5
	};
	public static final byte[] CMD_SELECTFONTTYPE_SIX={
		(byte)"F".toCharArray()[0],
		(byte)6
	};
	
	/**
	 * These three arrays hold only the letter, so ESC plus the letter makes two bytes before any
	 * prefix or data that Data_BP80 appends.
	 */
	public static final byte[] CMD_FEEDPAPER={
		(byte)"J".toCharArray()[0],
	};
	public static final byte[] CMD_PRINTGRAPHIC={
		(byte)"K".toCharArray()[0],
	}; 
	public static final byte[] CMD_RESETPRINTER={
		(byte)"@".toCharArray()[0],
	};
	public static final byte[] CMD_HALFDOTMODE_OFF={
		(byte)"D".toCharArray()[0],
		OFF_VAL
	};
	public static final byte[] CMD_HALFDOTMODE_ON={
		(byte)"D".toCharArray()[0],
		ON_VAL
	};

	public static final byte[] CMD_RMD_OFF={
		(byte)"R".toCharArray()[0],
		OFF_VAL
	};
	public static final byte[] CMD_RMD_ON={
		(byte)"R".toCharArray()[0],
		ON_VAL
	};
	
	/**
	 * Logo slot arguments are ASCII digits: '0' and '1' for the two flash slots and '9' for RAM.
	 */
	public static final byte[] CMD_STORELOGO_FLASH0={
		(byte)"S".toCharArray()[0],
		(byte)"0".toCharArray()[0]
	};
	public static final byte[] CMD_STORELOGO_FLASH1={
		(byte)"S".toCharArray()[0],
		(byte)"1".toCharArray()[0]
	};
	public static final byte[] CMD_STORELOGO_RAM={
		(byte)"S".toCharArray()[0],
		(byte)"9".toCharArray()[0]
	};
	public static final byte[] CMD_PRINTLOGO_FROM_FLASH0={
		(byte)"P".toCharArray()[0],
		(byte)"0".toCharArray()[0]
	};
	public static final byte[] CMD_PRINTLOGO_FROM_FLASH1={
		(byte)"P".toCharArray()[0],
		(byte)"1".toCharArray()[0]
	};
	public static final byte[] CMD_PRINT_BARCODE={
		(byte)"Q".toCharArray()[0],
		(byte)"0".toCharArray()[0]
	};
	/**
	 * Keys are byte arrays, which compare by identity, so a lookup finds an entry only when given
	 * the very same array object, such as CMD_BOLD_ON itself, and not a new array with equal
	 * contents.
	 */
	public static final Map<byte[], String> BTPRINTER_COMMAND_MAP= ImmutableMap.<byte[], String>builder()
			.build();

}
