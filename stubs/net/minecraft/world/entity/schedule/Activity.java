/** Stand-in for Minecraft's Activity, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.schedule;

public class Activity {
    public static final Activity f_37979_ = new Activity("idle");
    public static final Activity f_37984_ = new Activity("panic");

    private final String name;

    private Activity(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
