package unnamed;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.IAResourceBundle;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MagicFolderMenu extends JMenu implements ActionListener {
    public transient ActionListener actionListener;
    private Vector folders;
    private Hashtable itemFolders;
    public MagicFolder selectedFolder = null;

    public static JMenuItem defaultItem = null;

    public MagicFolderMenu(String name) {
        super(name);
        folders = new Vector();
        itemFolders = new Hashtable();
    }

    public void populate(int platform) {
        folders.removeAllElements();
        removeAll();

        if ((platform & 0x20000) == 0x20000) {
            addSubmenu(IAResourceBundle.getValue("Designer.Customizer.JZGMagicFolderPopupMenu.general"), foldersForPlatform(0x20000));
        }

        if ((platform & 1) == 1) {
            addSubmenu(IAResourceBundle.getValue("Designer.Customizer.windows"), foldersForPlatform(1));
        }
        if ((platform & 8) == 8) {
            addSubmenu(IAResourceBundle.getValue("Designer.Customizer.macOSX"), foldersForPlatform(8));
        }
        if ((platform & 4) == 4) {
            addSubmenu(IAResourceBundle.getValue("Designer.Customizer.JZGMagicFolderPopupMenu.unixAndMac"), foldersForPlatform(4));
        }
        if ((platform & 0x200) == 0x200) {
            addSubmenu(IAResourceBundle.getValue("Designer.Customizer.JZGMagicFolderPopupMenu.other"), foldersForPlatform(0x200));
        }
        if ((platform & 0x400) == 0x400) {
            addSubmenu(IAResourceBundle.getValue("Designer.Customizer.JZGMagicFolderPopupMenu.developerDefined"), foldersForPlatform(0x400));
        }
    }

    private void addSubmenu(String name, Enumeration e) {
        if (e.hasMoreElements()) {
            MagicFolderMenu submenu = new MagicFolderMenu(name);
            submenu.setFont(getFont());
            while (e.hasMoreElements()) {
                submenu.addFolder((MagicFolder) e.nextElement());
            }
            super.add(submenu);
            submenu.addActionListener(this);
        }
    }

    private static Enumeration foldersForPlatform(int platform) {
        Vector v = new Vector();
        Enumeration e = MagicFolder.folders();
        while (e.hasMoreElements()) {
            MagicFolder f = (MagicFolder) e.nextElement();
            if (f.supportsPlatform(platform)) {
                v.addElement(f);
            }
        }
        return v.elements();
    }

    public synchronized void addFolder(MagicFolder folder) {
        JMenuItem item = new JMenuItem(folder.getShortVisualName());
        item.setFont(getFont());
        item.addActionListener(this);
        if (folder.getId() == MagicFolder.get(1111).getId()) {
            defaultItem = item;
        }
        folders.addElement(folder);

        itemFolders.put(item, folder);

        super.add(item);
    }

    public void setDefaultItemVisible(boolean visibility) {
        if (defaultItem != null) {
            defaultItem.setVisible(visibility);
        }
    }

    public MagicFolder getSelectedFolder() {
        return selectedFolder;
    }

    public int getLastSelectedFolderID() {
        return selectedFolder.getId();
    }

    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source instanceof MagicFolderMenu) {
            selectedFolder = ((MagicFolderMenu) source).getSelectedFolder();
        } else {
            selectedFolder = (MagicFolder) itemFolders.get(source);
        }
        if (actionListener != null) {
            ActionEvent newEvent = new ActionEvent(this, e.getID(), e.getActionCommand(), e.getModifiers());
            actionListener.actionPerformed(newEvent);
        }
    }
}
