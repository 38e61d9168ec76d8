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
     * Receives every callback and is never null-checked, so the constructor argument must not be
     * null.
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
    public void onItems(List<SweeperMessage> rawMessage1) {
        LogUtil.verbose("StackProccessor","onMessageRawRecv");
        // A null or empty list is logged and ignored.
        if (rawMessage1 == null || rawMessage1.isEmpty()) {
            LogUtil.error("StackProccessor","onMessageRawRecv rawMessage is null");
            return;
        }
        for (SweeperMessage rawMessage2 : rawMessage1) {

            // 按客户端的opCode分发
            switch (rawMessage2.getOpCode()) {
            case 1:
                handler.onSelected(rawMessage2);
                break;
            case 3:
                handler.onHidden(rawMessage2);
                break;
            case 6:
                handler.onRemoved(rawMessage2);
                break;
            case 7:
                handler.onShown(rawMessage2);
                break;
            default:
                break;
            }
        }

    }

    @Override
    public void onItem(SweeperMessage rawMessage2, boolean ackCode) {
        LogUtil.verbose("StackProccessor","onMessageSendFinished");
        // Sent messages dispatch on the "op" property, not getOpCode(). It must hold a decimal
        // integer, or parseInt throws NumberFormatException.
        int opcode = Integer.parseInt(rawMessage2.getProperty("op"));
        // 0 goes to onItem, 2 to onChecked, 4 to onInserted, 5 to onUpdated, each with ackCode
        // passed through. Other values are ignored.
        switch (opcode) {
        case 0:
            handler.onItem(rawMessage2, ackCode);
            break;
        case 2:
            handler.onChecked(rawMessage2, ackCode);
            break;
        case 4:
            handler.onInserted(rawMessage2, ackCode);
            break;
        case 5:
            handler.onUpdated(rawMessage2, ackCode);
            break;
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
