/*
 * Pairs a byte payload with totalLen; nothing here ties totalLen to data.length.
 */
package com.q360.lannonex.api.bean;

public class TransferData {
    public byte[] data;
    public int totalLen;    // 记录总数据的大小
}
