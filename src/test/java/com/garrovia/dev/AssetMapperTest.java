/*
 * Checks AssetMapper's table in both directions for the four page files, and that names outside
 * the table map to null.
 */
package com.garrovia.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AssetMapperTest {

    @Test
    public void mapsEachPageFileBothWays() {
        String[][] pairs = {
                {"index.html", "a1b2c3.dat"}, {"style.css", "m5n6p7.enc"},
                {"app.js", "k8l9m0.xyz"}, {"manifest.json", "p0q1r2.abc"}};
        for (String[] pair : pairs) {
            assertEquals(pair[1], AssetMapper.getObfuscatedName(pair[0]));
            assertEquals(pair[0], AssetMapper.getOriginalName(pair[1]));
        }
    }

    @Test
    public void unknownNamesGiveNull() {
        assertNull(AssetMapper.getObfuscatedName("other.html"));
        assertNull(AssetMapper.getOriginalName("other.dat"));
    }
}
