/** Stand-in for Minecraft's RenderType, for running dragon_mca_compat off the game. */
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** A render type names its kind and keeps its texture, so what a renderer chose can be read back. */
public class RenderType {
    public final String name;
    public final ResourceLocation texture;

    public RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType other && name.equals(other.name) && Objects.equals(texture, other.texture);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Objects.hashCode(texture);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
