/*
 * Runs one non-blocking TCP connection on a selector loop, executed by run on an executor thread.
 * The loop connects, writes queued SweeperMessages, and decodes incoming bytes into messages for a
 * SocketHandler. Registration and interest changes requested by other threads go through
 * ChannelTask entries in pendingChanges, with outgoing data in pendingWrites; the loop applies
 * them before each select. Interest moves from OP_CONNECT to OP_WRITE once connected, to OP_READ
 * when the write queue is empty, and back to OP_WRITE on each sendMessage. Response timeouts are
 * added by onTimeout, removed by onFailure, onMessage and onClear, and expired by the loop.
 */
package com.qihoo.pushsdk.client;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.event.timeout.RequestEventListener;
import app.event.timeout.ResponseTimeOutEvent;
import app.socket.ByteDecoder;
import app.socket.SocketHandler;
import app.util.LogUtil;
import com.qihoo.pushsdk.net.ChannelTask;
import app.message.SweeperMessage;

public class SocketConnection implements Runnable, RequestEventListener {

    /**
     * Each startNetworkLoop submits run() as a new task; the cached pool gives it a fresh or idle
     * thread after the previous loop is cancelled.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Handle to the current loop task. cancel(true) interrupts its thread, which makes select
     * return so the loop can exit.
     */
    private Future<?> networkLoopFuture;

    private Selector selector;
    private SocketChannel socketChannel;

    /**
     * Receives connect, data, write and close callbacks. It is null after stopNetworkLoop so a
     * stopping loop reports nothing, and run's finally block reads it to tell a stop from a
     * restart.
     */
    private SocketHandler listener;
    /** The constructor's handler, which startNetworkLoop sets again after stopNetworkLoop cleared listener. */
    private final SocketHandler socketListener;
    //读缓存
    private ByteBuffer readBuffer = ByteBuffer.allocate(1024*1024);
    /**
     * ChannelTask requests from other threads, guarded by the list's own monitor. run applies and
     * clears them before each select, and closeConnection drops any that are still queued.
     */
    private final List pendingChanges = new LinkedList();
    //等待写的数据
    private Map<SocketChannel, List<SweeperMessage>> pendingWrites = new HashMap<>();

    /**
     * Outstanding response timeouts, guarded by the queue's own monitor, because onTimeout,
     * onFailure and onClear may run outside the loop thread while the loop expires entries.
     */
    private final PriorityQueue<ResponseTimeOutEvent> timeEvents = new PriorityQueue<ResponseTimeOutEvent>(){
        @Override
        public Comparator comparator() {
            return timeEventComparator;
        }
    };

    private static Comparator<ResponseTimeOutEvent> timeEventComparator = new Comparator<ResponseTimeOutEvent>() {
        @Override
        public int compare(ResponseTimeOutEvent lhs, ResponseTimeOutEvent rhs) {
            return lhs.expireTime - rhs.expireTime <= 0L ? 1 : -1;
        }
    };

    private ByteDecoder<SweeperMessage> responseDecoder;

    public SocketConnection(SocketHandler socketListener, ByteDecoder responseDecoder){
        this.listener = socketListener;
        this.socketListener = socketListener;
        this.responseDecoder = responseDecoder;
    }

