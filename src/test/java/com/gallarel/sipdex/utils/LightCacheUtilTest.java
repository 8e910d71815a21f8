/*
 * Stores two values in LightCacheUtil with lifetimes of 60 and 0, then reads them through another
 * get call after a short sleep.
 */
package com.gallarel.sipdex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LightCacheUtilTest {

    @Test
    public void valueIsKeptForItsLifetimeOnly() throws InterruptedException {
        LightCacheUtil.get(RuntimeEnvironment.getApplication()).put("kept", "a", 60);
        // A lifetime of 0 has expired by the end of the 5 ms sleep, so that value reads back null,
        // as does a key never stored.
        LightCacheUtil.get(RuntimeEnvironment.getApplication()).put("expired", "b", 0);
        Thread.sleep(5);

        LightCacheUtil cache = LightCacheUtil.get(RuntimeEnvironment.getApplication());
        assertEquals("a", cache.getAsObject("kept"));
        assertNull(cache.getAsObject("expired"));
        assertNull(cache.getAsObject("never put"));
    }
}
