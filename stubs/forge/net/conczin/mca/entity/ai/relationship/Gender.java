/** Stand-in for MCA's Gender, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity.ai.relationship;

public enum Gender {
    MALE, FEMALE
}
