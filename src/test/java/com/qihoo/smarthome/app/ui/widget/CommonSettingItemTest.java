package com.qihoo.smarthome.app.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonSettingItemTest {

    /** The item binds its views through its ViewBinder and applies the defaults of its attributes. */
    @Test
    public void bindsViewsAndAppliesDefaultVisibility() {
        CommonSettingItem item = new CommonSettingItem(RuntimeEnvironment.getApplication());

        assertEquals(View.VISIBLE, item.mArrowZone.getVisibility());
        assertEquals(View.VISIBLE, item.mMessage.getVisibility());
        assertEquals(View.GONE, item.mDesc.getVisibility());
        assertEquals(View.GONE, item.checkboxZone.getVisibility());
        assertEquals(View.GONE, item.bottomLine.getVisibility());

        item.setDescVisiable(true);
        assertEquals(View.VISIBLE, item.mDesc.getVisibility());
    }
}
