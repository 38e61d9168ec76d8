/*
 * Reassembles push protocol frames from socket reads: getBuffer appends each read to one static
 * cache shared by all instances, and parser walks that cache from index 0, using the buffer
 * position to tell which part of a frame comes next. A frame is a short version that must be 5 and
 * a short opCode. For opCodes other than 1, a short property length and UTF-8 property text
 * follow, and except for opCodes 4, 6, 7 and 9 an int data length and message records follow
 * those. Each finished frame is compacted out of the cache, a partial frame stays for the next
 * read, and clearBuffer empties the cache after errors.
 */
package com.qihoo.pushsdk.imp;

import android.text.TextUtils;

import com.qihoo.pushsdk.message.Message;
import com.qihoo.pushsdk.message.MessageData;
import com.qihoo.pushsdk.stack.PushStackParser;
import com.qihoo.pushsdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 协议解析
 * 收到的数据先追加到缓存中，再从缓存头部开始解析；数据不完整时保留缓存，等待下次读取后继续解析。
 */
public class PushStackParserImp implements PushStackParser<Message> {

    private final static String TAG = "PushStackParserAgent";

    /**
     * Cache of bytes received but not yet consumed; limit marks the end of valid data and index 0
     * is the start of the frame being parsed. Being static, every parser instance appends into and
     * clears this same 5 MiB store.
     */
    private static ByteBuffer preByteBuffer = ByteBuffer.allocate(5 * 1024 * 1024);

    static {
        // Limit 0 makes the cache start empty, so the first getBuffer appends at index 0.
        preByteBuffer.limit(0);
    }

    @Override
    public List<Message> parserMessage(ByteBuffer buffer, int length) {
        // Appends the new bytes to the cache and parses it from index 0; the returned list holds
        // only frames completed during this call.
        return parser(getBuffer(buffer, length));
    }

