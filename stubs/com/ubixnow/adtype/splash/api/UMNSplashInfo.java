// Stand-in for the Ubix ad network SDK's loaded-splash info (com.ubixnow.adtype.splash.api).
package com.ubixnow.adtype.splash.api;

public class UMNSplashInfo {
}
