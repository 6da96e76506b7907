/** Stand-in for GeckoLib's Color, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.core.object;

public record Color(int argbInt) {
    public static final Color WHITE = new Color(0xFFFFFFFF);

    public static Color ofOpaque(int color) {
        return new Color(0xFF000000 | color);
    }

    public static Color ofRGB(float red, float green, float blue) {
        return ofRGBA(red, green, blue, 1f);
    }

    public static Color ofRGBA(float red, float green, float blue, float alpha) {
        return new Color(((int) (alpha * 255 + 0.5) & 0xFF) << 24 | ((int) (red * 255 + 0.5) & 0xFF) << 16
                | ((int) (green * 255 + 0.5) & 0xFF) << 8 | ((int) (blue * 255 + 0.5) & 0xFF));
    }

    public int getColor() { return argbInt; }
    public int getAlpha() { return argbInt >>> 24; }
    public int getRed() { return argbInt >> 16 & 0xFF; }
    public int getGreen() { return argbInt >> 8 & 0xFF; }
    public int getBlue() { return argbInt & 0xFF; }
    public float getAlphaFloat() { return getAlpha() / 255f; }
    public float getRedFloat() { return getRed() / 255f; }
    public float getGreenFloat() { return getGreen() / 255f; }
    public float getBlueFloat() { return getBlue() / 255f; }
}
