/*
 * A right-click item that, on the server, reports the compass direction and whole-block distance
 * to the nearest player-created Dragon Ball in the player's dimension. It reads the shared
 * CreatedDragonBallSetData through m_129783_() and scans the entries whose dimension matches the
 * player's level. It keeps the one with the smallest squared distance and sends a one-line message
 * built with direction(). On the client it skips all of this and only returns the held stack.
 */
package com.eldanor.dragonmca.dragonballs;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A handheld scouter that points at the nearest player-created Dragon Ball in
 * the current dimension.
 */
public final class CreatedDragonBallRadarItem extends Item {

    public CreatedDragonBallRadarItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The data is always fetched through m_129783_() rather than the player's level, so
            // every dimension reads one shared list. inDimension then narrows it to the current
            // one.
            CreatedDragonBallSetData data = CreatedDragonBallSetData.get(serverPlayer.f_8924_.m_129783_());

            // Squared distance to the nearest ball in this dimension.
            CreatedDragonBallSetData.Entry nearest = null;
            // Starting at MAX_VALUE lets the first entry always win. With no entries, nearest
            // stays null. Because the comparison is strict, a tie keeps the earlier entry.
            double nearestDistance = Double.MAX_VALUE;
            for (CreatedDragonBallSetData.Entry entry : data.inDimension(level.m_46472_())) {
                double distance = entry.blockPos().m_123331_(player.m_20183_());
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = entry;
                }
            }

            if (nearest == null) {
                serverPlayer.m_5661_(Component.m_237113_(
                        "Dragon Ball Radar: no player-created Dragon Balls in this dimension."), true);
            } else {
                BlockPos pos = nearest.blockPos();
                // The cast truncates, so a squared distance of 150 gives 12.2, reported as 12
                // blocks.
                int blocks = (int) Math.sqrt(nearestDistance);
                serverPlayer.m_5661_(Component.m_237113_("Dragon Ball Radar: "
                        + direction(player.m_20185_(), player.m_20189_(), pos.m_123341_(), pos.m_123343_())
                        + " — " + blocks + " blocks away"), true);
            }
            player.m_36335_().m_41524_(this, 10);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /**
     * Picks the axis with the larger offset: +x is East and +z is South. For example, dx = 5 and
     * dz = -12 gives North. Equal magnitudes fall to the z axis.
     */
    private static String direction(double fromX, double fromZ, double toX, double toZ) {
        double dx = toX - fromX;
        double dz = toZ - fromZ;
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx >= 0 ? "East" : "West";
        }
        return dz >= 0 ? "South" : "North";
    }
}
