/*
 * Packs and unpacks a business result in a Bundle: two integer codes, an optional error message
 * and optional payload bytes, each under a fixed key.
 */
package com.tencent.lcs.ipc;

import android.os.Bundle;

public class BizBundle {

	/**
	 * A null errMsg or data leaves that key out, so the getters below fall back to their defaults.
	 */
	public static Bundle createBundle(int errorCode1, int errorCode2,
			String errMsg, byte[] data) {
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_BIZ_CODE_1", errorCode1);
		bundle.putInt("KEY_BIZ_CODE_2", errorCode2);

		if (errMsg != null) {
			bundle.putString("KEY_BIZ_ERR_MSG", errMsg);
		}
		if (data != null) {
			bundle.putByteArray("KEY_BIZ_DATA", data);
		}
		return bundle;
	}

	/**
	 * Both code getters return -1 for a null bundle or a missing key; this one also returns -1 if
	 * reading throws.
	 */
	public static int getBizCode1(Bundle bundle) {
		try {
			if (bundle != null) {
				return bundle.getInt("KEY_BIZ_CODE_1", -1);
			}
		} catch (Exception e) {

		}
		return -1;
	}

	public static int getBizCode2(Bundle bundle) {
		if (bundle != null) {
			return bundle.getInt("KEY_BIZ_CODE_2", -1);
		}
		return -1;
	}

	public static String getBizErrorMsg(Bundle bundle) {
		if (bundle != null) {
			return bundle.getString("KEY_BIZ_ERR_MSG", "");
		}
		return "";
	}

	public static byte[] getBizData(Bundle bundle) {
		if (bundle != null) {
			return bundle.getByteArray("KEY_BIZ_DATA");
		}
		return null;
	}

}
