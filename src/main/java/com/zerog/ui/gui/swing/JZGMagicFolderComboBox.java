/*
 * Shows a non-editable combo box of magic folders grouped under labelled separator rows, and keeps
 * a Vector of MagicFolder objects in step with the combo items so that item i of the box is entry
 * i of the vector. populateFolders clears both lists and adds one group per platform bit set in
 * its mask, with each group's heading taken from a static cache. The box listens to its own item
 * events. Picking a separator jumps back to the last real choice, and only real choices reach the
 * listeners added through addItemListener. Lookups map stored entries back to the MagicFolder
 * registry by id or class name.
 */
package com.zerog.ui.gui.swing;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.IAResourceBundle;

import java.awt.AWTEventMulticaster;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MirebexComboBox;

public class JZGMagicFolderComboBox extends MirebexComboBox implements ItemListener
{
    /**
     * Multicaster of outside listeners, which hear only events where the selected entry is a real
     * folder.
     */
    public transient ItemListener itemListener;
    /**
     * Index that the box goes back to when a separator row is picked.
     */
    private int lastIndex;
    /**
     * Runs parallel to the combo items, so every add or remove must change both at the same index
     * or later lookups hit the wrong folder.
     */
    private Vector folders;
    /**
     * Shared by all instances and keyed by group label, so one label always maps to the same
     * SeparatorFolder object.
     */
    private static final Hashtable separatorCache;
    
    public JZGMagicFolderComboBox() {
        this.setEditable(false);
        this.setLightWeightPopupEnabled(false);
        this.lastIndex = 0;
        this.folders = new Vector();
        // Calls the superclass directly because the overridden addItemListener would only put this
        // box into the outside-listener multicaster.
        super.addItemListener(this);
    }
    
    /**
     * n is a platform bit mask, and groups are added in this fixed order whatever the bit order;
     * for example n = 0x9 adds the Windows group and then the Mac OS X group. A folder that
     * supports several selected platforms appears once in each matching group.
     */
    public void populateFolders(final int n) {
        this.folders.removeAllElements();
        this.removeAllItems();
        if ((n & 0x20000) == 0x20000) {
            this.addFolderGroup(IAResourceBundle.getValue("Designer.Gui.JZGMagicFolderComboBox.general"), foldersForPlatform(131072));
        }
        if ((n & 0x1) == 0x1) {
            this.addFolderGroup(IAResourceBundle.getValue("Designer.Customizer.windows"), foldersForPlatform(1));
        }
        if ((n & 0x8) == 0x8) {
            this.addFolderGroup(IAResourceBundle.getValue("Designer.Customizer.macOSX"), foldersForPlatform(8));
        }
        if ((n & 0x4) == 0x4) {
            this.addFolderGroup(IAResourceBundle.getValue("Designer.Gui.JZGMagicFolderComboBox.unixAndMacOSX"), foldersForPlatform(4));
        }
        if ((n & 0x200) == 0x200) {
            this.addFolderGroup(IAResourceBundle.getValue("Designer.Customizer.other"), foldersForPlatform(512));
        }
        if ((n & 0x400) == 0x400) {
            this.addFolderGroup(IAResourceBundle.getValue("Designer.Gui.JZGMagicFolderComboBox.developerDefined"), foldersForPlatform(1024));
        }
        if ((n & 0x1000) == 0x1000) {
            this.addFolderGroup(IAResourceBundle.getValue("Designer.Gui.JZGMagicFolderComboBox.os400"), foldersForPlatform(4096));
        }
    }
    
    /**
     * The heading is added only when the first folder arrives, so a platform with no folders adds
     * no separator.
     */
    private void addFolderGroup(final String s, final Enumeration enumeration) {
        boolean b = false;
        while (enumeration.hasMoreElements()) {
            if (!b) {
                b = true;
                this.addSeparator(s);
            }
            this.addFolder((MagicFolder) enumeration.nextElement());
        }
    }
    
    /**
     * Keeps registry order, filtered by supportsPlatform, and returns an enumeration over a fresh
     * vector.
     */
    private static Enumeration foldersForPlatform(final int n) {
        final Vector<MagicFolder> vector = new Vector<MagicFolder>();
        final Enumeration folders = MagicFolder.folders();
        while (folders.hasMoreElements()) {
            final MagicFolder magicFolder = (MagicFolder) folders.nextElement();
            if (magicFolder.supportsPlatform(n)) {
                vector.addElement(magicFolder);
            }
        }
        return vector.elements();
    }
    
    public void addSeparator(final String s) {
        this.addFolder(getSeparatorFolder(s));
    }
    
    private SeparatorFolder getSeparatorFolder(final String s) {
        SeparatorFolder separatorFolder = (SeparatorFolder) JZGMagicFolderComboBox.separatorCache.get(s);
        if (separatorFolder == null) {
            separatorFolder = new SeparatorFolder(s);
            JZGMagicFolderComboBox.separatorCache.put(s, separatorFolder);
        }
        return separatorFolder;
    }
    
