/*
 * Renders PlugIn list entries as their descriptive name plus an icon. iconFor picks a fixed icon
 * by class type, or, when the plug-in declares a special image, loads it from the plug-in archive,
 * scales it to 22x22 and caches it by image path. getImage exposes the same choice statically. The
 * three default icons load when the class initializes.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.util.PlugIn;
import com.zerog.ia.installer.util.PlugInClassType;

import java.awt.Component;
import java.awt.Image;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

import unnamed.MirebexGraphicsUtil;
import unnamed.DebugLog;

public class PlugInCellRenderer extends DefaultListCellRenderer {

    public static final ImageIcon actionIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/actionIcon.png"));
    public static final ImageIcon panelIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/actions/panelIcon.png"));
    public static final ImageIcon consoleIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/actions/consoleIcon.png"));
    
    /**
     * Shared by all renderers and keyed only by the special image path, so plug-ins that declare
     * the same path share one icon.
     */
    public static Hashtable specialImagesCache = new Hashtable();
    
    public PlugInCellRenderer() {
        super();
    }
    
    @Override
    public Component getListCellRendererComponent(
        final JList list, 
        final Object value, 
        final int index, 
        final boolean isSelected, 
        final boolean cellHasFocus)
    {
        
        // The PlugIn's name is passed as the value so the label shows text; a value that is not a
        // PlugIn throws ClassCastException.
        Component component = super.getListCellRendererComponent(
            list, 
            ((PlugIn) value).getDescriptiveName(), 
            index, 
            isSelected, 
            cellHasFocus
        );

        // set the icon for each entry
        PlugIn plugin = (PlugIn) value;
        // DefaultListCellRenderer returns itself as the component, so setting the icon here
        // affects the returned component.
        setIcon(iconFor(
            plugin.hasSpecialImage(), 
            plugin.getSpecialImagePath(), 
            plugin.getPath().getAbsolutePath(),
            plugin.getType()
        ));
        
        return component;
        
    }
    
    /**
     * The Boolean is unboxed when passed to iconFor, so a null argument throws
     * NullPointerException.
     */
    public static Image getImage(final Boolean hasSpecialImage, final String specialImagePath, final String pluginPath, final PlugInClassType type) {
        return iconFor(hasSpecialImage, specialImagePath,pluginPath, type).getImage();
    }
    
    private static ImageIcon iconFor(final boolean hasSpecialImage, final String specialImagePath, final String pluginPath, final PlugInClassType type) {
        if (!hasSpecialImage) {
            if (type == PlugInClassType.ACTION) {
                return actionIcon;
            }
            if (type == PlugInClassType.PANEL) {
                return panelIcon;
            }
            if (type == PlugInClassType.CONSOLE) {
                return consoleIcon;
            }
            // Any type other than the three known ones falls back to the action icon.
            return actionIcon;
        } else {
            try {
                // A cache hit returns before any stream is opened, but the finally block still
                // calls closeLastImageInputStream.
                ImageIcon ii = (ImageIcon)specialImagesCache.get(specialImagePath);
                if (ii != null) {
                    return ii;
                }

                long length = PlugIn.getSpecialImageSize(pluginPath, specialImagePath);
                // Images are scaled to 22x22 pixels, using the size reported by
                // getSpecialImageSize.
                Image image = MirebexGraphicsUtil.loadImageScaledFull(specialImagePath, null, 22, 22, PlugIn.getSpecialImageInputStream(pluginPath, specialImagePath), length, false);
                ImageIcon imageIcon = new ImageIcon(image);
                
                specialImagesCache.put(specialImagePath, imageIcon);
                return imageIcon;
            } catch (Exception e) {
                DebugLog.log("Setting plugin icon to default because could not load image specified for special icon in plug in " + e);
                    return actionIcon;
            } finally {
                PlugIn.closeLastImageInputStream();
            }
        }
    }
}
