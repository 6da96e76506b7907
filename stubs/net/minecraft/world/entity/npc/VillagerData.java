/** Stand-in for Minecraft's VillagerData, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerType type;
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerType type, VillagerProfession profession, int level) {
        this.type = type;
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    public VillagerProfession m_35571_() {
        return profession;
    }

    public VillagerData m_35565_(VillagerProfession newProfession) {
        return new VillagerData(type, newProfession, level);
    }
}
