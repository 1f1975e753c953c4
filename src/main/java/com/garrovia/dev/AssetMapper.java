/*
 * Holds a fixed two-way lookup between four asset file names and their stored alias names, filled
 * once in a static block and never changed afterward.
 */
package com.garrovia.dev;

import java.util.HashMap;
import java.util.Map;

public class AssetMapper {
    private static final Map<String, String> assetMap = new HashMap<>();
    
    static {
        // Map original names to obfuscated names
        assetMap.put("index.html", "a1b2c3.dat");
        assetMap.put("style.css", "m5n6p7.enc");
        assetMap.put("app.js", "k8l9m0.xyz");
        assetMap.put("manifest.json", "p0q1r2.abc");
    }
    
    public static String getObfuscatedName(String originalName) {
        // Forward lookup is a single map get and returns null for any name that is not one of the
        // four keys.
        return assetMap.get(originalName);
    }
    
    /**
     * Reverse lookup scans every entry and returns the key of the first value equal to the
     * argument, or null if none matches.
     */
    public static String getOriginalName(String obfuscatedName) {
        for (Map.Entry<String, String> entry : assetMap.entrySet()) {
            if (entry.getValue().equals(obfuscatedName)) {
                return entry.getKey();
            }
        }
        return null; // Not found
    }
}