    /**
     * Synchronized with startNetworkLoop and stopNetworkLoop. Nulling the channel and selector
     * makes the next startNetworkLoop open a fresh pair, and responseDecoder.reset() restarts
     * decoding for the next connection.
     */
    private synchronized void closeConnection(){
        LogUtil.debug(TAG,"connectionClosed");
        try {
            if(socketChannel != null){
                LogUtil.debug(TAG,"connectionClosed socketChannel close");
                socketChannel.close();
                socketChannel = null;
            }
            if(selector != null && selector.isOpen()){
                selector.close();
                selector = null;
                LogUtil.debug(TAG,"selector close()");
            }
            if(!pendingChanges.isEmpty()){
                LogUtil.debug(TAG,"connectionClosed pendingChanges.clear");
                pendingChanges.clear();
            }
            responseDecoder.reset();
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG,e.getMessage(),e);
        }
    }

    /**
     * Runs on the loop thread when OP_CONNECT fires. finishConnect returning true reports
     * onConnected, and false reports onClosed. A thrown IOException cancels the key, reports
     * onClosed and returns. Otherwise interest switches to OP_WRITE so messages queued before the
     * connect are flushed first; with nothing queued, writeData just switches to OP_READ.
     */
    private void finishConnection(SelectionKey key){
        LogUtil.debug(TAG,"finishConnection");
        SocketChannel socketChannel = (SocketChannel) key.channel();
        try {
            boolean completed = socketChannel.finishConnect();
            if (listener != null) {
                if (completed) {
                    listener.onConnected(socketChannel);
                } else {
                    listener.onClosed();
                }
            }
        }catch(IOException e){
            LogUtil.errorWithThrowable(TAG,e.getMessage(),e);
            key.cancel();
            if (listener != null)
                listener.onClosed();
            return;
        }
        key.interestOps(SelectionKey.OP_WRITE);
    }

    private void handleResponse(ByteBuffer rspData, int numRead) {
        LogUtil.debug(TAG,String.format("handleResponse read num:%d",numRead));
        // The decoder gets the shared read buffer, with its position just after the data, plus the
        // byte count. The resulting list goes to the listener as one batch.
        List<SweeperMessage> items = responseDecoder.decode(rspData,numRead);
        if (listener != null)
            listener.onItems(items);
    }

    private void initiateConnection(SocketAddress address) throws IOException{
        LogUtil.debug(TAG,"initiateConnection");
        // A connect still in progress takes priority: a repeated start returns here and leaves
        // that attempt untouched.
        if(socketChannel != null && socketChannel.isConnectionPending()){
            LogUtil.debug(TAG,"socketChannel.isConnectionPending,ignore try to connection RemoteServer");
            return;
        }
        if(socketChannel != null && socketChannel.isOpen())
            socketChannel.close();
        // Create a non-blocking socket channel
        socketChannel = SocketChannel.open();
        socketChannel.configureBlocking(false);
        // Kick off connection establishment
        socketChannel.connect(address);
        // Queue a channel registration since the caller is not the
        // selecting thread. As part of the registration we'll register
        // an interest in connection events. These are raised when a channel
        // is ready to complete connection establishment.
        synchronized (pendingChanges) {
            // Task id 1 registers the channel for OP_CONNECT. It is queued because register blocks
            // while the loop thread is inside select; run applies it before its next select.
            pendingChanges.add(new ChannelTask(socketChannel,1,SelectionKey.OP_CONNECT));
        }
    }

    /**
     * Fires each expired, unanswered callback once with onResult(eventId, true), and removes every
     * expired event whether or not it fired. Iterating over a copy allows removal during the scan
     * and checks every entry regardless of queue order. Example: an event added at 10000 ms with
     * startTime 3000 expires at 13000 and fires on the first pass after that, usually within one
     * select timeout.
     */
    private void processTimeEvents(){
        synchronized (timeEvents) {
            long currentTime = System.currentTimeMillis();
            for (ResponseTimeOutEvent timeEvent : new ArrayList<>(timeEvents)) {
                if (timeEvent.expireTime < currentTime) {
                    LogUtil.debug(TAG,String.format("proccessTimeEvent eventId:%s,timeOutEvent.callback timeoutStamp:%s",
                            timeEvent.eventId,timeEvent.expireTime));
                    if(timeEvent.callback != null && !timeEvent.responded) {
                        timeEvent.callback.onResult(timeEvent.eventId, true);
                        timeEvent.responded = true;
                    }
                    timeEvents.remove(timeEvent);
                }
            }
        }
    }

    /**
     * Reads until the channel returns 0 (nothing more available, or the 1 MiB buffer is full) or
     * -1 (end of stream), adding the bytes to numRead. Bytes read before end of stream are decoded
     * before the channel is closed. An IOException closes the channel without decoding what was
     * read. Each call writes from position 0 of the same buffer.
     */
    private void readData(SelectionKey key) throws IOException {
        LogUtil.debug(TAG,"receive data "+this.toString()+" "+Thread.currentThread().toString());
        SocketChannel socketChannel = (SocketChannel) key.channel();


        // Clear out our read buffer so it's ready for new data
        readBuffer.clear();
        // Attempt to read off the channel
        int numRead = 0;
        int rel;
        try {
            do{
                rel = socketChannel.read(readBuffer);
                if(rel == -1){
                    break;
                }
                numRead += rel;
                if(rel == 0){
                    //如果读到空了,等待下次Selector通知
                    break;
                }
            }while(true);
        } catch (IOException e) {
            // The remote forcibly closed the connection, cancel
            // the selection key and close the channel.
            key.cancel();
            socketChannel.close();
            if (listener != null)
                listener.onClosed();
            return;
        }
        if(numRead > 0){
            handleResponse(readBuffer, numRead);
        }
        if (rel == -1) {
            // Remote entity shut the socket down cleanly. Do the
            // same from our end and cancel the channel.
            key.channel().close();
            key.cancel();
            if (listener != null)
                listener.onClosed();
            return;
        }

    }

    /**
     * Drops every pending timeout without calling any callback.
     */
    private void removeAllTimeEvents(){
        LogUtil.debug(TAG,"removeAllTimeEvent");
        synchronized (timeEvents) {
            timeEvents.clear();
        }
    }

    /**
     * Writes queued messages in order on the loop thread. A message is reported with onItem(msg,
     * true) and removed only once its buffer is fully written. A partial write stops the loop,
     * leaving the message at the head and interest at OP_WRITE for the next writable event. Only
     * an empty or absent queue switches interest back to OP_READ.
     */
    private void writeData(SelectionKey key) throws IOException {
        LogUtil.debug(TAG,"write");
        SocketChannel socketChannel = (SocketChannel) key.channel();

        // sendMessage takes pendingChanges and then this lock, while this method takes only this
        // one, so the two cannot deadlock.
        synchronized (pendingWrites) {
            List<SweeperMessage> queue = pendingWrites.get(socketChannel);

            // Write until there's not more data ...
            while (queue != null && !queue.isEmpty()) {
                SweeperMessage msg = queue.get(0);
                ByteBuffer buf = msg.toByteBuffer();
                try {
                    socketChannel.write(buf);
                } catch (IOException iOException) {
                    LogUtil.errorWithThrowable(TAG, iOException.getLocalizedMessage(), iOException);
                    key.cancel();
                    if (socketChannel != null) {
                        socketChannel.close();
                    }
                    if (listener != null)
                        listener.onClosed();
                }
                if (buf.remaining() > 0) {
                    // ... or the socket's buffer fills up
                    LogUtil.debug(TAG,"write buffer.remaining() > 0");
                    break;
                }if(listener != null)
                    listener.onItem(msg,true);

                queue.remove(0);
            }

            if (queue == null || queue.isEmpty()) {
                // We wrote away all data, so we're no longer interested
                // in writing on this socket. Switch back to waiting for
                // data.
                key.interestOps(SelectionKey.OP_READ);
            }
        }
    }

    /**
     * Removes every event with this id without calling its callback; an unknown id changes
     * nothing.
     */
    @Override
    public void onFailure(String eventId) {
        synchronized (timeEvents) {
            LogUtil.debug(TAG,"removeResponseTimeOutEvent: eventId:"+eventId);
            Iterator<ResponseTimeOutEvent> iter = timeEvents.iterator();
            while(iter.hasNext()){
                if(iter.next().eventId.equals(eventId)){
                    iter.remove();
                }
            }
        }
    }

    @Override
    public void onTimeout(ResponseTimeOutEvent timeOutEvent) {
        synchronized (timeEvents) {
            LogUtil.debug(TAG,String.format("addTimeEvent TimeEvent eventId:%s,delayTime:%d",
                    timeOutEvent.eventId,timeOutEvent.startTime));
            // startTime holds a delay in milliseconds, which becomes an absolute time here:
            // startTime 3000 at now 1000000 gives expireTime 1003000.
            timeOutEvent.expireTime = System.currentTimeMillis() + timeOutEvent.startTime;
            timeEvents.add(timeOutEvent);
        }
    }

    /**
     * Same effect as removeAllTimeEvents: every pending timeout is dropped without firing.
     */
    @Override
    public void onClear() {
        synchronized (timeEvents) {
            LogUtil.debug(TAG,"removeAllTimeOutEvent");
            Iterator<ResponseTimeOutEvent> iter = timeEvents.iterator();
            while(iter.hasNext()){
                iter.next();
                iter.remove();
            }
        }
    }

    /**
     * Queues the message under the given channel, asks the loop (task id 2) to set that channel's
     * key to OP_WRITE, and wakes select so the write starts without waiting for the timeout. While
     * the selector is null, before startNetworkLoop or after the connection closed, the message is
     * not queued.
     */
    public void sendMessage(SocketChannel channel,SweeperMessage message){
        LogUtil.debug(TAG,"send : message = "+message.toString());
        if(selector == null){
            return;
        }
        synchronized (pendingChanges) {
            // Indicate we want the interest ops set changed
            pendingChanges.add(new ChannelTask(channel,2,SelectionKey.OP_WRITE));
            synchronized (pendingWrites) {
                // And queue the data we want written
                List<SweeperMessage> queue = pendingWrites.get(channel);
                if (queue == null) {
                    queue = new ArrayList<>();
                    pendingWrites.put(channel, queue);
                }
                queue.add(message);
            }
        }
        selector.wakeup();
    }

    /**
     * 重复多次调用没关系（重连操作），也可直接先调用 stopNetworkLoop 再 startNetworkLoop.
     */
    public synchronized void startNetworkLoop(SocketAddress addr) throws IOException{
        // Restores the handler that stopNetworkLoop cleared, keeps any existing selector, and
        // starts a connect. If starting the connect throws, the connection is closed, onClosed is
        // reported, and no loop is submitted. Otherwise the previous loop is interrupted before
        // the new one is submitted.
        LogUtil.debug(TAG,"startNetworkLoop");
        this.listener = socketListener;
        if(selector == null) {
            LogUtil.debug(TAG,"Selector.open");
            selector = Selector.open();
        }

        try {
            initiateConnection(addr);
        }catch(Exception e){
            LogUtil.errorWithThrowable(TAG,e.getMessage(),e);
            closeConnection();
            if (listener != null)
                listener.onClosed();
            return;
        }
        if (networkLoopFuture != null) {  // 可能是重连操作,先把之前的 loop 关闭
            networkLoopFuture.cancel(true);
        }
        networkLoopFuture = executor.submit(this);
        if (networkLoopFuture == null) {
            LogUtil.debug(TAG,"startPush but mFuture == null!!! ");
        }
    }

    public synchronized void stopNetworkLoop(){
        LogUtil.debug(TAG,"stopNetworkLoop ");
        // Clearing the listener before cancelling makes the interrupted loop's finally block close
        // the connection and drop timeouts without reporting onClosed.
        this.listener = null;
        if(networkLoopFuture != null) {
            LogUtil.debug(TAG,"mFuture!=null");
            networkLoopFuture.cancel(true);
            LogUtil.debug(TAG,"mFuture.cancel(true)");
            networkLoopFuture = null;
        }
    }

    /**
     * Loop thread body. Each pass applies queued channel changes, exits if interrupted or the
     * selector is gone, and selects with a one-second timeout so timeouts are checked even when
     * idle. It then handles each ready key. Any exception ends the loop and goes to the finally
     * block.
     */
    @Override
    public void run() {
        LogUtil.debug(TAG,"begin select run  loop");
        try {
            while (true) {
                int numReady = 0;
                LogUtil.debug(TAG,"NetConnection loop once go "+Thread.currentThread().toString()+" "+this.toString()+" 0 a");
                synchronized(this.pendingChanges) {
                    for (Object change : pendingChanges) {
                        ChannelTask task = (ChannelTask) change;
                        switch (task.id) {
                            case 1: // register the channel with the selector
                                task.channel.register(selector, task.expireTime);
                                break;
                            case 2: // change the interest ops of a registered channel
                                SelectionKey key = task.channel.keyFor(selector);
                                if (key != null)
                                    key.interestOps(task.expireTime);
                                break;
                        }
                    }
                    pendingChanges.clear();
                }
                // Wait for an event one of the registered channels
                if (Thread.currentThread().isInterrupted() || selector == null) {
                    LogUtil.debug(TAG,"Thread.currentThread().isInterrupted()");
                    break;
                }
                // Iterate over the set of keys for which events are available
                numReady = selector.select(TimeUnit.SECONDS.toMillis(1));
                // Runs after every select, whether it returned on an event, a wakeup or the
                // timeout.
                processTimeEvents();
                if(numReady == 0){
                    continue;
                }
                Set<SelectionKey> selectedKeys = selector.selectedKeys();
                Iterator<SelectionKey> i = selectedKeys.iterator();
                while (i.hasNext()) {
                    SelectionKey key = i.next();
                    // The selector never removes handled keys from the selected set itself;
                    // without this, the same key would be handled again.
                    i.remove();

                    if (!key.isValid()) {
                        LogUtil.debug(TAG,"key is not valid");
                        continue;
                    }
                    // Check what event is available and deal with it
                    if (key.isConnectable()) {
                        // At most one event type is handled per key per pass, checked in the order
                        // connect, read, write.
                        finishConnection(key);
                    } else if (key.isReadable()) {
                        readData(key);
                    } else if (key.isWritable()) {
                        writeData(key);
                    }
                }
            }
        } catch (ClosedChannelException e){
            LogUtil.errorWithThrowable(TAG,e.getMessage(),e);
        }catch (InterruptedIOException e) {
            LogUtil.errorWithThrowable(TAG,e.getMessage(),e);
            // Restores the interrupt flag so the finally block's check treats this end as an
            // interruption.
            Thread.currentThread().interrupt();
        } catch (IOException e){
            LogUtil.errorWithThrowable(TAG,e.getLocalizedMessage(),e);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG,e.getLocalizedMessage(),e);
        } finally {
            LogUtil.debug(TAG, "run finally before connectionClosed");
            // A loop interrupted while the listener is still set was replaced by startNetworkLoop:
            // the channel, selector and timeouts now belong to the new loop. Any other end drops
            // pending timeouts without firing and closes the connection.
            if (listener == null || !Thread.currentThread().isInterrupted()) {
                removeAllTimeEvents();
                closeConnection();
                if (listener != null)
                    listener.onClosed();
                else
                    LogUtil.debug(TAG, "run finally and is stoped");
            }
        }
    }

    private static final String TAG = "SocketConnection";

    /**
     * A reply cancels the timeout built for the same message, using the same removal as onFailure,
     * so an unexpired timeout for it will not fire.
     */
    @Override
    public void onMessage(SweeperMessage msg) {
        onFailure(ResponseTimeOutEvent.buildResponseEventId(msg));
    }
}
