/*
 * Builds a one-bit-per-pixel test image whose width is BP80_Constant.MAX_PIXEL_WIDTH, made of
 * horizontal strips len_string rows tall, each filled from the left with fewer set bytes than the
 * strip above. getInstance hands out one shared helper, and the no-argument getPyramid uses 8 rows
 * per strip and a 24-pixel step.
 */
package com.ralrero.lib.printer.bp80;

import com.ralrero.lib.ImageHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.data.Data_binaryImageBitPadded;
import com.ralrero.lib.printer.bp80.constant.BP80_Constant;

public class BP80_imageHelper extends ImageHelper {
	private static final String m_className=BP80_imageHelper.class.getSimpleName();

	private static BP80_imageHelper m_inst		= null;
	private BP80_imageHelper() {
		super();
	}
	/**
	 * Creates the helper on the first call and returns that same object on every later call.
	 */
	public static BP80_imageHelper getInstance() {
		if (m_inst==null) {
			m_inst	= new BP80_imageHelper();
		}
		return m_inst;
	}
	public Data_binaryImageBitPadded getPyramid() {
		return getPyramid(8, 24);
	}

	public  Data_binaryImageBitPadded getPyramid(final int len_string, final int min_width) {
		if (len_string<1) {
			Logger.w(m_className, "getPyramid, lenString<1");
			return null;
		}
		if (min_width<8) {
			Logger.w(m_className, "getPyramid, min_width<2");
			return null;
		}

		// Integer division drops leftover pixels, so a min_width of 12 shrinks each strip by only
		// 1 byte.
		final int min_width_byte	= min_width / 8;
		int n_target_strip=0;
		{
			int remain_width=BP80_Constant.MAX_PIXEL_WIDTH;
			// Counts how many min_width steps fit in the row, with a minimum of one: 384 / 24
			// gives 16 strips, and any min_width above 384 gives 1.
			do {
				n_target_strip++;
				remain_width -= min_width;
			} while (remain_width>=min_width);
		}
		Logger.i(m_className, "getPyramid, n_strip: "+n_target_strip);

		final int target_width = BP80_Constant.MAX_PIXEL_WIDTH;
		final int target_height=len_string * n_target_strip;
		Data_binaryImageBitPadded im_padded=new Data_binaryImageBitPadded();
		im_padded.m_width = target_width;
		im_padded.m_height=target_height;
		{
			int width_byte=target_width / 8;
			if (target_width % 8>0)
				width_byte++;
			byte[] data_ar=new byte[width_byte * target_height];
			im_padded.m_data = data_ar;
		}
		{
			int n_byteWidth=BP80_Constant.MAX_PIXEL_WIDTH / 8;

			// each strip starts full width and shrinks by min_width_byte
			int n_left_padd_byte=n_byteWidth;
			for ( int i = 0; i < target_height; i += len_string ) {
				{
					int row_offset=(n_byteWidth * i);
					for(int ii=0; ii<len_string; ii++ ) {
						int column_offset=ii * n_byteWidth;
						for (int iii=0;iii<n_left_padd_byte;iii++) {
							im_padded.m_data[row_offset + column_offset + iii] = (byte)0xff;
						}
						for (int iii=n_left_padd_byte;iii<n_byteWidth;iii++) {
							im_padded.m_data[row_offset + column_offset + iii] = (byte)0x00;
						}
					}
				}
				// With the defaults, strip k keeps 48 - 3k set bytes, from 48 in the first strip
				// down to 3 in the sixteenth, and row r starts at byte r * 48.
				n_left_padd_byte -= min_width_byte;
			}
		}

		Logger.i(m_className, "getPyramid, width: "+target_width+", height: "+target_height);
		return im_padded;
	}

}
