/** Stand-in for MCA's FamilyTree, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.server.world.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** The world's family tree, one per server (or per level without a server). */
public class FamilyTree {
    private static final Map<Object, FamilyTree> TREES = new WeakHashMap<>();
    private final Map<UUID, FamilyTreeNode> nodes = new HashMap<>();

    public static synchronized FamilyTree get(ServerLevel level) {
        Object key = level.m_7654_() != null ? level.m_7654_() : level;
        return TREES.computeIfAbsent(key, k -> new FamilyTree());
    }

    public Optional<FamilyTreeNode> getOrEmpty(UUID id) {
        return Optional.ofNullable(nodes.get(id));
    }

    public FamilyTreeNode getOrCreate(Entity entity) {
        return nodes.computeIfAbsent(entity.m_20148_(), FamilyTreeNode::new);
    }
}
