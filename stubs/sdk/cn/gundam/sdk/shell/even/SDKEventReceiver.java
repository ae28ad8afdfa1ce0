/*
 * Stand-in for the UC channel SDK's event receiver. Subclasses hold methods marked
 * @Subscribe(event = N), which the SDK stand-in finds and calls by reflection, private ones too.
 */
package cn.gundam.sdk.shell.even;

import java.lang.reflect.Method;

public class SDKEventReceiver {

    /** Calls this receiver's handlers of the event; returns whether one handled it. */
    public boolean deliver(int event, Object arg) {
        boolean handled = false;
        for (Class<?> c = getClass(); c != SDKEventReceiver.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || s.event() != event) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    if (m.getParameterTypes().length == 0) {
                        m.invoke(this);
                    } else {
                        m.invoke(this, arg);
                    }
                    handled = true;
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("event " + event + " to " + m, e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        return handled;
    }
}
