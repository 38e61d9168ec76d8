/*
 * Bridges connection events to a PushStack: finished sends are routed by the message's "op"
 * property, received messages by their opCode, and connect and disconnect calls are forwarded
 * unchanged. Codes without a matching case are ignored without any log.
 */
package com.qihoo.pushsdk.imp;

import com.qihoo.pushsdk.message.Message;
import com.qihoo.pushsdk.stack.ConnectionObserver;
import com.qihoo.pushsdk.stack.PushStack;
import com.qihoo.pushsdk.utils.LogUtils;

import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * 通讯事件与协议栈处理类的桥接类
 */
public class StackProccessor implements ConnectionObserver<Message> {

    private final static String TAG = "StackProccessor";

    private PushStack mStack;

    public StackProccessor(PushStack stack) {
        this.mStack = stack;
    }

    @Override
    public void onMessageSendFinished(Message t, boolean success) {
        LogUtils.v(TAG, "onMessageSendFinished");
        // The op property is stored as text; Integer.parseInt throws NumberFormatException if it
        // is missing or not a number, and that exception leaves this method.
        String op = t.getPropery("op");
        switch (Integer.parseInt(op)) {
            case 0:
                this.mStack.onSendPing(t, success);
                break;
            case 2:
                this.mStack.onSendBind(t, success);
                break;
            case 4:
                this.mStack.onSenddMsgAck(t, success);
                break;
            case 5:
                this.mStack.onSendUnBind(t, success);
                break;
        }
    }

    @Override
    public void onMessageRawRecv(List<Message> rawMessage) {
        LogUtils.v(TAG, "onMessageRawRecv");
        // A null or empty batch is logged as an error and nothing is dispatched.
        if (null == rawMessage || rawMessage.isEmpty()) {
            LogUtils.e(TAG, "onMessageRawRecv rawMessage is null");
            return;
        }
        // Messages are handed to the stack one by one in list order.
        for (Message message : rawMessage) {
            int opCode = message.getOpCode();
            switch (opCode) {
                case 1:
                    this.mStack.onRecvPong(message);
                    break;
                case 3:
                    this.mStack.onRecvMessage(message);
                    break;
                case 6:
                    this.mStack.onRecvBindAck(message);
                    break;
                case 7:
                    this.mStack.onRecvUnbindAck(message);
                    break;
            }
        }
    }

    @Override
    public void onConnected(SocketChannel channel) {
        mStack.onConnected(channel);
    }

    @Override
    public void onDisconnected() {
        mStack.onDisconnected();
    }

}
