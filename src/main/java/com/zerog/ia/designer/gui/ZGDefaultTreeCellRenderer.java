package com.zerog.ia.designer.gui;

import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import unnamed.GuiFonts;
import unnamed.MirebexGraphicsUtil;

/**
 * A single label reused to stamp every tree cell. Layout, repaint and most property events are
 * suppressed because each stamp would otherwise trigger them.
 */
public class ZGDefaultTreeCellRenderer extends JLabel implements TreeCellRenderer {
	/** Icon used to show leaf nodes. */
	public Icon leafIcon;
	public Icon openIcon;
	public Icon closedIcon;
	public Icon customIcon = null;
	
	private static Color defaultForeground = UIManager.getColor("Tree.textForeground");
	
	public Dimension preferredSize;

	public ZGDefaultTreeCellRenderer() {
		
		setOpaque(false);
		setHorizontalAlignment(LEFT);		
		// By default the open and closed folders use the same image, which differs on Mac OS X.
		if (ZGUtil.MACOSX) {
			openIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/folderX.png"));
			closedIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/folderX.png"));
		} else {
			openIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/folder.png"));
			closedIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/folder.png"));
		}
		leafIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/installer/images/file.png"));
	}
	

	/**
	 * getTreeCellRendererComponent
	 *
	 * @param tree JTree
	 * @param value Object
	 * @param selected boolean
	 * @param expanded boolean
	 * @param leaf boolean
	 * @param row int
	 * @param hasFocus boolean
	 * @return Component
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,	boolean selected, boolean expanded,	boolean leaf, int row, boolean hasFocus) {
		String stringValue = tree.convertValueToText(value, selected,
			expanded, leaf, row, hasFocus);

		setText(stringValue);

		if(!selected) {
			setForeground(defaultForeground);
			setFont(GuiFonts.treeFont);
		} else {
			setForeground(DesignerColorPalette.getTreeTextColor());
			setFont(GuiFonts.selectedTreeFont);
		}
		
		// Precedence: a special node icon first, then the custom icon for every node, then leaf,
		// open or closed.
		Icon icon = getSpecialNodeIcon(value);
		if (icon != null) {
			setIcon(icon);
		} else if (customIcon != null) {
			setIcon(customIcon);
		} else if(leaf) {
			setIcon(leafIcon);
		} else if(expanded) {
			setIcon(openIcon);
		} else {
			setIcon(closedIcon);
		}

		return this;
	}
	
	public void setCustomIcon(Icon customIcon) {
		this.customIcon = customIcon;
	}
	
	public void setLeafIcon(Icon newLeafIcon) {    
		leafIcon = newLeafIcon;
	}
	
	public void setOpenIcon(Icon newOpenIcon) {
		openIcon = newOpenIcon;
	}

	public void setClosedIcon(Icon newClosedIcon) {
		closedIcon = newClosedIcon;
	}
	
	/** 
	 * This provides additional flexibility around the default icons
	 * that are picked up by the ZGDefaultTreeCellRenderer. Overriding
	 * this method allows the renderer icons to be overriden based on
	 * the entry in the tree. Unlike the setters, this method
	 * will most likely be implemented via sub-classing. But if the 
	 * getSpecialNodeIcon does not return an icon, then the default
	 * will be picked up.
	 *
	 * @param value java.lang.Object
	 * @return javax.swing.Icon
	 */
	public Icon getSpecialNodeIcon(Object value) {
		return null;
	}
	
	@Override
	public Dimension getPreferredSize(){
		// Adds 100 px to the preferred width of every row. The field is overwritten on each call.
		preferredSize = super.getPreferredSize();
		if(preferredSize != null){
			preferredSize.width += 100;
		}
		return preferredSize;
	}
	
	@Override
	public void validate(){}
	
	@Override
	public void revalidate(){}
	
	@Override
	public void repaint(long tm, int x, int y, int width, int height){}
	
	@Override
	public void repaint(Rectangle r){}
	
	@Override
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue){
		// Compared by reference, this matches the interned "text" literal, so only text changes
		// are forwarded.
		if(propertyName == "text"){
			super.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
	
	@Override
	public void firePropertyChange(String propertyName, byte oldValue, byte newValue){}
	
	@Override
	public void firePropertyChange(String propertyName, char oldValue, char newValue){}
	
	@Override
	public void firePropertyChange(String propertyName, short oldValue, short newValue){}
	
	@Override
	public void firePropertyChange(String propertyName, int oldValue, int newValue){}
	
	@Override
	public void firePropertyChange(String propertyName, long oldValue, long newValue){}
	
	@Override
	public void firePropertyChange(String propertyName, float oldValue, float newValue){}
	
	@Override
	public void firePropertyChange(String propertyName, double oldValue, double newValue){}
	
	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue){}
}
