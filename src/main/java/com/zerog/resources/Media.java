/*
 * Describes one installer media volume by name and size in bytes, and serves as a two-field table
 * row: field 0 is the name and field 1 the size, read and written as a decimal string. Without a
 * size argument the size starts at 681574400 bytes, which Medias reports as 650 MB.
 */
package com.zerog.resources;

import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.util.IAResourceBundle;

import unnamed.TableRow;

public class Media extends AbstractScriptObject implements TableRow
{
    private String name;
    private long size;
    public Media() {
        this.name = null;
        this.size = 681574400L;
    }
    
    public Media(final String name, final long size) {
        this.name = null;
        this.size = 681574400L;
        this.name = name;
        this.size = size;
    }
    
    /**
     * Lists the two bean properties, name and size, that are serialized; their getters and setters
     * follow.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "name", "size" };
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setSize(final long size) {
        this.size = size;
    }
    
    public long getSize() {
        return this.size;
    }
    
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("      Media:\n");
        sb.append("         name: " + this.name + "\n");
        sb.append("         size: " + this.size + "\n");
        sb.append("      :Media");
        return sb.toString();
    }
    
    public Object getSpecialCellEditor(final int column) {
        return null;
    }
    
    /**
     * The row keeps no key of its own: getKey is always null and setKey ignores its argument.
     */
    public String getKey() {
        return null;
    }
    
    public void setKey(final String key) {
    }
    
    public Object getValue(final int i) {
        if (i == 0) {
            return this.getName();
        }
        if (i == 1) {
            // Size goes out as a string, e.g. 681574400 becomes "681574400", the same form
            // setValue parses.
            return new Long(this.getSize()).toString();
        }
        throw new RuntimeException("Requested get data for field index out of bounds" + i);
    }
    
    public void setValue(final int i, final Object o) {
        if (i == 0) {
            // A non-String value throws ClassCastException here and at the size cast below.
            this.setName((String)o);
        }
        else if (i == 1) {
            try {
                this.setSize(Long.valueOf((String)o));
            }
            catch (NumberFormatException ex) {
                System.err.println("Entered invalid number");
            }
        }
        else {
            throw new RuntimeException("Requested set data for field index out of bounds" + i);
        }
    }
    
    public int getNumberFields() {
        return 2;
    }
    
    public String getKeyLabel() {
        return IAResourceBundle.getValue("Designer.Resources.Media.mediaNumber");
    }
    
    public String getFieldLabel(final int i) {
        if (i == 0) {
            return IAResourceBundle.getValue("Designer.Resources.Media.mediaName");
        }
        if (i == 1) {
            return IAResourceBundle.getValue("Designer.Resources.Media.mediaSize");
        }
        throw new RuntimeException("Requested label for field index out of bounds" + i);
    }
    
    public boolean collectionHandlesColumn(final int column) {
        return column == -1;
    }
    
    public Class getFieldClass(final int column) {
        return Object.class;
    }
    
    public Class getKeyClass() {
        return Object.class;
    }
}
