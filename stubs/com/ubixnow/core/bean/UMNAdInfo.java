// Stand-in for the Ubix ad network SDK's loaded-ad info (com.ubixnow.core.bean).
package com.ubixnow.core.bean;

public class UMNAdInfo {
}
