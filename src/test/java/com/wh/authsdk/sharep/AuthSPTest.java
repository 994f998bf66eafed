/*
 * Checks AuthSP's stored values. The remaining time reads -1 before any update and the stored
 * number after one. Putting an empty notice leaves the previous non-empty notice in place.
 */
package com.wh.authsdk.sharep;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthSPTest {

    @Test
    public void keepsTodaysRemainTimeAndTheLastNonEmptyNotice() {
        AuthSP sp = AuthSP.getInstance();
        sp.init(RuntimeEnvironment.getApplication());

        assertEquals(-1, sp.getRemainTime());
        sp.updateRemainTime(1800);
        assertEquals(1800, sp.getRemainTime());

        sp.putTeenagerNotice("今日剩余时长1小时");
        sp.putTeenagerNotice("");
        assertEquals("今日剩余时长1小时", sp.getTeenagerNotice());
    }
}
