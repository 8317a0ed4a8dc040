package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.util.ClassInfoManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JTree;

/**
 * The icon of a piece in a designer tree: the image its class registered (ClassInfoManager), or the
 * image given; greyed while the tree is disabled.
 */
public class TreeIcon extends ImageIcon {
    private final JTree tree;

    public TreeIcon(JTree tree, Object piece) {
        // piece must not be null; its class picks the image.
        this(tree, ClassInfoManager.getClassImage(piece.getClass()));
    }

    public TreeIcon(JTree tree, Image image) {
        super(image);
        this.tree = tree;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (tree.isEnabled()) {
            super.paintIcon(c, g, x, y);
        } else {
            // The greyed image is made again on every paint while the tree is disabled.
            g.drawImage(GrayFilter.createDisabledImage(getImage()), x, y, c);
        }
    }
}
