/** Stand-in for Forge's Event, for running dragon_mca_compat off the game. */
package net.minecraftforge.eventbus.api;

/**
 * Keeps only the cancel flag; Forge's Event also carries a result and a phase.
 */
public class Event {
    private static final ClassValue<Boolean> CANCELABLE = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                if (c.isAnnotationPresent(Cancelable.class)) return true;
            }
            return false;
        }
    };

    private boolean canceled;

    public Event() {
    }

    public boolean isCancelable() {
        return CANCELABLE.get(getClass());
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getCanonicalName());
        }
        canceled = cancel;
    }
}
