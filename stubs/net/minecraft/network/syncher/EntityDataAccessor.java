/** Stand-in for Minecraft's EntityDataAccessor, for running dragon_mca_compat off the game. */
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int m_135015_() { return id; }

    public boolean equals(Object o) { return o instanceof EntityDataAccessor<?> a && a.id == id; }

    public int hashCode() { return id; }

    public String toString() { return "<entity data: " + id + ">"; }
}
