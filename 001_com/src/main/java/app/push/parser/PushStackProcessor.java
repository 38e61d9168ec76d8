/*
 * Routes push messages to an ItemDispatcher by operation code and forwards connection open and
 * close events to it unchanged. onItems handles lists of received messages using each message's
 * opCode field. onItem handles one message whose send finished, reading the opCode from its "op"
 * property instead, together with the acknowledgement flag. The two methods map different opCodes
 * to different dispatcher callbacks.
 */
package app.push.parser;

import app.socket.ItemDispatcher;

import java.nio.channels.SocketChannel;
import java.util.List;

import app.message.SweeperMessage;
import app.socket.SocketHandler;
import app.util.LogUtil;

/**
 * 逻辑处理模块，调用处理具体响应逻辑
 */
public class PushStackProcessor implements SocketHandler<SweeperMessage> {

    /**
     * Receives every callback this processor forwards; no null check is made on it.
     */
    private ItemDispatcher handler;

    /**
     * 
     * 构造一个PushStackProcessor对象
     */
    public PushStackProcessor(ItemDispatcher handler) {
        super();
        this.handler = handler;
    }

    /**
     * 通知消息下发
     */
    @Override
    public void onItems(List<SweeperMessage> rawMessages) {
        LogUtil.verbose("StackProccessor","onMessageRawRecv");
        // A null or empty list is logged and ignored.
        if (rawMessages == null || rawMessages.isEmpty()) {
            LogUtil.error("StackProccessor","onMessageRawRecv rawMessage is null");
            return;
        }
        for (SweeperMessage rawMessage : rawMessages) {

            // 按客户端的opCode分发
            switch (rawMessage.getOpCode()) {
            case 1:
                handler.onSelected(rawMessage);
                break;
            case 3:
                handler.onHidden(rawMessage);
                break;
            case 6:
                handler.onRemoved(rawMessage);
                break;
            case 7:
                handler.onShown(rawMessage);
                break;
            // Received opCodes without a case here, such as 4 or 9 from the parser, are dropped
            // silently.
            default:
                break;
            }
        }

    }

    @Override
    public void onItem(SweeperMessage rawMessage, boolean ackCode) {
        LogUtil.verbose("StackProccessor","onMessageSendFinished");
        // If getProperty gives null or non-numeric text, Integer.parseInt throws
        // NumberFormatException to the caller. Note that opCode 4 is routed here to onInserted,
        // while onItems drops it.
        int opcode = Integer.parseInt(rawMessage.getProperty("op"));
        switch (opcode) {
        case 0:
            handler.onItem(rawMessage, ackCode);
            break;
        case 2:
            handler.onChecked(rawMessage, ackCode);
            break;
        case 4:
            handler.onInserted(rawMessage, ackCode);
            break;
        case 5:
            handler.onUpdated(rawMessage, ackCode);
            break;
        // Send results with any other opCode, including 1, 3, 6 and 7, are ignored.
        default:
            break;

        }

    }

    /**
     * 通知TCP连接成功
     */
    @Override
    public void onConnected(SocketChannel socketChannel) {
        handler.onConnected(socketChannel);
    }

    /**
     * 通知连接已关闭。
     */
    @Override
    public void onClosed() {
        handler.onClosed();
    }

}
