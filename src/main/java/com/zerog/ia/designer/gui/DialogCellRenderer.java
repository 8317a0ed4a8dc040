package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.util.ClassInfoManager;

import java.awt.Component;
import java.awt.Image;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Shows a class of the designer's add dialogs (an action, panel, host or rule) by the name and icon it
 * registered with the ClassInfoManager.
 */
public class DialogCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Every list value must be a Class; anything else fails this cast.
        Class pieceClass = (Class) value;
        // Loading with initialize set to true runs the class's static setup before the lookups
        // below.
        try {
            // a class met as a literal has not registered yet
            Class.forName(pieceClass.getName(), true, pieceClass.getClassLoader());
        } catch (ClassNotFoundException e) {
        }
        // If loading failed, the class is drawn with whatever ClassInfoManager holds for it.
        super.getListCellRendererComponent(list, ClassInfoManager.getClassDescription(pieceClass), index, isSelected, cellHasFocus);
        Image image = ClassInfoManager.getClassImage(pieceClass);
        // The icon is cleared when no image is registered, so a reused renderer shows no icon from
        // an earlier row.
        setIcon(image != null ? new ImageIcon(image) : null);
        return this;
    }
}
