/** Stand-in for Forge's CapabilityToken, for running dragon_mca_compat off the game. */
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected final String getType() {
        Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return t instanceof ParameterizedType p ? p.getRawType().getTypeName() : t.getTypeName();
    }
}
