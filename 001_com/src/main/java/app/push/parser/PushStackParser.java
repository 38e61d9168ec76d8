/*
 * Reassembles push protocol messages from socket reads that may split one message or carry
 * several. decode appends each chunk to a single static buffer, then parseMessages walks it by
 * position. The layout is a 4-byte header of version and opCode, a 2-byte property length, UTF-8
 * property lines, and for some opCodes a length-prefixed block of payload records. After each
 * complete message the remaining bytes are compacted to index 0, while a short read returns the
 * finished messages and leaves the tail for the next decode. A bad header or any exception empties
 * the buffer.
 */
package app.push.parser;

import android.text.TextUtils;

import app.message.PushPayload;

import app.socket.ByteDecoder;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.message.SweeperMessage;
import app.util.LogUtil;

public class PushStackParser implements ByteDecoder<SweeperMessage> {

    /**
     * Static, so every parser instance shares one buffer of 5120 * 1024 = 5,242,880 bytes. Between
     * calls the bytes from 0 up to limit are the pending data, which is always the start of an
     * unfinished message.
     */
    private static ByteBuffer buffer = ByteBuffer.allocate(5120 * 1024);

    static {
        // Limit 0 marks the buffer as empty, so the first append writes at index 0.
        buffer.limit(0);
    }

    /**
     * 将新收到的数据追加到缓存末尾，并从头开始解析
     */
    private synchronized ByteBuffer appendToBuffer(ByteBuffer in, int length) {
        // If the chunk does not fit after the pending bytes, those bytes are dropped and the chunk
        // is stored alone. Example: with limit 5,242,000 only 880 bytes are free, so a chunk of
        // length 1,000 triggers reset() first.
        if (length > buffer.capacity() - buffer.limit()) {
            LogUtil.error("PushStackParserAgent", String.format("buffer overflow, limit:%d,length:%d,capacity:%d", buffer.limit(), length, buffer.capacity()));
            reset();
        }
        // Moving position to the old limit and then raising limit by length opens exactly length
        // bytes after the pending data. The copy takes bytes 0 to length-1 of in's backing array,
        // regardless of in's position.
        buffer.position(buffer.limit());
        buffer.limit(buffer.limit() + length);
        buffer.put(in.array(), 0, length);
        // Rewinding to 0 makes parsing restart at the header of the oldest unfinished message,
        // including any bytes already read in an earlier call that stopped short.
        buffer.position(0);
        return buffer;
    }

