/*
 * An immutable record of settings for a player-made Dragon Ball set: amount, ball style, dragon
 * type and colour, ball colour, ball size and a cross-dimension flag. The compact constructor
 * clamps amount and swaps each null enum for a default, so every instance holds non-null values.
 * BallSize.blocks turns a size and style into a block count.
 */
package com.eldanor.dragonmca.dragonballs;

public record DragonBallCreation(int amount, BallStyle style, DragonType dragon,
                                 DragonColor dragonColor, DragonColor ballColor,
                                 BallSize size, boolean crossDimension) {

    public DragonBallCreation(int amount, BallStyle style, DragonType dragon,
                              DragonColor color, BallSize size) {
        // The short form fixes ballColor to ORANGE and crossDimension to false.
        this(amount, style, dragon, color, DragonColor.ORANGE, size, false);
    }

    public DragonBallCreation {
        // Clamped into 2..7, so 1 becomes 2, 9 becomes 7 and 5 stays 5.
        amount = Math.max(2, Math.min(7, amount));
        style = style == null ? BallStyle.EARTH : style;
        dragon = dragon == null ? DragonType.SHENRON : dragon;
        dragonColor = dragonColor == null ? DragonColor.GREEN : dragonColor;
        ballColor = ballColor == null ? DragonColor.ORANGE : ballColor;
        size = size == null ? BallSize.PEARL : size;
    }

    public enum BallStyle {
        EARTH,
        NAMEK;

    }

    public enum DragonType {
        SHENRON,
        PORUNGA,
        CUSTOM_1,
        DRAGON_3,
        DRAGON_4;
    }

    public enum DragonColor {
        GREEN, RED, BLUE, GOLD, PURPLE, BLACK, WHITE, CYAN, ORANGE, PINK
    }

    public enum BallSize {
        PEARL(0),
        ORB(0),
        TINY(0),
        SMALL(0),
        MEDIUM(1),
        BIG(2),
        LARGE(3),
        HUGE(4),
        GIANT(5),
        ENORMOUS(10);

        private final int earthBlocks;

        BallSize(int earthBlocks) {
            this.earthBlocks = earthBlocks;
        }

        /**
         * Adds 1 for NAMEK. For example, BIG gives 2 for EARTH and 3 for NAMEK, and PEARL gives 0
         * and 1.
         */
        public int blocks(BallStyle style) {
            return earthBlocks + (style == BallStyle.NAMEK ? 1 : 0);
        }
    }
}
