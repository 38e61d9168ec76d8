/*
 * Maps a battery level and a charging state to one of 21 drawable resource ids, each covering a
 * 5-point band. The level is first clamped to 0..100 by clampBattery, so any int input yields an
 * icon. Each band has a plain and a charging variant, and the flag only chooses between the two.
 */
package app.settings;

import com.qihoo.smarthome.R;

public class BatteryIconResolver {

    /**
     * Each branch tests "greater than" its threshold, so a level is rounded up to the next
     * multiple of 5. For example, 63 passes the 60 test and gets the 65 icon, while 60 fails it
     * and falls to the 55 test, giving the 60 icon. The range 96..100 all shows the 100 icon.
     */
    public static int getBatteryIcon(int battery, boolean isCharging) {
        // Clamping first means 150 shows the full icon and -3 shows the empty one, instead of
        // relying on the chain's ends.
        battery = clampBattery(battery);

        if (battery > 95) {
            return isCharging ? R.drawable.icon_battery_100_charging : R.drawable.icon_battery_100;
        } else if (battery > 90) {
            return isCharging ? R.drawable.icon_battery_95_charging : R.drawable.icon_battery_95;
        } else if (battery > 85) {
            return isCharging ? R.drawable.icon_battery_90_charging : R.drawable.icon_battery_90;
        } else if (battery > 80) {
            return isCharging ? R.drawable.icon_battery_85_charging : R.drawable.icon_battery_85;
        } else if (battery > 75) {
            return isCharging ? R.drawable.icon_battery_80_charging : R.drawable.icon_battery_80;
        } else if (battery > 70) {
            return isCharging ? R.drawable.icon_battery_75_charging : R.drawable.icon_battery_75;
        } else if (battery > 65) {
            return isCharging ? R.drawable.icon_battery_70_charging : R.drawable.icon_battery_70;
        } else if (battery > 60) {
            return isCharging ? R.drawable.icon_battery_65_charging : R.drawable.icon_battery_65;
        } else if (battery > 55) {
            return isCharging ? R.drawable.icon_battery_60_charging : R.drawable.icon_battery_60;
        } else if (battery > 50) {
            return isCharging ? R.drawable.icon_battery_55_charging : R.drawable.icon_battery_55;
        } else if (battery > 45) {
            return isCharging ? R.drawable.icon_battery_50_charging : R.drawable.icon_battery_50;
        } else if (battery > 40) {
            return isCharging ? R.drawable.icon_battery_45_charging : R.drawable.icon_battery_45;
        } else if (battery > 35) {
            return isCharging ? R.drawable.icon_battery_40_charging : R.drawable.icon_battery_40;
        } else if (battery > 30) {
            return isCharging ? R.drawable.icon_battery_35_charging : R.drawable.icon_battery_35;
        } else if (battery > 25) {
            return isCharging ? R.drawable.icon_battery_30_charging : R.drawable.icon_battery_30;
        } else if (battery > 20) {
            return isCharging ? R.drawable.icon_battery_25_charging : R.drawable.icon_battery_25;
        } else if (battery > 15) {
            return isCharging ? R.drawable.icon_battery_20_charging : R.drawable.icon_battery_20;
        } else if (battery > 10) {
            return isCharging ? R.drawable.icon_battery_15_charging : R.drawable.icon_battery_15;
        } else if (battery > 5) {
            return isCharging ? R.drawable.icon_battery_10_charging : R.drawable.icon_battery_10;
        } else if (battery > 0) {
            return isCharging ? R.drawable.icon_battery_5_charging : R.drawable.icon_battery_5;
        } else {
            return isCharging ? R.drawable.icon_battery_0_charging : R.drawable.icon_battery_0;
        }
    }

    /**
     * Values already in 0..100 pass through unchanged. For example, 120 becomes 100 and -5 becomes
     * 0.
     */
    public static int clampBattery(int battery) {
        if (battery > 100) {
            battery = 100;
        } else if (battery < 0) {
            battery = 0;
        }
        return battery;
    }

}
