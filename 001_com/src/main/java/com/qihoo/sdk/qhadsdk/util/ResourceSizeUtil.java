/*
 * Defines the ResourceSizeUtil class, which has no members.
 */
package com.qihoo.sdk.qhadsdk.util;

public class ResourceSizeUtil {
}
