/** Stand-in for Minecraft's Direction, for running dragon_mca_compat off the game. */
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int m_122429_() { return dx; }

    public int m_122430_() { return dy; }

    public int m_122431_() { return dz; }

    public Direction m_122424_() { return values()[ordinal() ^ 1]; }

    public static Direction m_122372_(float x, float y, float z) {
        Direction best = NORTH;
        float max = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > max) {
                max = dot;
                best = d;
            }
        }
        return best;
    }
}
