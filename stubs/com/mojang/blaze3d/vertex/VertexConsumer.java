/** Stand-in for Mojang's blaze3d VertexConsumer, for running dragon_mca_compat off the game. */
package com.mojang.blaze3d.vertex;

/** Nothing is drawn on the stand-in, so a consumer takes no vertices. */
public interface VertexConsumer {
}
