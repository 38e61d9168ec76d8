package control;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.Locale;

import app.sweeper.Logger;

/**
 * Drives the robot over the LAN for the steering-wheel remote control: each call sends one speed
 * command (infoType 21020, ctrlCode 3013) to the robot's control endpoint by UDP and waits up to
 * 200 ms for its reply, the same packets as the joystick page (RemoteControlFragment) sends.
 */
public class ControlSender {
    private static final String SPEED_CMD = "{\"infoType\":21020,\"data\":{\"ctrlCode\":3013,\"ctrlParams\":{\"speedV\":%f,\"speedW\":%f}},\"packId\":%d}";
    /** Replies counted over the last this many packets. */
    private static final int WINDOW_SIZE = 25;

    private int forwardSpeed;
    private int turnSpeed;
    private int packId = 0;
    private DatagramSocket socket;
    private final LinkedList<Integer> received = new LinkedList<>();

    /** 1 drives forward, 0 stands still. */
    public void setForwardSpeed(int forwardSpeed) {
        this.forwardSpeed = forwardSpeed;
    }

    /** 1 turns left, -1 turns right, 0 goes straight. */
    public void setTurnSpeed(int turnSpeed) {
        this.turnSpeed = turnSpeed;
    }

    /**
     * Sends the current speeds once; returns the robot's reply, or null when the send failed or no
     * reply came within 200 ms.
     */
    public String sendControlData(String ip, int port) {
        // Locale.CHINESE keeps '.' as the decimal separator whatever the device locale is.
        String cmd = String.format(Locale.CHINESE, SPEED_CMD, 0.3f * forwardSpeed, 0.95f * turnSpeed, packId++);
        try {
            if (socket == null) {
                socket = new DatagramSocket();
                socket.setSoTimeout(200);
            }
            byte[] data = cmd.getBytes();
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
            byte[] buffer = new byte[1024];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            return new String(reply.getData(), 0, reply.getLength());
        } catch (Exception e) {
            Logger.error("sendControlData -> exception=" + e);
            return null;
        }
    }

    /**
     * Records whether the last packet got its reply and returns how many of the last 25 packets
     * did; -1 until 25 packets have been sent.
     */
    public long getRecvNum(boolean replied) {
        received.add(replied ? 1 : 0);
        if (received.size() < WINDOW_SIZE) {
            return -1;
        }
        long count = 0;
        for (int r : received) {
            count += r;
        }
        received.removeFirst();
        return count;
    }
}
