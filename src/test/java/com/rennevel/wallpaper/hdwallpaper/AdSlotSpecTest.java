/*
 * Checks AdSlotSpec's field order, space removal and type lowercasing, the all-zero result for
 * malformed specs, and the floor of 1 on the ratio.
 */
package com.rennevel.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdSlotSpecTest {

    private static void assertZeros(AdSlotSpec spec) {
        assertEquals(0, spec.maxShows);
        assertEquals(0, spec.delayMillis);
        assertEquals(0, spec.maxCount);
        assertEquals(0, spec.showAfter);
        assertEquals(0, spec.showRatio);
        assertEquals(0, spec.drawCount);
        assertEquals("", spec.adType);
        assertEquals("", spec.adUnit);
    }

    @Test
    public void parsesMinDelayMaxStartRatioDrawsTypeUnit() {
        // Spaces inside a field are removed too, so "game#place 1" becomes "game#place1".
        AdSlotSpec spec = new AdSlotSpec("3, 2000, 4, 1, 2, 50, AdMob, game#place 1");
        assertEquals(3, spec.maxShows);
        assertEquals(2000, spec.delayMillis);
        assertEquals(4, spec.maxCount);
        assertEquals(1, spec.showAfter);
        assertEquals(2, spec.showRatio);
        assertEquals(50, spec.drawCount);
        assertEquals("admob", spec.adType);
        assertEquals("game#place1", spec.adUnit);
    }

    @Test
    public void malformedSpecsGiveZeros() {
        // Each spec fails in its own way: too few fields, a word, a decimal, a blank field and an
        // empty field.
        assertZeros(new AdSlotSpec(""));
        assertZeros(new AdSlotSpec("1,2,3,4,5,6,type"));
        assertZeros(new AdSlotSpec("one,2,3,4,5,6,type,unit"));
        assertZeros(new AdSlotSpec("1,2,3.5,4,5,6,type,unit"));
        assertZeros(new AdSlotSpec("1,2,3, ,5,6,type,unit"));
        assertZeros(new AdSlotSpec("1,2,3,4,,6,type,unit"));
    }

    @Test
    public void ratioIsAtLeastOne() {
        assertEquals(1, new AdSlotSpec("1,0,1,0,0,1,type,unit").showRatio);
        // A negative ratio is lifted to 1, just as zero is.
        assertEquals(1, new AdSlotSpec("1,0,1,0,-4,1,type,unit").showRatio);
    }
}
