package com.zerog.ia.installer.util;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Vector;

/**
 * The bean info of a script object: its properties are the script properties it names (those with a
 * getter and a setter), which is what the script writer writes for it.
 */
public abstract class SimpleScriptBeanInfo extends SimpleBeanInfo {

    public abstract String[] getScriptProperties();

    public PropertyDescriptor[] getPropertyDescriptors() {
        Class beanClass = this.getBeanDescriptor().getBeanClass();
        String[] names = this.getScriptProperties();
        Vector descriptors = new Vector();
        // A null list gives no properties rather than an exception.
        for (int i = 0; names != null && i < names.length; i++) {
            try {
                descriptors.addElement(new PropertyDescriptor(names[i], beanClass));
            } catch (IntrospectionException e) {
                // not a read and write property of the class: it is not written
            }
        }
        // The order follows getScriptProperties, with the failed names left out.
        return (PropertyDescriptor[]) descriptors.toArray(new PropertyDescriptor[descriptors.size()]);
    }
}
