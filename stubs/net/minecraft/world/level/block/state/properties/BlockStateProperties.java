/** Stand-in for Minecraft's BlockStateProperties, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156018_("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final EnumProperty<BedPart> f_61391_ = EnumProperty.m_61587_("part", BedPart.class);
    public static final BooleanProperty f_61447_ = BooleanProperty.m_61465_("persistent");
}
