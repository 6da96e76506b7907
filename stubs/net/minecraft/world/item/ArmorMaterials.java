/** Stand-in for Minecraft's ArmorMaterials, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
    LEATHER("leather"),
    IRON("iron"),
    DIAMOND("diamond");

    private final String name;

    ArmorMaterials(String name) {
        this.name = name;
    }

    @Override
    public String m_6082_() {
        return name;
    }
}
