/** Stand-in for MCA's MoveState, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity.ai;

public enum MoveState {
    MOVE, STAY, FOLLOW
}
