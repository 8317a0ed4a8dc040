/*
 * A bevelled button that shows an image and works in two modes. Without a ToggleButtonGroup it
 * acts as a push button: a press draws it sunken, and a release inside fires an ActionEvent and
 * pops it back up. With a group, a click commits the selection through the group, which deselects
 * the previous member, and setSelected fires item and action events for each committed change. The
 * field selected drives painting and may change during a press or drag. The field lastSelected
 * holds the committed state, which a release or drag outside the bounds restores.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ImageToggleButton extends Component implements ItemSelectable, ButtonControl, GroupableButton, FocusListener, KeyListener {
    private Image image;
    private Image offscreenImage;
    public ToggleButtonGroup group;
    private boolean selected;
    private boolean lastSelected;
    private Dimension size;
    private boolean focusable;
    /**
     * Listeners are kept here rather than in Component; processMouseEvent calls them directly.
     */
    public transient MouseListener mouseListener;
    public transient ItemListener itemListener;
    public transient ActionListener actionListener;
    private boolean focused;

    public ImageToggleButton() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Returns the image in a one-element array whenever a group is set, whatever the selection
     * state; otherwise null.
     */
    public Object[] getSelectedObjects() {
        if (this.group != null) {
            return new Object[]{this.image};
        }
        return null;
    }

    public void setImage(Image newImage) {
        // The old image is flushed only when one exists and differs from the new one.
        if (!(this.image == null || this.image.equals(newImage))) {
            this.image.flush();
        }
        this.image = newImage;
        repaint();
    }

    public Dimension getSize() {
        return this.size != null ? this.size : super.getSize();
    }

    /**
     * g must be non-null. retain increments the group's member count, which ToggleButtonGroup
     * checks to treat a one-member group as an on/off switch.
     */
    public void setGroup(ToggleButtonGroup g) {
        this.group = g;
        this.group.retain();
    }

    public void addItemListener(ItemListener l) {
        this.itemListener = AWTEventMulticaster.add(this.itemListener, l);
        // 512 is AWTEvent.ITEM_EVENT_MASK.
        enableEvents(512);
    }

    public void removeItemListener(ItemListener l) {
        this.itemListener = AWTEventMulticaster.remove(this.itemListener, l);
    }

    /**
     * Replaces Component's registration, so mouse listeners live in this class's field; the
     * constructor's enableEvents keeps mouse events arriving without a Component-level listener.
     */
    public synchronized void addMouseListener(MouseListener l) {
        this.mouseListener = AWTEventMulticaster.add(this.mouseListener, l);
    }

    public synchronized void removeMouseListener(MouseListener l) {
        this.mouseListener = AWTEventMulticaster.remove(this.mouseListener, l);
    }

    public void fireItemEvent(ItemEvent e) {
        if (this.itemListener != null) {
            this.itemListener.itemStateChanged(e);
        }
    }

    public void fireActionEvent(ActionEvent e) {
        if (this.actionListener != null) {
            this.actionListener.actionPerformed(e);
        }
    }

    /**
     * Events fire only when the button is grouped and b differs from the committed lastSelected,
     * so repeating the current state is silent; an ungrouped button changes state without events.
     */
    public synchronized void setSelected(boolean b) {
        if (!(this.group == null || this.lastSelected == b)) {
            if (b) {
                fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
            } else {
                fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.DESELECTED));
            }
            fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
        // Repaints when either the visual or the committed state differs from b, e.g.
        // selected=true after a press, lastSelected=false and b=false.
        boolean repaint = (this.selected == b && this.lastSelected == b) ? false : true;
        this.selected = b;
        this.lastSelected = b;
        if (repaint && isShowing()) {
            repaint();
        }
    }

    /**
     * In a group, b=true goes through the group, which deselects the prior member first; b=false
     * is turned back to true while the group still names this button. Example with A selected and
     * B clicked: the group stores B, A.updateSelection(false) fires A's DESELECTED, then B's
     * setSelected(true) fires SELECTED.
     */
    public void updateSelection(boolean b) {
        this.selected = b;
        if (this.group != null) {
            if (b) {
                this.group.setSelected(this);
            } else if (this.group.getSelectedItem() == this) {
                this.selected = true;
            }
        }
        setSelected(this.selected);
    }

    public Dimension getMaximumSize() {
        return getSize();
    }

    public Dimension getMinimumSize() {
        return getSize();
    }

    public Dimension getPreferredSize() {
        return getSize();
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * A disabled button drops every event, focus and key events included; mouse events skip
     * super.processEvent and go straight to processMouseEvent.
     */
    public void processEvent(AWTEvent e) {
        if (isEnabled()) {
            if (e instanceof MouseEvent) {
                processMouseEvent((MouseEvent) e);
            } else {
                super.processEvent(e);
            }
        }
    }

    /**
     * IDs: 501 pressed, 502 released, 504 entered, 505 exited, 506 dragged. A press changes only
     * the visual state; nothing is committed until the release.
     */
    public void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
            case 501:
                if (!this.selected) {
                    this.selected = true;
                    repaint();
                }
                if (this.mouseListener != null) {
                    this.mouseListener.mousePressed(e);
                    break;
                }
                break;
            case 502:
                // A release outside the bounds cancels: the visual state reverts to lastSelected
                // and no event fires.
                if (e.getX() < 0 || e.getX() > getSize().width || e.getY() < 0 || e.getY() > getSize().height) {
                    if (this.selected != this.lastSelected) {
                        this.selected = this.lastSelected;
                        repaint();
                    }
                } else {
                    // Ungrouped buttons fire on every inside release. Grouped ones fire here only
                    // when already selected, because otherwise setSelected fires the action as the
                    // selection changes.
                    if (this.group == null || this.lastSelected) {
                        fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                    }
                    // Ungrouped, updateSelection(false) pops the button back up; grouped,
                    // updateSelection(true) selects it through the group.
                    updateSelection(this.group != null);
                }
                if (this.mouseListener != null) {
                    this.mouseListener.mouseReleased(e);
                    // mouseClicked is sent right after mouseReleased on every release, inside the
                    // bounds or not.
                    this.mouseListener.mouseClicked(e);
                    break;
                }
                break;
            case 504:
                if (this.mouseListener != null) {
                    this.mouseListener.mouseEntered(e);
                    break;
                }
                break;
            case 505:
                if (this.mouseListener != null) {
                    this.mouseListener.mouseExited(e);
                    break;
                }
                break;
            case 506:
                // Dragging out of the bounds shows the committed state again; dragging back in
                // shows the button pressed.
                if (e.getX() < 0 || e.getX() > getSize().width || e.getY() < 0 || e.getY() > getSize().height) {
                    if (this.selected != this.lastSelected) {
                        this.selected = this.lastSelected;
                        repaint();
                        break;
                    }
                } else if (!this.selected) {
                    this.selected = true;
                    repaint();
                    break;
                }
                break;
        }
        super.processMouseEvent(e);
    }

    /**
     * Draws into offscreenImage, which is created once at the first paint at the size reported
     * then. Unselected, the bottom and right edges get black and the darker background while the
     * top and left get brighter and plain, giving a raised look. Selected reverses these for a
     * sunken look.
     */
    public void paint(Graphics g) {
        if (isShowing()) {
            Graphics offscreenG = null;
            Color controlBg = InstallerColors.getPanelBackground();
            if (this.offscreenImage == null) {
                this.offscreenImage = createImage(getSize().width, getSize().height);
            }
            offscreenG = this.offscreenImage.getGraphics();
            offscreenG.setColor(controlBg);
            offscreenG.fillRect(0, 0, getSize().width, getSize().height);
            Color topLeftOuter = this.selected ? controlBg.brighter() : Color.black;
            Color topLeftInner = this.selected ? controlBg : controlBg.darker();
            Color botRightOuter = this.selected ? Color.black : controlBg.brighter();
            Color botRightInner = this.selected ? controlBg.darker() : controlBg;
            offscreenG.setColor(topLeftOuter);
            offscreenG.drawLine(0, getSize().height - 1, getSize().width, getSize().height - 1);
            offscreenG.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height);
            offscreenG.setColor(topLeftInner);
            offscreenG.drawLine(1, getSize().height - 2, getSize().width - 2, getSize().height - 2);
            offscreenG.drawLine(getSize().width - 2, 1, getSize().width - 2, getSize().height - 2);
            offscreenG.setColor(botRightOuter);
            offscreenG.drawLine(0, 0, getSize().width - 2, 0);
            offscreenG.drawLine(0, 0, 0, getSize().height - 2);
            offscreenG.setColor(botRightInner);
            offscreenG.drawLine(1, 1, getSize().width - 3, 1);
            offscreenG.drawLine(1, 1, 1, getSize().height - 3);
            // Focus repaints the top and left outer edges black, over the bevel.
            if (hasFocus() && this.focusable) {
                offscreenG.setColor(Color.black);
                offscreenG.drawLine(0, 0, getSize().width - 2, 0);
                offscreenG.drawLine(0, 0, 0, getSize().height - 2);
            }
            if (this.image != null) {
                offscreenG.drawImage(this.image, 2, 2, this);
            }
            g.drawImage(this.offscreenImage, 0, 0, this);
            offscreenG.dispose();
            offscreenG = null;
        }
    }

    public boolean isFocusTraversable() {
        return this.focusable;
    }

    public void keyPressed(KeyEvent keyEvent) {
    }

    public void keyTyped(KeyEvent keyEvent) {
    }

    /**
     * Key code 32 is the space bar. Grouped, it can select this button but cannot clear it while
     * the group names it. Ungrouped, it flips the state and, unlike a mouse release, keeps it.
     */
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == 32) {
            if (isSelected()) {
                updateSelection(false);
            } else {
                updateSelection(true);
            }
            repaint();
        }
    }

    public boolean hasFocus() {
        return this.focused;
    }

    public void focusLost(FocusEvent focusEvent) {
        this.focused = false;
        repaint();
    }

    public void focusGained(FocusEvent f) {
        this.focused = true;
        repaint();
    }
}
