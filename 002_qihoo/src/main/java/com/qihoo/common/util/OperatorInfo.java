/*
 * Caches the mobile country and network codes parsed from the current network operator in a lazily
 * created singleton; only the first Context passed to getInstance is used.
 */
package com.qihoo.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class OperatorInfo {

	private static OperatorInfo instance;
	private String mcc;//移动国家代码
	private String mnc;//移动网络代码
	
	public static OperatorInfo getInstance(Context context) {
		if(instance == null) {
			instance = new OperatorInfo(context);
		}
		return instance;
	}
	
	private OperatorInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String operator = tm.getNetworkOperator();
			Logger.error("operator=" + operator);
			
			if (!TextUtils.isEmpty(operator))
			try {
				// The operator string is three country digits followed by the network code, so
				// 12345 gives 123 and 45. A shorter non-empty string throws and leaves both codes
				// null.
				mcc = operator.substring(0, 3);
				mnc = operator.substring(3);
			} catch (Exception ex) {
				Logger.error("解析MCC和MNC时出错:"+ex);
			}
		}
	}
	
	public String getMcc() {
		return mcc;
	}
}
