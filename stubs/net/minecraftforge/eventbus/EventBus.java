/** Stand-in for Forge's EventBus, for running dragon_mca_compat off the game. */
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Dispatches posted events to the listeners of the event's class and superclasses, by priority. */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires one Event argument");
            }
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            m.setAccessible(true);
            Object self = isClass ? null : target;
            add(new Listener(params[0], sub.priority(), sub.receiveCanceled(), event -> invoke(m, self, event)));
        }
    }

    private static void invoke(Method m, Object self, Event event) {
        try {
            m.invoke(self, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            // A checked exception thrown by a listener reaches the poster wrapped in
            // RuntimeException here, whereas Forge's bus rethrows a listener's exception
            // unchanged.
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<T> type = resolve(consumer);
        // Forge's bus throws when it cannot resolve a consumer's event type; in this stub an
        // unresolved consumer is instead added below as a listener for every event.
        if (type != null) {
            addListener(EventPriority.NORMAL, false, type, consumer);
            return;
        }
        // A lambda's event type is erased: deliver every event and skip those its cast refuses.
        add(new Listener(Event.class, EventPriority.NORMAL, false, event -> {
            try {
                @SuppressWarnings("unchecked") T t = (T) event;
                consumer.accept(t);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                if (trace.length == 0 || !trace[0].getClassName().equals(EventBus.class.getName())) throw e;
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> resolve(Consumer<?> consumer) {
        for (Type t : consumer.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class && p.getActualTypeArguments()[0] instanceof Class<?> c) {
                return (Class<T>) c;
            }
        }
        return null;
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(eventType, priority, receiveCancelled, event -> consumer.accept(eventType.cast(event))));
    }

    private synchronized void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        // No exception handler runs here; Forge's bus hands a listener's exception to its handler
        // before rethrowing it.
        for (Listener l : listeners) {
            if (!l.type().isInstance(event) || (event.isCanceled() && !l.receiveCanceled())) continue;
            l.call().accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }
}
