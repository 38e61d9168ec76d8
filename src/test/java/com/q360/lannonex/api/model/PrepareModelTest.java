package com.q360.lannonex.api.model;

import static org.junit.Assert.assertEquals;

import com.q360.common.module.api.SupportMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrepareModelTest {

    @Test
    public void connectMethodThenModeDecideTheNextPage() {
        assertEquals(6, PrepareModel.routeOf("mobile_network", SupportMode.AP));
        assertEquals(5, PrepareModel.routeOf("ethernet", null));
        assertEquals(4, PrepareModel.routeOf("ble", null));
        assertEquals(4, PrepareModel.routeOf("wifi", SupportMode.BLE));
        assertEquals(1, PrepareModel.routeOf("wifi", SupportMode.AP));
        assertEquals(2, PrepareModel.routeOf("wifi", null));
    }
}
