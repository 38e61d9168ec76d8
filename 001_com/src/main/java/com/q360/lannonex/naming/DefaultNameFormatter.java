/*
 * Resolver whose formatName returns null for any input.
 */
package com.q360.lannonex.naming;

/*
默认的配网扫描设备名处理器，返回null
 */
public class DefaultNameFormatter implements ScanNameResolver {

    @Override
    public String formatName(String deviceName) {
        return null;
    }
}
