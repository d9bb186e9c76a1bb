// Stand-in for Forge's event bus implementation (net.minecraftforge.eventbus.EventBus), written from this project's calls; not the real class.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object target, Method method, Class<?> eventType) {}

    private final String name;
    /** When set (mod buses), only events of this type may be listened to and posted. */
    private final Class<?> markerType;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> targets = new CopyOnWriteArrayList<>();

    public EventBus(String name, Class<?> markerType) {
        this.name = name;
        this.markerType = markerType;
    }

    @Override
    public void register(Object target) {
        if (targets.contains(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class)) methods.add(m);
            }
        }
        // Handlers run in order of method name, and this stub never reads a priority, whereas
        // Forge orders them by the EventPriority given in @SubscribeEvent.
        methods.sort(Comparator.comparing(Method::getName));
        if (methods.isEmpty()) {
            throw new IllegalArgumentException(type + " has no @SubscribeEvent methods, but register was called anyway.");
        }
        List<Listener> found = new ArrayList<>();
        for (Method m : methods) {
            boolean isStatic = Modifier.isStatic(m.getModifiers());
            if (isClass && !isStatic) {
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + " to be static because register() was called with a class type.");
            }
            if (!isClass && isStatic) {
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + " to NOT be static because register() was called with an instance.");
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires " + params.length
                        + " arguments. Event handler methods must require a single argument, a subtype of Event.");
            }
            if (markerType != null && !markerType.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " listens to " + params[0].getName() + ", but bus " + name
                        + " only accepts subclasses of " + markerType.getName());
            }
            m.setAccessible(true);
            found.add(new Listener(isClass ? null : target, m, params[0]));
        }
        listeners.addAll(found);
        targets.add(target);
    }

    @Override
    public boolean post(Event event) {
        if (markerType != null && !markerType.isInstance(event)) {
            throw new IllegalArgumentException("Cannot post event of type " + event.getClass().getName() + " to bus " + name);
        }
        for (Listener l : listeners) {
            if (!l.eventType.isInstance(event)) continue;
            // As on Forge, a handler that does not ask for cancelled events no longer sees one.
            if (event.isCanceled()) break;
            try {
                l.method.invoke(l.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException re) throw re;
                if (cause instanceof Error err) throw err;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }

    /** What was registered (objects and classes), for the loader's and tests' inspection. */
    public List<Object> targets() {
        return Collections.unmodifiableList(targets);
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
