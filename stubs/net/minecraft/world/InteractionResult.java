/** Stand-in for Minecraft's InteractionResult, for running dragon_mca_compat off the game. */
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS,
    FAIL;

    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL;
    }
}
