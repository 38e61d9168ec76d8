package com.q360.common.module.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * The helper's Gson reads boxed number fields of every kind, and still reads a null Integer as 0.
 */
public class GsonHelperTest {

    static class Reading {
        Integer count;
        Long time;
        Double level;
    }

    @Test
    public void boxedLongAndDoubleFieldsAreRead() {
        Reading reading = GsonHelper.getInstance().fromJson(
                "{\"count\":null,\"time\":1700000000000,\"level\":0.5}", Reading.class);

        assertNotNull(reading);
        assertEquals(Integer.valueOf(0), reading.count);
        assertEquals(Long.valueOf(1700000000000L), reading.time);
        assertEquals(Double.valueOf(0.5), reading.level);
    }
}