    /**
     * Appends to the vector and the combo in the same call so their indices stay aligned; the box
     * shows getShortVisualName.
     */
    public synchronized void addFolder(final MagicFolder magicFolder) {
        this.folders.addElement(magicFolder);
        super.addItem(magicFolder.getShortVisualName());
    }
    
    /**
     * Does nothing for a folder that is not listed; otherwise removes it from both lists and then
     * tidies up the headings.
     */
    public synchronized void removeFolder(final MagicFolder magicFolder) {
        final int index = this.folders.indexOf(magicFolder);
        if (index == -1) {
            return;
        }
        this.folders.removeElementAt(index);
        super.removeItemAt(index);
        this.removeRedundantSeparator(index);
    }
    
    /**
     * After a removal at n, index n holds the entry that followed. For example, [sepA, f1, sepB,
     * f2] with f1 removed at 1 becomes [sepA, sepB, f2]; both entries are separators and 1 < 2, so
     * sepA is dropped, giving [sepB, f2]. If that case does not apply, a separator left as the
     * last entry is removed.
     */
    private void removeRedundantSeparator(final int n) {
        if (n > 0 && n < this.folders.size() - 1 && this.getFolderAt(n - 1) instanceof SeparatorFolder && this.getFolderAt(n) instanceof SeparatorFolder) {
            super.removeItemAt(n - 1);
            this.folders.removeElementAt(n - 1);
        }
        else if (this.getFolderAt(this.folders.size() - 1) instanceof SeparatorFolder) {
            super.removeItemAt(this.folders.size() - 1);
            this.folders.removeElementAt(this.folders.size() - 1);
        }
    }
    
    /**
     * A null folder is ignored. An unlisted folder is selected by its visible name through the
     * superclass. A listed folder's index is stored before setSelectedIndex, so the item event it
     * fires already has lastIndex set.
     */
    public synchronized void selectFolder(final MagicFolder magicFolder) {
        if (magicFolder == null) {
            return;
        }
        final int index = this.folders.indexOf(magicFolder);
        if (index == -1) {
            final String shortVisualName = magicFolder.getShortVisualName();
            if (shortVisualName != null && !shortVisualName.trim().equals("")) {
                super.selectItem(shortVisualName);
            }
            else {
                System.err.println("JZGMagicFolderComboBox.select: MagicFolder name is null or empty!");
            }
        }
        else {
            this.storeSelectedIndex(index);
            super.setSelectedIndex(index);
        }
    }
    
    // The last folder chosen: a separator chosen goes back to it.
    private void storeSelectedIndex(final int index) {
        this.lastIndex = index;
    }
    
    public MagicFolder getSelectedFolder() {
        return this.getFolderAt(this.getSelectedIndex());
    }
    
    /**
     * Returns the registry's instance rather than the stored object, except for separators, which
     * have no registry entry.
     */
    public MagicFolder getFolderAt(final int n) {
        return this.resolveFolder((MagicFolder) this.folders.elementAt(n));
    }
    
    /**
     * An id of -1 means the folder is looked up by its class name instead.
     */
    private MagicFolder resolveFolder(final MagicFolder magicFolder) {
        if (magicFolder instanceof SeparatorFolder) {
            return magicFolder;
        }
        final int id = magicFolder.getId();
        if (id != -1) {
            return MagicFolder.get(id);
        }
        return MagicFolder.get(magicFolder.getClass().getName());
    }
    
    /**
     * Keeps outside listeners out of the superclass list, so they never see the events that land
     * on a separator.
     */
    @Override
    public synchronized void addItemListener(final ItemListener itemListener) {
        this.itemListener = AWTEventMulticaster.add(this.itemListener, itemListener);
    }
    
    @Override
    public synchronized void removeItemListener(final ItemListener itemListener) {
        this.itemListener = AWTEventMulticaster.remove(this.itemListener, itemListener);
    }
    
    /**
     * An index of -1, as when the list is cleared, resets the stored index to 0 and forwards
     * nothing. A separator choice is undone by reselecting lastIndex, and its event is not
     * forwarded.
     */
    public void itemStateChanged(final ItemEvent itemEvent) {
        if (this.getSelectedIndex() == -1) {
            this.storeSelectedIndex(0);
            return;
        }
        if (this.getSelectedFolder() instanceof SeparatorFolder) {
            this.setSelectedIndex(this.lastIndex);
        }
        else {
            this.storeSelectedIndex(this.getSelectedIndex());
            if (this.itemListener != null) {
                this.itemListener.itemStateChanged(itemEvent);
            }
        }
    }
    
    static {
        separatorCache = new Hashtable();
    }
    
    /**
     * Heading row posing as a MagicFolder with id -1, an empty variable name and no platforms; its
     * resolvePath and update do nothing.
     */
    private static class SeparatorFolder extends MagicFolder
    {
        public SeparatorFolder(final String s) {
            super();
            this.id = -1;
            this.variableName = "";
            // This label is the text addFolder puts into the combo, for example "------ Windows
            // ------".
            this.shortVisualName = "------ " + s + " " + "------";
            this.platforms = 0;
        }
        
        @Override
        public void resolvePath() {
        }
        
        @Override
        public void update(final Object o) {
        }
    }
}
