/** Stand-in for Minecraft's EntityGetter, for running dragon_mca_compat off the game. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate);

    List<? extends Player> m_6907_();

    default <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : m_6249_(null, box, e -> type.isInstance(e) && predicate.test(type.cast(e)))) out.add(type.cast(e));
        return out;
    }

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }
}
