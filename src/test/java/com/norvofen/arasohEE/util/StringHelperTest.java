package com.norvofen.arasohEE.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    @Test
    public void minutesShowAsEightHourDays() {
        assertEquals("1d 1h 5m", StringHelper.getMinToDay(545));
        assertEquals("1d ", StringHelper.getMinToDay(480));
        assertEquals("", StringHelper.getMinToDay(0));
        assertEquals("0d 1h 0m", StringHelper.getMinToDhm(60));
        assertEquals("2d 0h 30m", StringHelper.getMinToDhm(990));
        assertEquals("0d 0h 0m", StringHelper.getMinToDhm(0));
    }

    @Test
    public void dateShowsItsKoreanWeekday() {
        assertEquals("목", StringHelper.getKorDateDay("2026-12-17"));
        assertEquals("일", StringHelper.getKorDateDay("2026-12-20"));
        assertEquals("토", StringHelper.getKorDateDay("2027-01-02"));
    }

    @Test
    public void messageOfOnlyDelimitersHasNoToken() {
        assertEquals("", StringHelper.getStringTokenized(",,", ",", 0));
    }
}
