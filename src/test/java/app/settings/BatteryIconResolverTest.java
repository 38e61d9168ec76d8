package app.settings;

import static org.junit.Assert.assertEquals;

import com.qihoo.smarthome.R;

import org.junit.Test;

public class BatteryIconResolverTest {

    @Test
    public void levelsRoundUpToTheNextFiveAndOutOfRangeLevelsAreClamped() {
        assertEquals(R.drawable.icon_battery_100, BatteryIconResolver.getBatteryIcon(96, false));
        assertEquals(R.drawable.icon_battery_95, BatteryIconResolver.getBatteryIcon(95, false));
        assertEquals(R.drawable.icon_battery_95_charging, BatteryIconResolver.getBatteryIcon(91, true));
        assertEquals(R.drawable.icon_battery_5, BatteryIconResolver.getBatteryIcon(1, false));
        assertEquals(R.drawable.icon_battery_0, BatteryIconResolver.getBatteryIcon(0, false));
        assertEquals(R.drawable.icon_battery_100_charging, BatteryIconResolver.getBatteryIcon(130, true));
        assertEquals(R.drawable.icon_battery_0, BatteryIconResolver.getBatteryIcon(-4, false));
    }
}