    /**
     * Because compact moves each unread frame to index 0, position 0 means a frame header, 4 means
     * the property length, 6 means the property text and anything past 6 means the data section.
     * On a break the position is left as it is, but getBuffer resets it to 0 on the next call, so
     * an incomplete frame is parsed again from its header once more bytes arrive.
     */
    private List<Message> parser(ByteBuffer buffer) {
        LogUtils.d(TAG, String.format("parser buffer limit:%d", buffer.limit()));
        List<Message> returnList = new ArrayList<Message>();
        short opCode = 0;
        short version = 5;
        short proplen = 0;
        int datalen = 0;
        // Random tag that groups the log lines of one call.
        String uuid = UUID.randomUUID().toString();
        Message message = null;

        LogUtils.d(TAG, String.format("position:%d,length:%d", buffer.position(), buffer.limit()));
        try {
            int index = 0;
            while (buffer.hasRemaining()) {
                index = index + 1;
                LogUtils.v(TAG, uuid + ": Loop again " + index);
                // 新消息的头部：version 与 opCode
                if (buffer.position() == 0) {
                    // Version and opCode take 4 bytes; fewer means the header has not fully
                    // arrived.
                    if (buffer.remaining() < 4) {
                        break;
                    }
                    LogUtils.v(TAG, String.format("[case 0]  [new message] begin position:%d,limit:%d",
                            buffer.position(), buffer.limit()));
                    version = buffer.getShort();
                    LogUtils.v(TAG, "[case 0] position:" + buffer.position());
                    opCode = buffer.getShort();
                    message = new Message(version, opCode);
                    LogUtils.v(TAG, "[case 0] " + String.format("version:%d,opCode:%d", version, opCode));
                    // The cache is emptied before throwing, since a bad header leaves no way to
                    // find the next frame boundary; the catch below returns what was already
                    // parsed.
                    if (opCode < 0 || opCode > 20 || version != 5) {
                        clearBuffer();
                        throw new IllegalArgumentException(String.format("opCode:%d is incorrect",
                                opCode));
                    }
                    // OpCode 1 carries nothing after the header, so these 4 bytes are the whole
                    // frame.
                    if (opCode == 1) {
                        LogUtils.d(TAG, "[case 0] "
                                + String.format(
                                        "opcode:%d,position:%d,opCode:%d",
                                        opCode, buffer.position(), opCode));
                        message.addProperty("op", String.valueOf(1));
                        returnList.add(message);
                        if (buffer.hasRemaining()) {
                            // compact() moves the next frame to index 0 of the cache, so it
                            // starts at position 0.
                            buffer.compact();
                            buffer.flip();
                            continue;
                        } else {
                            clearBuffer();
                            break;
                        }
                    }
                } else if (buffer.position() == 4) {
                    if (buffer.remaining() < 2) {
                        // 长度不够，等待下次读取
                        break;
                    }
                    proplen = buffer.getShort();
                    LogUtils.d(TAG, "[case 4] "
                            + String.format("proplen:%d,position:%d", proplen,
                                    buffer.position()));
                    continue;
                } else if (buffer.position() == 6) {
                    LogUtils.d(TAG, "[case 6] "
                            + String.format("position:%d,opCode:%d,proplen:%d,limit:%d",
                                    buffer.position(), opCode, proplen, buffer.limit()));
                    if (message == null) {
                        message = new Message(version, opCode);
                    }
                    message.addProperty("op", String.valueOf(opCode));
                    // Stops when the property block is not fully cached or proplen is not
                    // positive; the cached bytes are kept, so the frame is parsed again from its
                    // header after the next read.
                    if (proplen <= 0 || buffer.remaining() < proplen) {
                        LogUtils.d(TAG, "[case 6] "
                                + String.format("proplen:%d,buffer.remaining():%d", proplen,
                                        buffer.remaining()));
                        break;
                    }
                    byte[] propData = new byte[proplen];
                    buffer.get(propData);
                    StringBuilder propBuilder = new StringBuilder();
                    propBuilder.append("propData:[");
                    for (byte b : propData) {
                        propBuilder.append(b);
                        propBuilder.append(",");
                    }
                    LogUtils.v(TAG, "[case 6] " + propBuilder.append("]").toString());
                    // The property block is decoded as UTF-8 explicitly, independent of the
                    // platform default charset logged next.
                    String propContent = new String(propData, 0, proplen, "UTF-8");
                    LogUtils.v(TAG, "[case 6] propContent : " + propContent
                            + " system default charset:" + Charset.defaultCharset());
                    if (TextUtils.isEmpty(propContent)) {
                        LogUtils.v(TAG, "[case 6] propContent is null !!!!!!!!");
                    }
                    // 属性按行分隔，每行为 key:value
                    String[] props = propContent.split("\n");
                    for (String prop : props) {
                        String printable;
                        try {
                            // Re-encodes the line only for the log output; the stored properties
                            // come from prop itself.
                            printable = new String(prop.getBytes(), "UTF-8");
                        } catch (Exception e) {
                            printable = new String(prop.getBytes());
                        }
                        LogUtils.v(TAG, "[case 6] " + String.format("push message proprety:%s", printable));
                        // Example: "addr:host:443" splits into three parts and is stored as addr =
                        // "host:443"; a line with any other key must split into exactly two parts
                        // or it is dropped.
                        String[] keyValue = prop.split(":");
                        // addr 的值自身带有 ":"（主机:端口）
                        if (keyValue[0].startsWith("addr")) {
                            if (keyValue.length == 3) {
                                message.addProperty(keyValue[0], keyValue[1] + ":" + keyValue[2]);
                            }
                        } else if (keyValue.length == 2) {
                            message.addProperty(keyValue[0], keyValue[1]);
                        }
                    }
                    // These opCodes end after their properties, so the frame is complete here;
                    // following bytes are compacted to index 0 as the next frame, otherwise the
                    // cache is emptied.
                    if (opCode == 6 || opCode == 7 || opCode == 9 || opCode == 4) {
                        returnList.add(message);
                        if (message != null) {
                            if (buffer.hasRemaining()) {
                                LogUtils.d(TAG, "[case 6] hasRemaining");
                                buffer.compact();
                                buffer.flip();
                                continue;
                            }
                            clearBuffer();
                            continue;
                        }
                    }
                    // Other opCodes continue with a 4-byte data length; with fewer bytes left, the
                    // loop stops and the frame waits for the next read.
                    if (buffer.remaining() < 4) {
                        break;
                    }
                } else if (buffer.position() >= 6 && buffer.remaining() >= 4) {
                    // Reached once the position has moved past 6, that is after the property block
                    // was read.
                    datalen = buffer.getInt();
                    LogUtils.v(TAG, "[case default] "
                            + String.format("position:%d,datalen:%d,remaining:%d",
                                    buffer.position(), datalen, buffer.remaining()));
                    if (0 == datalen) {
                        continue;
                    }
                    // The whole data section must be cached before any record is read; otherwise
                    // the loop stops and the frame is parsed again later.
                    if (datalen > 0 && buffer.remaining() >= datalen) {
                        int i = 0;
                        // Each record is a long id, an int appid, an int body length and the body,
                        // so i advances by 16 plus the body length. Example: datalen 26 holding
                        // one record with bodylen 10 reads 16 header bytes and 10 body bytes,
                        // leaving i at 26 and ending the loop.
                        while (buffer.remaining() > 16 && i < datalen) {
                            long id = buffer.getLong();
                            int appid = buffer.getInt();
                            int bodylen = buffer.getInt();
                            LogUtils.v(
                                    TAG,
                                    "[case default] "
                                            + String.format(
                                                    "messageid:%d,appid:%d,bodylen:%d,remaining:%d", id,
                                                    appid, bodylen, buffer.remaining()));
                            // A record whose body is empty or not fully cached ends record parsing
                            // for this frame.
                            if (buffer.remaining() >= bodylen && bodylen > 0) {
                                byte[] body = new byte[bodylen];
                                buffer.get(body);
                                message.addMessageData(new MessageData(id, appid, body));
                            } else {
                                break;
                            }
                            i += 16;
                            i += bodylen;
                        }
                        // Bytes left after the data section belong to the next frame, so they are
                        // moved to the start of the cache and the loop continues.
                        if (buffer.hasRemaining()) {
                            LogUtils.d(TAG, "[case default] hasRemaining position:"
                                    + buffer.position());
                            buffer.compact();
                            buffer.flip();
                            returnList.add(message);
                        } else {
                            if (null != message) {
                                clearBuffer();
                                returnList.add(message);
                            }
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // Any parse failure, including the bad header above, empties the cache and returns the
            // frames completed before it.
            LogUtils.e(TAG, e.getMessage(), e);
            clearBuffer();
        }
        return returnList;
    }

    /**
     * Discards all cached bytes, including any partial frame.
     */
    @Override
    public synchronized void clearBuffer() {
        // 注意清理环境
        preByteBuffer.position(0);
        preByteBuffer.limit(0);
    }

    private ByteBuffer getBuffer(ByteBuffer buffer, int length) {
        synchronized (this) {
            // Rejects a negative length, one longer than the source array, or one that would not
            // fit in the free space after the cache's limit; the cache is then emptied and
            // returned with limit 0, so parser yields an empty list and the bytes of this read are
            // dropped.
            if (length < 0 || length > buffer.array().length
                    || length > preByteBuffer.capacity() - preByteBuffer.limit()) {
                LogUtils.d(TAG, String.format("buffer overflow, limit:%d,length:%d,capacity:%d",
                        preByteBuffer.limit(), length, preByteBuffer.capacity()));
                clearBuffer();
                return preByteBuffer;
            }
            // Appends after the existing bytes: with 100 cached bytes and length 50, the write
            // starts at index 100 and the limit becomes 150. The bytes are copied from index 0 of
            // the source array, whatever that buffer's position is.
            preByteBuffer.position(preByteBuffer.limit());
            preByteBuffer.limit(preByteBuffer.limit() + length);
            preByteBuffer.put(buffer.array(), 0, length);
            // Parsing begins at index 0, the start of the oldest unfinished frame.
            preByteBuffer.position(0);
            byte[] bytes = preByteBuffer.array();
            LogUtils.v(TAG, "!===========================!");
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            // Logs every cached byte at verbose level.
            for (int i = 0; i < preByteBuffer.limit(); i++) {
                builder.append(bytes[i] + ",");
            }
            LogUtils.v(TAG, builder.append("]").toString());
            LogUtils.v(TAG, "!===========================!");
            return preByteBuffer;
        }
    }
}
