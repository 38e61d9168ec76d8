/*
 * Holds one process-wide Context in a public static field that callers set and later read.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;

public class AppContext {

	public static Context sContext;
	
	public static void setContext(Context context){
		sContext=context;
	}
	
	public static Context getContext(){
		return sContext;
	}
}
