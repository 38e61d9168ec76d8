package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import standin.cloud.CloudServer;
import standin.robot.RobotHotspot;
import standin.robot.RobotLan;
import web.bridge.LannoNexJsBridge;

/**
 * A robot in pairing mode near the phone, for the start command and the bind tests: the robot
 * stand-in (its hotspot at sweeper.robot.host) reporting to the cloud stand-in, which also serves
 * the product's network-configuration record (lannonex.api.url); the phone is on the home Wi-Fi
 * "Home" (password "home-pass") and its scans see the robot's hotspot under the name the app's own
 * bind page looks for and under the name the network-configuration SDK looks for.
 */
public final class RobotNearby {
    public static final String PRODUCT_KEY = LannoNexJsBridge.X100_PRODUCT_KEY;

    private RobotNearby() {
    }

    public static RobotHotspot start(CloudServer cloud, String sn) throws IOException, JSONException {
        cloud.netConfig().addProduct(new JSONObject().put("product_key", PRODUCT_KEY).put("product_name", "X100")
                .put("connect_method", "wifi").put("extra", new JSONObject().put("wifi_config",
                        new JSONObject().put("method", new JSONArray().put(1)).put("freq", "2.4G"))));
        RobotHotspot robot = RobotHotspot.start(sn, "2.0.0");
        robot.router("Home", "home-pass");
        robot.cloud(cloud, PRODUCT_KEY, "X100");
        System.setProperty("sweeper.robot.host", robot.host());
        System.setProperty("lannonex.api.url", cloud.host());
        PhoneWifi.join("Home", 1, "192.168.1.20");
        PhoneWifi.sees("Home", appHotspot(sn), sdkHotspot(sn));
        return robot;
    }

    /** The product key of the robots on the wired LAN (their record's connect method is ethernet). */
    public static final String LAN_PRODUCT_KEY = "pk-lan";

    /**
     * A robot on the phone's LAN, waiting to be added: its product's record in the cloud stand-in,
     * and the LAN scan pointed at this machine's loopback broadcast (lannonex.lan.group, which the
     * SDK reads when it starts).
     */
    public static RobotLan onLan(CloudServer cloud, String sn) throws IOException, JSONException {
        cloud.netConfig().addProduct(new JSONObject().put("product_key", LAN_PRODUCT_KEY).put("product_name", "S10")
                .put("connect_method", "ethernet"));
        System.setProperty("lannonex.lan.group", "127.255.255.255");
        System.setProperty("lannonex.api.url", cloud.host());
        return RobotLan.start(sn, cloud, LAN_PRODUCT_KEY, "S10");
    }

    public static void stop(RobotLan robot) {
        System.clearProperty("lannonex.lan.group");
        System.clearProperty("lannonex.api.url");
        robot.stop();
    }

    /** The hotspot's name as the app's own bind page finds it. */
    public static String appHotspot(String sn) {
        return "360AI-CleanRobot-" + sn.substring(sn.length() - 4);
    }

    /** The hotspot's name as the network-configuration SDK finds it (code, product key, serial). */
    public static String sdkHotspot(String sn) {
        return "FC01-" + PRODUCT_KEY + "-" + sn.substring(sn.length() - 4);
    }

    /** The phone joins the robot's hotspot, where it gets an address next to the robot's. */
    public static String phoneAddress(RobotHotspot robot) {
        return robot.host().replaceAll("\\.1$", ".2");
    }

    public static void stop(RobotHotspot robot) {
        System.clearProperty("sweeper.robot.host");
        System.clearProperty("lannonex.api.url");
        robot.stop();
    }
}
