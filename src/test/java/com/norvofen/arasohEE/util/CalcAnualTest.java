package com.norvofen.arasohEE.util;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalcAnualTest {

    private static int daysFor(LocalDate joinDt) {
        return CalcAnual.getAnualDay(joinDt.toString());
    }

    @Test
    public void firstYearEarnsOneDayPerFullMonth() {
        LocalDate today = LocalDate.now();
        assertEquals(0, daysFor(today));
        assertEquals(0, daysFor(today.minusMonths(1).plusDays(1)));
        assertEquals(1, daysFor(today.minusMonths(1)));
        assertEquals(11, daysFor(today.minusMonths(12).plusDays(1)));
    }

    @Test
    public void laterYearsEarnFifteenPlusOneEveryTwoYearsUpToTwentyFive() {
        LocalDate today = LocalDate.now();
        assertEquals(15, daysFor(today.minusYears(1)));
        assertEquals(15, daysFor(today.minusYears(2)));
        assertEquals(16, daysFor(today.minusYears(3)));
        assertEquals(25, daysFor(today.minusYears(40)));
    }

    @Test
    public void unreadableJoinDateGivesNoDays() {
        assertEquals(0, CalcAnual.getAnualDay(""));
        assertEquals(0, daysFor(LocalDate.now().plusYears(1)));
    }
}
