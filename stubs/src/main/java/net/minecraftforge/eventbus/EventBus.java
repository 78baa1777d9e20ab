// Stand-in for the host: Minecraft Forge 47, as far as the mod calls it.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** A listener of a known event type, or (type null) a lambda whose type shows at its first wrong event. */
    private record Listener(Class<?> type, Consumer<Event> call, Set<Class<?>> refused) {}

    private final List<Listener> listeners = new ArrayList<>();

    public void clear() { listeners.clear(); }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
            m.setAccessible(true);
            Object owner = statics ? null : target;
            listeners.add(new Listener(m.getParameterTypes()[0], e -> {
                try { m.invoke(owner, e); }
                catch (InvocationTargetException ex) { throw ex.getCause() instanceof RuntimeException r ? r : new RuntimeException(ex.getCause()); }
                catch (IllegalAccessException ex) { throw new RuntimeException(ex); }
            }, null));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Each lambda is tried per event class and skipped once its cast fails; Forge resolves the
        // type beforehand from the lambda's generics.
        listeners.add(new Listener(null, (Consumer<Event>) consumer, new HashSet<>()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> consumer) {
        listeners.add(new Listener(type, (Consumer<Event>) consumer, null));
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in registration order with no priorities, and cancellation is not checked.
        for (Listener l : new ArrayList<>(listeners)) {
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
                continue;
            }
            if (l.refused.contains(event.getClass())) continue;
            try {
                l.call.accept(event);
            } catch (ClassCastException e) {
                // thrown by the lambda's own cast (its frame is hidden, so ours is on top): not its event type
                StackTraceElement[] st = e.getStackTrace();
                if (st.length == 0 || !st[0].getClassName().equals(EventBus.class.getName())) throw e;
                l.refused.add(event.getClass());
            }
        }
        // Always false; Forge returns whether a cancelable event ended cancelled.
        return false;
    }
}
