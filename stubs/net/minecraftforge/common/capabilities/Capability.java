/** Stand-in for Forge's Capability, for running dragon_mca_compat off the game. */
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
