/** Stand-in for Mojang's blaze3d InputConstants, for running dragon_mca_compat off the game. */
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public final class InputConstants {
    private InputConstants() {}

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> map = new HashMap<>();

        public Key m_84895_(int keyCode) {
            return map.computeIfAbsent(keyCode, code -> new Key(this, code));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /**
         * Gives type and code such as KEYSYM:65; vanilla returns the key's name.
         */
        @Override
        public String toString() { return type + ":" + value; }
    }
}
