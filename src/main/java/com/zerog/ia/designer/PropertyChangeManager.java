package com.zerog.ia.designer;

import com.zerog.ia.installer.Installer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Applies the changes the designer's customizers and property sheets make to a project: a change
 * that names a property is set on its source (through the bean's setter); every change marks the
 * project as changed since it was saved and built, and is passed on to the views that listen.
 */
public class PropertyChangeManager implements PropertyChangeListener {
    private final Installer installer;
    private final Vector listeners = new Vector();

    public PropertyChangeManager(Installer installer) {
        this.installer = installer;
    }

    /**
     * A listener added twice is kept once, so it receives each change only once.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.removeElement(listener);
    }

    public void propertyChange(PropertyChangeEvent event) {
        String name = event.getPropertyName();
        // The property is set before the listeners hear of it, so they find the source already
        // holding the new value. An event with no property name or no source sets nothing, but
        // still marks the project changed and reaches the listeners.
        if (name != null && event.getSource() != null) {
            setProperty(event.getSource(), name, event.getNewValue());
        }
        installer.setSaveDirty(true);
        installer.setBuildDirty(true);
        for (int i = 0; i < listeners.size(); i++) {
            ((PropertyChangeListener) listeners.elementAt(i)).propertyChange(event);
        }
    }

    /**
     * A failure is only printed: propertyChange still marks the project dirty and passes the event
     * on.
     */
    private static void setProperty(Object bean, String name, Object value) {
        try {
            // Needs a read and a write accessor of that name by bean rules, for example "title"
            // needs getTitle and setTitle. A boxed value such as Boolean is unwrapped for a
            // primitive setter parameter.
            Method setter = new PropertyDescriptor(name, bean.getClass()).getWriteMethod();
            setter.invoke(bean, new Object[] {value});
        } catch (Exception e) {
            System.err.println("PropertyChangeManager: cannot set " + name + " on " + bean + ": " + e);
        }
    }
}
