/** Stand-in for GeckoLib's PlayState, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.core.object;

public enum PlayState { CONTINUE, STOP }
