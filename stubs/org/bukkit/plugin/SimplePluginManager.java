// Stand-in for the Bukkit API (not served): only the members this project and its tests call.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Calls every @EventHandler method whose parameter takes the event, in the order of registration.
 */
public class SimplePluginManager implements PluginManager {
    private final List<Object[]> handlers = new ArrayList<>();

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Object[]{listener, method});
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Runs in registration order, cancelled events included; Bukkit sorts handlers by
        // priority.
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (ReflectiveOperationException e) {
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler[0]);
                    e.printStackTrace();
                }
            }
        }
    }
}
