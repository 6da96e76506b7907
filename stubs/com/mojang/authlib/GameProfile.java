/** Stand-in for Mojang's GameProfile, for running dragon_mca_compat off the game. */
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;

    /**
     * Unlike authlib's own class, this accepts a null id together with a blank name.
     */
    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }

    public String getName() { return name; }

    public boolean equals(Object o) { return o instanceof GameProfile g && Objects.equals(g.id, id) && Objects.equals(g.name, name); }

    public int hashCode() { return Objects.hash(id, name); }
}