    /**
     * Returns the messages completed from position 0 onward, in order. The switch keys on
     * position, which works only because each finished message is compacted away so the next one
     * starts at 0 again, and because a message's position after its properties is at least 7,
     * which falls into default.
     */
    private List<SweeperMessage> parseMessages(ByteBuffer in) {
    	
    	LogUtil.debug("PushStackParserAgent",String.format("parser buffer limit:%d", in.limit()));

        ByteBuffer buffer = in;
        List<SweeperMessage> result = new ArrayList<>();

        LogUtil.debug("PushStackParserAgent",String.format("position:%d,length:%d", buffer.position(), buffer.limit()));
        try {
            // Tags this call's verbose loop logs so loops from different calls can be told apart.
            String uuid = UUID.randomUUID().toString();
            // These locals carry one message's fields from case to case within a call. A later
            // call restarts at position 0, so they are always rebuilt from the header.
            short version = 0x05;
            short opCode = 0;
            short protyLen = 0;
            SweeperMessage message = null;
            byte[] protyData = null;
            int datalen = 0;
            byte[] tmp = null;
            int loopTime = 0;
            // Every early return on a short read leaves the unparsed bytes in the shared buffer,
            // so the bytes wait for the next decode call.
            while (buffer.hasRemaining()) {
                loopTime++;
                LogUtil.verbose("PushStackParserAgent",uuid + ": Loop again " + loopTime);
                // 按位置解析：0为版本和操作码，4为属性长度，6为属性内容，其后为消息体
                switch (buffer.position()) {
                case 0:
                    // Fewer than 4 bytes cannot hold version and opCode; returning leaves them
                    // pending.
                    if (buffer.remaining() < 4) {
                        return result;
                    }
                    LogUtil.verbose("PushStackParserAgent",String.format("[case 0]  [new message] begin position:%d,limit:%d", buffer.position(), buffer.limit()));

                    // Both fields are read as shorts in ByteBuffer's default big-endian order, so
                    // bytes 0–1 are the version and bytes 2–3 are the opCode.
                    version = buffer.getShort();
                    LogUtil.verbose("PushStackParserAgent","[case 0] position:" + buffer.position());
                    opCode = buffer.getShort();
                    message = new SweeperMessage(version, opCode);
                    LogUtil.verbose("PushStackParserAgent","[case 0] " + String.format("version:%d,opCode:%d", version, opCode));

                    // 如果opCode读取错误，则将buffer复位.再获取数据时,可以从当前位置读取
                    if (opCode < 0 || opCode > 20 || version != 5) {
                        // Only version 5 with opCode 0 to 20 is accepted. Otherwise every pending
                        // byte is dropped, and the exception is caught below, so messages already
                        // added to result are still returned.
                        reset();
                        throw new IllegalArgumentException(String.format("opCode:%d is incorrect", opCode));
                    }

                    // opcode为1 的特殊处理
                    if (opCode == 1) {
                        LogUtil.debug("PushStackParserAgent","[case 0] " + String.format("opcode:%d,position:%d,opCode:%d", opCode, buffer.position(), opCode));
                        // Messages with opCode 1 consist of the header alone, so they are complete
                        // after 4 bytes.
                        message.putProperty("op", String.valueOf(opCode));
                        result.add(message);
                        if (buffer.hasRemaining()) {
                            // compact() moves the next message to index 0 of the shared buffer,
                            // so it starts again at case 0.
                            buffer.compact();
                            // compact leaves position after the moved bytes and limit at capacity,
                            // and flip restores the usual layout. Example: limit 10 and position 4
                            // move 6 bytes to indices 0–5, compact leaves position 6, and flip
                            // gives limit 6 and position 0.
                            buffer.flip();
                        } else {
                            // 重置buffer指针
                            reset();
                            return result;
                        }
                    }
                    break;
                case 4:
                    // The property length is a signed short at bytes 4–5; with fewer than 2 bytes
                    // left the message is incomplete.
                    if (buffer.remaining() < 2) {
                        return result;
                    }
                    protyLen = buffer.getShort();
                    LogUtil.debug("PushStackParserAgent","[case 4] " + String.format("proplen:%d,position:%d", protyLen, buffer.position()));
                    break;
                case 6:
                    LogUtil.debug("PushStackParserAgent","[case 6] " + String.format("position:%d,opCode:%d,proplen:%d,limit:%d", buffer.position(), opCode, protyLen, buffer.limit()));

                    if (message == null) {
                        message = new SweeperMessage(version, opCode);
                    }
                    message.putProperty("op", String.valueOf(opCode));
                    // A zero or negative length, or a property block not yet fully received, ends
                    // the call with the bytes kept, and the next decode re-reads this message from
                    // its header.
                    if (protyLen > 0 && buffer.remaining() >= protyLen) {
                        protyData = new byte[protyLen];
                        buffer.get(protyData);
                        StringBuilder builder = new StringBuilder();
                        builder.append("propData:[");
                        for (int j = 0; j < protyLen; j++) {
                            builder.append(protyData[j]);
                            builder.append(",");
                        }
                        LogUtil.verbose("PushStackParserAgent","[case 6] " + builder.append("]").toString());

                        // Properties are UTF-8 text with one key:value pair per line.
                        String propContent = new String(protyData, 0, protyLen, "UTF-8");
                        LogUtil.verbose("PushStackParserAgent","[case 6] propContent : " + propContent + " system default charset:" + Charset.defaultCharset());
                        if(TextUtils.isEmpty(propContent)){
                            LogUtil.verbose("PushStackParserAgent","[case 6] propContent is null !!!!!!!!");
                        }
                        String[] propArray = propContent.split("\n");
                        for (int i = 0; i < propArray.length; i++) {
                        	String propText;
                        	try{
                        		// propText is used only for logging; the split below works on the
                        		// original line.
                        		propText = new String(propArray[i].getBytes(), "UTF-8");
                        	}catch(Exception e){
                        		propText = new String(propArray[i].getBytes());
                        	}
                        	LogUtil.verbose("PushStackParserAgent","[case 6] "+String.format("push message proprety:%s", propText));
                            
                            // Only keys starting with "addr" may keep one colon in their value, so
                            // "addr:host:80" gives key "addr" and value "host:80". Any other line
                            // needs exactly one colon, so lines such as "a:b:c" or "a" are
                            // skipped.
                            String[] propParts = propArray[i].split(":");
                            if (propParts[0].startsWith("addr")) {
                                if (propParts.length==3) {
                                    message.putProperty(propParts[0], propParts[1] + ":" + propParts[2]);
                                }
                            }else{
                            	if(propParts.length==2){
                            		 message.putProperty(propParts[0], propParts[1]);
                            	}
                            }
                        }
                        // Messages with opCode 6, 7, 9 or 4 end after their properties. Other
                        // opCodes go on to a payload block at the next position, which lands in
                        // default.
                        if (opCode == 6 || opCode == 7 || opCode == 9 || opCode == 4) {
                            result.add(message);
                            if (buffer.hasRemaining()) {
                                LogUtil.debug("PushStackParserAgent","[case 6] hasRemaining");

                                buffer.compact();
                                buffer.flip();
                            } else {
                                // 重置buffer指针
                                reset();
                                return result;
                            }
                        } else {
                            // The payload block starts with a 4-byte length, and without it the
                            // message waits for more data.
                            if (buffer.remaining() < 4) {
                                return result;
                            }
                        }
                    } else {
                        LogUtil.debug("PushStackParserAgent","[case 6] " + String.format("proplen:%d,buffer.remaining():%d", protyLen, buffer.remaining()));
                        return result;
                    }
                    break;
                default:
                    // 数据体不少于4byte
                    if (!(buffer.position() >= 6 && buffer.remaining() >= 4)) {
                        return result;
                    }

                    // datalen counts the bytes of all payload records that follow.
                    datalen = buffer.getInt();
                    LogUtil.verbose("PushStackParserAgent","[case default] " + String.format("position:%d,datalen:%d,remaining:%d", buffer.position(), datalen, buffer.remaining()));

                    // 数据不满足要求退出循环，等待下次循环
                    if (!(datalen > 0 && buffer.remaining() >= datalen)) {
                        return result;
                    }

                    int cuslen = 0;
                    // Each record is an 8-byte message id, a 4-byte app id, a 4-byte body length
                    // and the body, and cuslen sums the consumed bytes against datalen. Example:
                    // with datalen 40 and two records with 4-byte bodies, cuslen goes 16, 20, 36,
                    // 40, and the loop ends.
                    while (buffer.remaining() > 16 && cuslen < datalen) {
                        long messageId = buffer.getLong();
                        int appId = buffer.getInt();
                        int bodyLen = buffer.getInt();
                        LogUtil.verbose("PushStackParserAgent","[case default] " + String.format("messageid:%d,appid:%d,bodylen:%d,remaining:%d", messageId, appId, bodyLen, buffer.remaining()));

                        cuslen = cuslen + 2 * 8;
                        if (buffer.remaining() >= bodyLen && bodyLen > 0) {
                            cuslen = cuslen + bodyLen;
                            tmp = new byte[bodyLen];
                            buffer.get(tmp);
                            PushPayload payload = new PushPayload(messageId, appId, tmp);
                            message.addPayload(payload);
                        } else {
                            LogUtil.error("PushStackParserAgent","Shoud not reache here!");
                            break;
                        }
                    }
                    // 单个tcp包中包含多个message
                    if (buffer.hasRemaining()) {
                        LogUtil.debug("PushStackParserAgent","[case default] hasRemaining position:" + buffer.position());
                        buffer.compact();
                        buffer.flip();
                        // The message is added only after compacting, so the next loop iteration
                        // starts the following message at position 0.
                        result.add(message);
                    } else {
                        // 重置buffer指针
                        if (message != null) {
                            reset();
                            result.add(message);
                        }
                        return result;
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.errorWithThrowable("PushStackParserAgent",e.getMessage(), e);
            // 重置buffer指针
            reset();
        }
        return result;
    }

    @Override
    public List<SweeperMessage> decode(ByteBuffer in, int length) {
        ByteBuffer buffer = appendToBuffer(in, length);
        return parseMessages(buffer);
    }

    /**
     * 清除数据信息，开始重新接收数据。
     */
    @Override
    public synchronized void reset() {
        // Setting position and limit to 0 empties the buffer logically; the old bytes stay in
        // place until later appends overwrite them.
        buffer.position(0);
        buffer.limit(0);
    }

}
