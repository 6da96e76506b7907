/** Stand-in for Minecraft's KeyMapping, for running dragon_mca_compat off the game. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A key mapping bound to its default key; clicking or holding that key is counted as vanilla does. */
public class KeyMapping {
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();
    private final String name;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) ++mapping.clickCount;
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) mapping.m_7249_(down);
    }

    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        --clickCount;
        return true;
    }

    public String m_90860_() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }
}
