/*
 * Paints a header of fixed 55-pixel height above a task customizer. It has a raised title tab at
 * top left and a subtitle along the bottom. At the bottom right it shows either optional text with
 * a small arrow or, in the combo constructor, a labelled combo box with its own arrow. The task
 * type picks what the image area shows: types 1, 2, 3, 7, 8 and 9 get a TaskValueList that
 * refreshContents fills from the customizer's installer, and type 0 gets a rendered default-text
 * image. The inner TabBorder and HeaderImagePanel paint matching strips and read the header's
 * customizer, type and list through static accessors. setTask rebuilds the list only when the type
 * changes.
 */
package unnamed;

import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class TaskCustomizerHeader extends GridBagPanel {
    /**
     * Supplies the background colour for every strip and the installer data for the value list.
     */
    private TaskCustomizer customizer;
    private int taskType;
    /**
     * Stays null for any task type outside 1, 2, 3, 7, 8 and 9.
     */
    private TaskValueList valueList = null;
    private final int fixedWidth = 405;
    private final int indent = 3;
    private String title;
    private String subtitle;
    private String rightText;
    private JComboBox itemCombo;
    private String[] items;
    private HeaderImagePanel imageArea;
    private TabBorder leftTab;
    private TabBorder middleTab;
    private TabBorder rightTab;
    /**
     * Horizontal shift added to the image position when HeaderImagePanel draws its image.
     */
    public int xOffset = 0;

    /**
     * imageArea has to exist before createValueList runs, because that method clears
     * imageArea.image. rightText stays null here, so no right-hand text or arrow is drawn.
     */
    public TaskCustomizerHeader(TaskCustomizer customizer, int taskType, String title, String subtitle) {
        setSize(customizer.getSize().width, 55);
        setBackground(Color.white);
        setFont(FontSettings.emphasisFont);
        this.imageArea = new HeaderImagePanel(this);
        this.leftTab = new TabBorder(this, 0);
        this.middleTab = new TabBorder(this, 1);
        this.rightTab = new TabBorder(this, 2);
        this.customizer = customizer;
        this.taskType = taskType;
        this.title = title;
        this.subtitle = subtitle;
        createValueList();
    }

    public TaskCustomizerHeader(TaskCustomizer customizer, int taskType, String title, String subtitle, String rightText) {
        this(customizer, taskType, title, subtitle);
        this.rightText = rightText;
    }

    /**
     * rightText is forced to null, so drawFooterText draws no text arrow; the combo gets its own
     * ArrowIcon instead. The label, combo and arrow sit in cells 0, 1 and 2 of one row of
     * comboPanel.
     */
    public TaskCustomizerHeader(TaskCustomizer customizer, int taskType, String title, String subtitle, String[] items, ActionListener listener) {
        this(customizer, taskType, title, subtitle);
        this.rightText = null;
        this.items = items;
        this.itemCombo = new JComboBox(this.items);
        this.itemCombo.setFont(FontSettings.emphasisFont);
        this.itemCombo.addActionListener(listener);
        DesignerLabel comboLabel = new DesignerLabel(IAResourceBundle.getValue("Designer.Gui.TreeHeader.assignTo"));
        GridPanel comboPanel = new GridPanel();
        GridBagConstraints constraints = MirebexGridBagUtil.constraints;
        comboPanel.add(comboLabel, 0, 0, 1, 0, 0, new Insets(0, 0, 0, 0), 15, 0.0d, 1.0d);
        JComboBox combo = this.itemCombo;
        GridBagConstraints constraints2 = MirebexGridBagUtil.constraints;
        GridBagConstraints constraints3 = MirebexGridBagUtil.constraints;
        comboPanel.add(combo, 1, 0, 1, 0, 0, new Insets(0, 3, 1, 0), 17, 0.0d, 1.0d);
        ArrowIcon arrow = new ArrowIcon();
        GridBagConstraints constraints4 = MirebexGridBagUtil.constraints;
        GridBagConstraints constraints5 = MirebexGridBagUtil.constraints;
        comboPanel.add(arrow, 2, 0, 1, 0, 0, new Insets(0, 3, 4, 3), 15, 0.0d, 1.0d);
        comboPanel.setFont(FontSettings.emphasisFont);
        PanelStyler.applyStyle(comboPanel);
        GridBagConstraints constraints6 = MirebexGridBagUtil.constraints;
        GridBagConstraints constraints7 = MirebexGridBagUtil.constraints;
        GridBagConstraints constraints8 = MirebexGridBagUtil.constraints;
        add(comboPanel, 0, 0, 0, 0, 0, new Insets(0, 0, 2, 3), 14, 1.0d, 1.0d);
    }

    // The items the combo offers, the first one chosen.
    public void setItems(String[] items) {
        // Works only on headers built with the item constructor, because itemCombo is null
        // otherwise.
        this.items = items;
        this.itemCombo.setModel(new DefaultComboBoxModel(items));
    }

    public int getSelectedItemIndex() {
        // Returns -1 when nothing is selected, for example after setItems with an empty array.
        return this.itemCombo.getSelectedIndex();
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    /**
     * A call with the current type does nothing, even with a new title. On a real change the list
     * is rebuilt, filled by refreshContents, and the header is laid out and repainted.
     */
    public void setTask(int taskType2, String title2) {
        if (this.taskType != taskType2) {
            this.title = title2;
            this.taskType = taskType2;
            createValueList();
            refreshContents();
            invalidate();
            validate();
            repaint();
        }
    }

    /**
     * Type 1 reads installSets, type 2 the installable components, and types 3, 7, 8 and 9
     * installBundles. Any other type leaves bundles null and the list untouched. These types are
     * the same set createValueList gives a list to, so valueList is non-null whenever bundles is
     * set.
     */
    public void refreshContents() {
        Vector bundles = null;
        switch (this.taskType) {
            case 1:
                bundles = this.customizer.getInstaller2().installSets;
                break;
            case 2:
                bundles = this.customizer.getInstaller2().getActuallyInstallableComponents();
                break;
            case 3:
            case 7:
            case 8:
            case 9:
                bundles = this.customizer.getInstaller2().installBundles;
                break;
        }
        if (bundles != null) {
            this.valueList.setNodeSource(new VectorNodeSource(bundles));
        }
    }

    /**
     * Clearing the image makes HeaderImagePanel fetch or render it again on the next paint; for
     * type 0 this re-creates the default-text image.
     */
    private void createValueList() {
        this.valueList = null;
        this.imageArea.image = null;
        if (this.taskType == 1 || this.taskType == 2 || this.taskType == 3 || this.taskType == 7 || this.taskType == 8 || this.taskType == 9) {
            this.valueList = new TaskValueList(this);
            this.valueList.setFont(FontSettings.messageFont);
            this.valueList.setRowHeight(25);
        }
    }

    public TaskValueList getValueList() {
        return this.valueList;
    }

    public HeaderImagePanel getImageArea() {
        return this.imageArea;
    }

    /**
     * 0 is left and 1 is middle; any other value, including negatives, gives the right tab.
     */
    public TabBorder getTab(int side) {
        if (side == 0) {
            return this.leftTab;
        }
        if (side == 1) {
            return this.middleTab;
        }
        return this.rightTab;
    }

    /**
     * The tab's right edge sits at titleWidth + 30. For a title 80 pixels wide, the underline at
     * rows 22–23 runs from x 3 to 111, the tab's side is drawn at x 113–114 from y 4 to 20, and
     * the top line starts at x 116. Text is drawn with the component font, so titleWidth is
     * measured with that same font.
     */
    public void paintComponent(Graphics g) {
        int textX = 10;
        int textY = 15;
        int titleWidth = getFontMetrics(getFont()).stringWidth(this.title);
        int titleY = 25;
        int width = getSize().width;
        int height = getSize().height;
        super.paintComponent(g);
        drawHeaderBackground(g, titleWidth, textX, titleY);
        g.drawString(this.title, textX, textY);
        g.drawLine(0, titleY, 0, height);
        g.drawLine(1, titleY, 1, height);
        drawCorner(g, 0, titleY, 2, 22);
        g.drawLine(3, 22, titleWidth + textX + 20 + 1, 22);
        g.drawLine(3, 23, titleWidth + textX + 20 + 1, 23);
        drawCorner(g, titleWidth + textX + 20 + 4, 20, titleWidth + textX + 20, 23);
        g.drawLine(titleWidth + textX + 20 + 3, 4, titleWidth + textX + 20 + 3, 20);
        g.drawLine(titleWidth + textX + 20 + 4, 4, titleWidth + textX + 20 + 4, 20);
        // Column +5 is painted in the background colour so the side of the tab stays separate from
        // the top line.
        g.setColor(getBackground());
        g.drawLine(titleWidth + textX + 20 + 5, 4, titleWidth + textX + 20 + 5, 20);
        g.setColor(Color.black);
        drawCorner(g, titleWidth + textX + 20 + 3, 4, titleWidth + textX + 20 + 3 + 3, 1);
        g.setColor(new Color(57, 148, 197));
        g.drawLine(width - 1, 2, width - 1, 3);
        g.setColor(Color.black);
        // For type -1 the top line stops short of the right edge, and a double right border from y
        // 4 down meets it through a rounded corner. Other types run the top line across the full
        // width.
        if (this.taskType == -1) {
            g.drawLine(titleWidth + textX + 20 + 3 + 3, 1, width - 5 + 1, 1);
            g.drawLine(titleWidth + textX + 20 + 3 + 3, 2, width - 5 + 1, 2);
            g.drawLine(width - 1, 4, width - 1, height);
            g.drawLine(width - 2, 4, width - 2, height);
            drawCorner(g, width - 4, 1, width - 1, 4);
        } else {
            g.drawLine(titleWidth + textX + 20 + 3 + 3, 1, width, 1);
            g.drawLine(titleWidth + textX + 20 + 3 + 3, 2, width, 2);
        }
        g.drawLine(0, height, width, height);
        g.drawLine(1, height - 1, width - 1, height - 1);
        g.setColor(new Color(57, 148, 197));
        g.drawLine(width - 1, 2, width - 1, 3);
        g.setColor(Color.black);
        drawFooterText(g, height);
    }

    // Fills a small 2x2 block that rounds the corner going from (x1, y1) towards (x2, y2)
    private void drawCorner(Graphics g, int x1, int y1, int x2, int y2) {
        // Example: drawCorner(g, 0, 25, 2, 22) takes the first branch and fills pixels x 1–2, y
        // 23–24, joining the left border to the tab underline. If the two x values or the two y
        // values are equal, no branch matches and nothing is drawn.
        if (x1 < x2 && y1 > y2) {
            g.fillRect(x1 + 1, y1 - 2, 2, 2);
        } else if (x1 < x2 && y1 < y2) {
            g.fillRect(x1 + 1, y1 + 1, 2, 2);
        } else if (x1 > x2 && y1 < y2) {
            g.fillRect(x1 - 2, y1 + 1, 2, 2);
        } else if (x1 > x2 && y1 > y2) {
            g.fillRect(x1 - 2, y1 - 1, 2, 2);
        }
    }

    /**
     * The baseline is 5 pixels above bottom, and right text is right-aligned 10 pixels from the
     * edge. The arrow is a right-pointing triangle 5 wide and 6 tall at x = width − 8, with its
     * top 8 pixels above the baseline. It is both outlined and filled so its edge pixels are
     * included.
     */
    private void drawFooterText(Graphics g, int bottom) {
        int arw_x = 0;
        int textWidth = 20;
        int leftTextX = 10;
        int bottomTextY = bottom - 5;
        g.drawString(this.subtitle, leftTextX, bottomTextY);
        if (this.rightText != null) {
            int rightTextX = (getSize().width - getFontMetrics(getFont()).stringWidth(this.rightText)) - 10;
            g.drawString(this.rightText, rightTextX, bottomTextY);
            g.setColor(Color.black);
            int arw_x2 = getSize().width - 8;
            int arw_y = bottomTextY - 8;
            int[] xPoints = {arw_x2, arw_x2, arw_x2 + 5};
            int[] yPoints = {arw_y, arw_y + 6, arw_y + 3};
            g.drawPolygon(xPoints, yPoints, 3);
            g.fillPolygon(xPoints, yPoints, 3);
        }
    }

    /**
     * Fills the area behind the title tab (titleWidth + 33 wide, 22 high) and the top row to its
     * right with the customizer background. The single-pixel lines then paint, in that colour, the
     * pixels just outside the corners that drawCorner later fills in black.
     */
    private void drawHeaderBackground(Graphics g, int textWidth, int leftTextX, int bottom) {
        int right = getSize().width;
        g.setColor(this.customizer.getBackground());
        g.fillRect(0, 0, textWidth + leftTextX + 20 + 3, 22);
        g.drawLine(textWidth + leftTextX + 20 + 3, 0, getSize().width, 0);
        g.drawLine(0, bottom - 3, 0, bottom - 3);
        g.drawLine(1, bottom - 3, 1, bottom - 3);
        g.drawLine(2, bottom - 3, 2, bottom - 3);
        g.drawLine(0, bottom - 2, 0, bottom - 2);
        g.drawLine(0, bottom - 1, 0, bottom - 1);
        g.drawLine(textWidth + leftTextX + 20 + 3, 3, textWidth + leftTextX + 20 + 3, 3);
        g.drawLine(textWidth + leftTextX + 20 + 3, 2, textWidth + leftTextX + 20 + 3, 2);
        g.drawLine(textWidth + leftTextX + 20 + 3, 1, textWidth + leftTextX + 20 + 3, 1);
        g.drawLine(textWidth + leftTextX + 20 + 3 + 1, 1, textWidth + leftTextX + 20 + 3 + 1, 1);
        g.drawLine(textWidth + leftTextX + 20 + 3 + 2, 1, textWidth + leftTextX + 20 + 3 + 2, 1);
        g.setColor(Color.black);
    }

    /**
     * Height is always 55 whatever the real bounds are. Minimum, maximum and preferred sizes all
     * report this, so a layout cannot stretch the header vertically.
     */
    public Dimension getSize() {
        return new Dimension(super.getSize().width, 55);
    }

    public Dimension getMinimumSize() {
        return getSize();
    }

    public Dimension getMaximumSize() {
        return getSize();
    }

    public Dimension getPreferredSize() {
        return getSize();
    }

    /**
     * Static accessors through which the inner components read the header's private state.
     */
    public static TaskCustomizer getCustomizer(TaskCustomizerHeader c) {
        return c.customizer;
    }

    public static int getTaskType(TaskCustomizerHeader c) {
        return c.taskType;
    }

    public static TaskValueList getValueListOf(TaskCustomizerHeader c) {
        return c.valueList;
    }

    public static void drawCornerOf(TaskCustomizerHeader c, Graphics g, int x1, int y1, int x2, int y2) {
        c.drawCorner(g, x1, y1, x2, y2);
    }

    /**
     * One of three strips painted beside the header: tabIndex 0 is the left one, 1 the middle, 2
     * the right.
     */
    public class TabBorder extends JComponent {
        private TaskCustomizerHeader owner;
        private int tabIndex;

        public TabBorder(TaskCustomizerHeader owner2, int tabIndex2) {
            this.owner = owner2;
            this.tabIndex = tabIndex2;
        }

        public void paintComponent(Graphics g) {
            int width = getSize().width;
            int height = getSize().height;
            // Only the left tab uses this, to add a double right border when its parent is a
            // DesignerFrame.
            boolean paintingInFrame = getParent() instanceof DesignerFrame;
            g.setColor(Color.white);
            g.fillRect(0, 0, width, height);
            g.setColor(TaskCustomizerHeader.getCustomizer(this.owner).getBackground());
            // Background fill per tab: the left one gets the top two rows and the right two
            // columns, the middle one everything, and the right one everything below row 2.
            if (this.tabIndex == 0) {
                g.fillRect(0, 0, width, 2);
                g.fillRect(width - 2, 0, 2, height);
            } else if (this.tabIndex == 1) {
                g.fillRect(0, 0, width, height);
            } else if (this.tabIndex == 2) {
                g.fillRect(0, 2, width, height);
            }
            g.setColor(Color.black);
            if (this.tabIndex == 0) {
                g.drawLine(0, 1, width - 4, 1);
                g.drawLine(0, 2, width - 4, 2);
                g.drawLine(0, height, width, height);
                g.drawLine(0, height - 1, width, height - 1);
                if (paintingInFrame) {
                    g.drawLine(width - 1, 4, width - 1, height);
                    g.drawLine(width - 2, 4, width - 2, height);
                }
            } else if (this.tabIndex == 2) {
                g.drawLine(0, 0, width, 0);
                g.drawLine(0, 1, width, 1);
            }
            if (this.tabIndex == 0) {
                // With these arguments drawCorner fills x width−3 to width−2, y 2–3, rounding the
                // left tab's top-right corner.
                TaskCustomizerHeader.drawCornerOf(TaskCustomizerHeader.this, g, width - 4, 1, width - 1, 4);
            }
            setBackground(Color.white);
            setForeground(Color.black);
            super.paintComponent(g);
        }

        public Dimension getSize() {
            // Only the left tab is forced to 55 pixels high; the others keep their real size.
            if (this.tabIndex == 0) {
                return new Dimension(super.getSize().width, 55);
            }
            return super.getSize();
        }

        public Dimension getMinimumSize() {
            return getSize();
        }

        public Dimension getMaximumSize() {
            return getSize();
        }

        public Dimension getPreferredSize() {
            return getSize();
        }
    }

    /**
     * Image area of the header; its width comes from setSize and its height is fixed at 55.
     */
    public class HeaderImagePanel extends JComponent {
        private TaskCustomizerHeader owner;
        private int width;
        private Image image;
        private Image defaultImage = null;

        public HeaderImagePanel(TaskCustomizerHeader owner2) {
            this.owner = owner2;
        }

        public void paintComponent(Graphics g) {
            int right = getSize().width;
            int bottom = getSize().height;
            int x = 0;
            g.setColor(Color.white);
            g.fillRect(0, 0, right, bottom);
            g.setColor(TaskCustomizerHeader.getCustomizer(this.owner).getBackground());
            g.fillRect(0, 0, right, 2);
            g.setColor(Color.black);
            g.drawLine(0, 1, right, 1);
            g.drawLine(0, 2, right, 2);
            // For type 0 the default text is rendered once into an image, 10 pixels high and one
            // pixel wider than the text, and kept until createValueList clears it.
            if (TaskCustomizerHeader.getTaskType(TaskCustomizerHeader.this) == 0) {
                String defaultDelimiter = IAResourceBundle.getValue("Designer.Customizer.defaultText");
                if (this.image == null) {
                    Font font = FontSettings.messageFont;
                    int defWidth = getFontMetrics(font).stringWidth(defaultDelimiter) + 1;
                    Image defaultImage2 = createImage(defWidth, 10);
                    Graphics gd = defaultImage2.getGraphics();
                    gd.setFont(font);
                    gd.setColor(Color.white);
                    gd.fillRect(0, 0, defWidth, 10);
                    gd.setColor(Color.black);
                    gd.drawString(defaultDelimiter, 0, 10);
                    this.image = MirebexGraphicsUtil.toDisplayImage(defaultImage2, this);
                    gd.dispose();
                }
                x = 5;
            }
            // When a value list exists, its image replaces any cached one on every paint and is
            // drawn 10 pixels further left.
            if (TaskCustomizerHeader.getValueListOf(TaskCustomizerHeader.this) != null) {
                this.image = TaskCustomizerHeader.getValueListOf(TaskCustomizerHeader.this).getImage(this);
                x = -10;
            }
            if (this.image != null) {
                // Bottom-aligns the image at y 54, e.g. an image 30 pixels high gets by = 24. A
                // 60-pixel image would give −6, which is out of range, so it is drawn at y 4.
                int by = 54 - this.image.getHeight(this);
                if (by < 5 || by > 55) {
                    by = 4;
                }
                g.drawImage(this.image, x + TaskCustomizerHeader.this.xOffset, by, Color.white, this);
            }
            g.drawLine(0, bottom, right, bottom);
            g.drawLine(0, bottom - 1, right, bottom - 1);
            super.paintComponent(g);
        }

        /**
         * The value list is kept 5 pixels shorter (50) than this panel (55), and the panel height
         * is always reset to 55.
         */
        public void setSize(Dimension size) {
            this.width = size.width;
            if (TaskCustomizerHeader.getValueListOf(TaskCustomizerHeader.this) != null) {
                TaskCustomizerHeader.getValueListOf(TaskCustomizerHeader.this).setSize(new Dimension(this.width, 50));
            }
            super.setSize(new Dimension(this.width, 55));
        }

        public Dimension getSize() {
            return new Dimension(this.width, 55);
        }

        public Dimension getMinimumSize() {
            return getSize();
        }

        public Dimension getMaximumSize() {
            return getSize();
        }

        public Dimension getPreferredSize() {
            return getSize();
        }
    }

    /**
     * Solid right-pointing triangle, 6×7 in size, placed after the combo box in the item
     * constructor.
     */
    private class ArrowIcon extends JComponent {
        private ArrowIcon() {
        }

        public Dimension getSize() {
            return new Dimension(6, 7);
        }

        public Dimension getPreferredSize() {
            return getSize();
        }

        public Dimension getMinimumSize() {
            return getSize();
        }

        public void paintComponent(Graphics g) {
            int[] xPoints = {0, 0, 5};
            int[] yPoints = {0, 6, 3};
            g.setColor(Color.black);
            g.drawPolygon(xPoints, yPoints, 3);
            g.fillPolygon(xPoints, yPoints, 3);
        }
    }
}
