/*
 * Splits a byte payload into small framed packets and writes them one at a time to a BLE
 * characteristic, keeping writes at least 150 ms apart. write() stores the target UUIDs, the
 * connection and the callback, reads the chunk size from ConfigManager and calls prepare().
 * prepare() validates the input, builds the packet queue with splitPackets() and sends the first
 * packet. Each successful write reports progress and schedules writeNext(), either directly or
 * through the handler, so the queue drains one packet per completed write. A failed write reports
 * an error and schedules nothing further, so the packets left in the queue are not sent.
 */
package app.ble.write;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.ble.scan.connection.BleConnection;
import com.qihoo.ble.scan.data.ScanData;
import com.qihoo.ble.scan.exception.BleException;
import com.qihoo.ble.scan.exception.GenericException;
import com.qihoo.ble.scan.util.BleLogger;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

import ble.callback.WriteCallback;
import v4.ConfigManager;

/**
 * write data with split packets
 */
public class SplitWriter {
    private String serviceUuid;
    private String characteristicUuid;
    private BleConnection connection;
    private ScanData payload;
    private WriteCallback callback;
    private int splitCount;
    /**
     * Packets not yet sent. writeNext() polls before writing, so while a write is in flight the
     * queue size no longer counts that packet.
     */
    private Queue<byte[]> pendingPackets;
    /**
     * Packet count fixed when prepare() runs. Progress is reported as totalCount minus the queue
     * size.
     */
    private int totalCount;
    private int sentCount;

    /**
     * Runs writeNext() for message code 0x33. The write callback posts that code when the next
     * packet is due later, or when the callback is not on the main looper.
     */
    private Handler handler = new Handler(LooperHolder.getLooper()) {
        @Override public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x33:
                    BleLogger.logInfo("SplitWriter handleMessage : ");
                    writeNext();
                    break;
            }
        }
    };

    /**
     * start split and write data
     *
     * @param connection         ble connection
     * @param serviceUuidString  ble server(service) uuid
     * @param characterUuidStr   ble characteristic(client) uuid
     * @param payload            data to split and write
     * @param callback           progress and failure callback
     */
    public void write(final BleConnection connection,
                      final String serviceUuidString,
                      final String characterUuidStr,
                      final ScanData payload,
                      final WriteCallback callback) {

        this.connection = connection;
        this.serviceUuid = serviceUuidString;
        this.characteristicUuid = characterUuidStr;
        this.payload = payload;
        // Chunk size: the most payload bytes per packet, not counting the two header bytes.
        this.splitCount = ConfigManager.getInstance().getSplitCount();
        this.callback = callback;
        prepare();
    }

    private void release() {
        // nothing to release
    }

    private void prepare() {
        // Both checks run before any packet is built, so a bad call throws without writing
        // anything.
        if (payload == null) {
            throw new IllegalArgumentException("data is Null!");
        }
        if (splitCount < 1) {
            throw new IllegalArgumentException("split count should higher than 0!");
        }

        // A null data array gives an empty queue, so the following writeNext() ends at once with
        // totalCount 0.
        pendingPackets = splitPackets(this.payload, splitCount);
        totalCount = pendingPackets.size();
        sentCount = 0;
        writeNext();
    }

    private void writeNext() {
        // An empty queue ends the chain, which is how a run finishes once the last packet is
        // acknowledged.
        if (pendingPackets.peek() == null) {
            BleLogger.logInfo("SplitWriter release : ");
            release();
            return;
        }
        sentCount++;
        BleLogger.logDebug("real write onWriteSuccess current:" + sentCount + " total:" + totalCount);
        final long start = System.currentTimeMillis();
        final byte[] packet = pendingPackets.poll();
        connection.createConnector().withUuids(serviceUuid, characteristicUuid)
                .write(packet, new WriteCallback() {
                    @Override public void onResult(int requestId, int value, byte[] data) {
                        BleLogger.logInfo("SplitWriter onWriteSuccess ");
                        // Example: with 3 packets, the first success sees 2 still queued, so
                        // current is 1 of 3.
                        int current = totalCount - pendingPackets.size();
                        if (callback != null) {
                            callback.onResult(current, totalCount, data);
                        }

                        // keep at least 150 ms between two packets
                        long remainTime = 150 - (System.currentTimeMillis() - start);

                        // Example: if the write took 40 ms, remainTime is 110 and the next packet
                        // is posted 110 ms later. A write taking 150 ms or more goes on without
                        // delay.
                        if (remainTime <= 0) {
                            // Calls writeNext() directly only when already on the main looper.
                            // Otherwise the message hands the next write to the handler's looper.
                            if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
                                writeNext();
                            } else {
                                Message msg = handler.obtainMessage(0x33);
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage(0x33);
                            handler.sendMessageDelayed(msg, remainTime);
                        }
                    }

                    // Failure does not call writeNext(), so sending stops here. Without a callback
                    // the failure is not reported.
                    @Override public void onDevice(BleException exception) {
                        if (callback != null) {
                            BleLogger.logInfo("SplitWriter onWriteFailure : " + Arrays.toString(packet));
                            callback.onDevice(new GenericException("exception occur while writing: " + exception.getDescription()));
                        }
                    }
                }, characteristicUuid);
    }

    /**
     * Frames each chunk as a type byte, a sequence byte, then data. Example: 45 data bytes with a
     * split count of 20 give packets of 22, 22 and 7 bytes with sequence numbers 1, 2 and 3, and
     * only the last has 0x80 set in its first byte.
     */
    private static Queue<byte[]> splitPackets(final ScanData payload, final int binarySplitCount) {
        if (binarySplitCount > 20) {
            BleLogger.logWarning("Be careful: split count beyond 20! Ensure MTU higher than 23!");
        }

        final Queue<byte[]> splitPackets = new LinkedList<>();

        // Null data yields no packets. An empty array still yields one 2-byte packet with the end
        // flag, because the do-while body runs once before the length test.
        if (payload.getData() != null) {
            boolean isFinal;
            byte sequenceNumber = 0x01;
            byte[] payloadBytes;
            int consumedLen = 0;
            do {
                // Copies the whole unconsumed tail. Its length decides whether this is the last
                // chunk, and it supplies that chunk's bytes.
                payloadBytes = new byte[payload.getData().length - consumedLen];
                System.arraycopy(payload.getData(), consumedLen, payloadBytes, 0, payload.getData().length - consumedLen);

                byte[] packet;
                if (payloadBytes.length <= binarySplitCount) {
                    packet = new byte[2 + payloadBytes.length];
                    System.arraycopy(payloadBytes, 0, packet, 2, payloadBytes.length);
                    consumedLen += payloadBytes.length;
                    isFinal = true;
                } else {
                    packet = new byte[2 + binarySplitCount];
                    System.arraycopy(payload.getData(), consumedLen, packet, 2, binarySplitCount);
                    consumedLen += binarySplitCount;
                    isFinal = false;
                }

                packet[0] = withEndFlag(payload.type, isFinal);
                // The byte counter wraps from 127 to -128, so sequence values repeat after 256
                // packets.
                packet[1] = sequenceNumber++;
                splitPackets.offer(packet);
            } while (consumedLen < payload.getData().length);
        }

        return splitPackets;
    }

    /**
     * Sets the high bit to mark the last packet, for example type 0x05 becomes 0x85. The other
     * bits are left unchanged.
     */
    public static byte withEndFlag(byte b, boolean isEnd) {
        return (byte) (isEnd ? (b | 0x80) : b);
    }
}
