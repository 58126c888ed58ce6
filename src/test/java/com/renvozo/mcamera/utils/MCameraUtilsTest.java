/*
 * Checks TimerUtil's shared countdown on its own, since no screen in these tests reaches it. A
 * long countdown is started, paused and stopped, and then a short one must still run down to 0.
 * The loop alternates short real sleeps with passing 20 ms of looper time, up to 100 rounds.
 */
package com.renvozo.mcamera.utils;

import static org.junit.Assert.assertTrue;

import com.renvozo.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The camera's utilities that no screen reaches yet. */
@RunWith(RobolectricTestRunner.class)
public class MCameraUtilsTest {

    @Test
    public void sharedTimerCountsDownAgainAfterAPausedOneWasStopped() throws Exception {
        TimerUtil.setTimeScheDule(3000, 20, time -> { });
        TimerUtil.pause();
        TimerUtil.stop();
        List<Integer> times = new CopyOnWriteArrayList<>();
        // A 60 ms countdown in steps of 20 should report values ending in 0, which the loop waits
        // for.
        TimerUtil.setTimeScheDule(60, 20, times::add);
        for (int i = 0; i < 100 && !times.contains(0); i++) {
            Thread.sleep(10);
            AppHost.pass(Duration.ofMillis(20));
        }
        TimerUtil.stop();
        assertTrue(times.toString(), times.contains(0));
    }
}
