/*
 * Single-method strategy that maps a scanned device name to another string.
 */
package com.q360.lannonex.naming;

/*
配网扫描设备名处理器
 */
public interface ScanNameResolver {
    String formatName(String name);
}
