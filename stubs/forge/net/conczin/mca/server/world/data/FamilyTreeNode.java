/** Stand-in for MCA's FamilyTreeNode, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.server.world.data;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** One person in the family tree: parents, partner and children by UUID (null when none). */
public final class FamilyTreeNode {
    private final UUID id;
    private UUID father;
    private UUID mother;
    private UUID partner;
    private final Set<UUID> children = new LinkedHashSet<>();

    FamilyTreeNode(UUID id) {
        this.id = id;
    }

    public UUID id() {
        return id;
    }

    public UUID father() {
        return father;
    }

    public UUID mother() {
        return mother;
    }

    public UUID partner() {
        return partner;
    }

    public Set<UUID> children() {
        return children;
    }

    public void setFather(FamilyTreeNode node) {
        this.father = node == null ? null : node.id;
        if (node != null) node.children.add(id);
    }

    public void setMother(FamilyTreeNode node) {
        this.mother = node == null ? null : node.id;
        if (node != null) node.children.add(id);
    }
}
