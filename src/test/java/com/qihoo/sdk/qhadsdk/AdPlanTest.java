package com.qihoo.sdk.qhadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.qihoo.sdk.qhadsdk.model.AdvertEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.JsonUtils;

/**
 * The ad server's plan list as the SDK reads it, and the condition tags the splash screen sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPlanTest {

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    @Test
    public void planListIsReadAndOnlyPlansInsideTheirWindowAreValid() {
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        String body = "{\"list\":["
                + "{\"plan_id\":\"running\",\"start_time\":\"" + time(now - hour) + "\",\"end_time\":\"" + time(now + hour) + "\",\"display_times\":3},"
                + "{\"plan_id\":\"ended\",\"start_time\":\"" + time(now - 2 * hour) + "\",\"end_time\":\"" + time(now - hour) + "\"},"
                + "{\"plan_id\":\"undated\"}]}";

        List<AdModel> plans = JsonUtils.fromJson(body, AdvertEntity.class).getList();

        assertEquals(3, plans.size());
        assertEquals("running", plans.get(0).getPlanId());
        assertEquals(3, plans.get(0).getDisplayTimes());
        assertTrue(plans.get(0).isValid());
        assertFalse(plans.get(1).isValid());
        assertFalse(plans.get(2).isValid());
    }

    @Test
    public void splashConditionTagsJoinFirmwareModelsAndDropEmptyOnes() {
        QHCommonAdParam.AdConditionTags tags = new QHCommonAdParam.AdConditionTags();
        tags.addFirmwareModel("S7", "", "X100");
        tags.addFirmwareModel();

        QHCommonAdParam param = QHCommonAdParam.createSplashAdParamBuilder().setAdConditionTags(tags).build();

        assertEquals("firmware_model=S7,X100", param.getAdConditionTags().getStrByRule("=", ",", "&"));
        assertEquals(QHAdConst.AD_POSITION_ID.QHAD_POSITION_ID_SPLASH, param.getPositionId());
    }
}
