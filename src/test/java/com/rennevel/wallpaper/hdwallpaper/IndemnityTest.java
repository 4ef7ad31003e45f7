package com.rennevel.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IndemnityTest {

    private static void assertZeros(indemnity spec) {
        assertEquals(0, spec.minCount);
        assertEquals(0, spec.delayMillis);
        assertEquals(0, spec.maxCount);
        assertEquals(0, spec.startTime);
        assertEquals(0, spec.sampleCount);
        assertEquals(0, spec.drawCount);
        assertEquals("", spec.targetPackage);
        assertEquals("", spec.targetUrl);
    }

    @Test
    public void parsesMinDelayMaxStartRatioDrawsTypeUnit() {
        indemnity spec = new indemnity("3, 2000, 4, 1, 2, 50, AdMob, game#place 1");
        assertEquals(3, spec.minCount);
        assertEquals(2000, spec.delayMillis);
        assertEquals(4, spec.maxCount);
        assertEquals(1, spec.startTime);
        assertEquals(2, spec.sampleCount);
        assertEquals(50, spec.drawCount);
        assertEquals("admob", spec.targetPackage);
        assertEquals("game#place1", spec.targetUrl);
    }

    @Test
    public void malformedSpecsGiveZeros() {
        assertZeros(new indemnity(""));
        assertZeros(new indemnity("1,2,3,4,5,6,type"));
        assertZeros(new indemnity("one,2,3,4,5,6,type,unit"));
        assertZeros(new indemnity("1,2,3.5,4,5,6,type,unit"));
        assertZeros(new indemnity("1,2,3, ,5,6,type,unit"));
        assertZeros(new indemnity("1,2,3,4,,6,type,unit"));
    }

    @Test
    public void ratioIsAtLeastOne() {
        assertEquals(1, new indemnity("1,0,1,0,0,1,type,unit").sampleCount);
        assertEquals(1, new indemnity("1,0,1,0,-4,1,type,unit").sampleCount);
    }
}
