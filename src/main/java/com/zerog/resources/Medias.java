/*
 * Keeps an ordered list of Media volumes and serves it as a table collection, where a volume's
 * 1-based position is its volume number. add skips a Media already in the list by equals, while
 * insertElementAt does not check. getVolume and getOffset find positions by object and by name.
 * getSizeAsString reduces all sizes to one label, and rowConstructed names each new row after its
 * position.
 */
package com.zerog.resources;

import com.zerog.ia.script.AbstractScriptObject;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.TableRow;
import unnamed.TableRowCollection;

public class Medias extends AbstractScriptObject implements TableRowCollection
{
    /**
     * Public and replaceable through setMedias, and the getters hand out this same Vector, so
     * changes made through it show in this collection.
     */
    public Vector medias;
    
    public Medias() {
        this.medias = new Vector();
    }
    
    public static String[] getSerializableProperties() {
        return new String[] { "medias" };
    }
    
    public Vector getMedias() {
        return this.medias;
    }
    
    public void setMedias(final Vector medias) {
        this.medias = medias;
    }
    
    /**
     * A Media already present by equals is not added again, yet the call still returns true.
     */
    public boolean add(final Media media) {
        if (!this.medias.contains(media)) {
            return this.medias.add(media);
        }
        return true;
    }
    
    public boolean remove(final Media media) {
        return this.medias.remove(media);
    }
    
    public Media firstElement() {
        return (Media)this.medias.firstElement();
    }
    
    public int getVolume(final Media media) {
        // Position counted from 1; a Media not in the list gives 0.
        return this.medias.indexOf(media) + 1;
    }
    
    public Media get(final int index) {
        return (Media)this.medias.get(index);
    }
    
    public Enumeration elements() {
        return this.medias.elements();
    }
    
    public int size() {
        return this.medias.size();
    }
    
    /**
     * Position of the first Media named s, counted from 1: for names Disk1, Disk2,
     * getOffset("Disk2") is 2; no match gives -1.
     */
    public int getOffset(final String s) {
        int offset = 1;
        final Enumeration<Media> elements = this.medias.elements();
        while (elements.hasMoreElements()) {
            if (elements.nextElement().getName().equals(s)) {
                return offset;
            }
            ++offset;
        }
        return -1;
    }
    
    public String getSizeAsString() {
        // Starts at the default size, so an empty list gives 681574400 / 1048576 = 650, i.e. "650
        // MB ".
        long size = 681574400L;
        final Enumeration<Media> elements = this.medias.elements();
        if (elements.hasMoreElements()) {
            size = elements.nextElement().getSize();
        }
        while (elements.hasMoreElements()) {
            // Any size that differs from the first one makes the label "custom ".
            if (elements.nextElement().getSize() != size) {
                return "custom ";
            }
        }
        // Integer division drops partial megabytes: 734003200 bytes gives "700 MB ", and 1048577
        // gives "1 MB ".
        return new Long(size / 1048576L).toString() + " MB ";
    }
    
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("Medias: ");
        int index = 0;
        final Enumeration<Media> elements = this.medias.elements();
        while (elements.hasMoreElements()) {
            final Media media = elements.nextElement();
            sb.append("Item " + index + "- " + media.toString());
            ++index;
        }
        sb.append("Medias");
        return sb.toString();
    }
    
    public void insertElementAt(final TableRow element, final int index) {
        this.medias.insertElementAt(element, index);
    }
    
    public void removeElementAt(final int index) {
        // Removes the first element equal to the one at index, which is that element unless an
        // equal one sits earlier.
        this.remove(this.get(index));
    }
    
    public TableRow elementAt(final int index) {
        return this.get(index);
    }
    
    public void addElement(final TableRow row) {
        this.add((Media)row);
    }
    
    public Vector getDataAsVector() {
        return this.medias;
    }
    
    public TableRowCollection getEmptyInstance() {
        return new Medias();
    }
    
    /**
     * Only column 0 is accepted, and the value is not stored.
     */
    public void setValue(final int row, final int column, final Object o) {
        if (column != 0) {
            throw new RuntimeException();
        }
    }
    
    public Object getValue(final int row, final int column) {
        if (column != 0) {
            throw new RuntimeException();
        }
        // Column 0 shows the row's 1-based number, e.g. row 0 shows "1".
        return new Integer(row + 1).toString();
    }
    
    /**
     * A new row at index 0 is named "Disk1", at index 2 "Disk3".
     */
    public void rowConstructed(final TableRow row, final int index) {
        ((Media)row).setName("Disk" + (index + 1));
    }
    
    public void rowCommitted(final TableRow row, final int index) {
    }
}
