package com.ralrero.lib.sp530app.data;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.sp530app.constant.S3_AuthConstant;

/**
 * Authentication values of the running session with the terminal: the key (type, index and the
 * 16-byte key itself), our random TRnd and the mutual authentication mode. The key is MRMK or
 * RMK as S3_AuthConstant.FLAG_SELECTMRMK chooses.
 */
public class Data_runtime_s3Auth {
	public byte KType;
	public byte KIdx;
	public byte[] TRnd;
	public byte ModeMutuAuth;
	public byte[] Key;

	public Data_runtime_s3Auth() {
		ByteHexHelper hex = ByteHexHelper.getInstance();
		KType = 0;
		KIdx = hex.hexStringToByteArray(S3_AuthConstant.FLAG_SELECTMRMK ? S3_AuthConstant.IDX_MRMK : S3_AuthConstant.IDX_RMK)[0];
		Key = hex.hexStringToByteArray(S3_AuthConstant.FLAG_SELECTMRMK ? S3_AuthConstant.MRMK : S3_AuthConstant.RMK);
		TRnd = hex.hexStringToByteArray(S3_AuthConstant.TRAND);
		ModeMutuAuth = hex.hexStringToByteArray(S3_AuthConstant.MODE_MUTU_AUTH)[0];
	}
}
