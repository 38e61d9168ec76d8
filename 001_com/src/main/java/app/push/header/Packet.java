/*
 * Holds one protocol packet as plain public fields: version, operation code, total body length and
 * the raw payload bytes.
 */
package app.push.header;

public class Packet {
    public byte   version;       //协议版本
    public byte   opCode;        //操作码
    public short  length;        //包体总长度
    public byte[] payload;

}
