/*
 * Dialog in which the user picks either a rule class or a saved expression, each on its own tab.
 * The constructor keeps only the given classes that canAttach accepts for the install piece, then
 * builds both lists and lays out the tabs above the Close and Add buttons. Size and location live
 * in static fields shared by every instance and are persisted through Preferences:
 * setSizeAndLocation reads them, and saveSizeAndLocation writes them each time dismiss closes the
 * dialog. dismiss uses the tab that is showing to decide whether the result is a class or an
 * expression, then hides and disposes the dialog. Callers read the result through the getters
 * after the dialog closes.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.designer.manageexpressions.Expression;
import com.zerog.ia.designer.manageexpressions.ManageExpressions;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexButton;
import unnamed.BaseDialog;
import unnamed.GridBagPanel;

/**
 * <code>DialogAddRules</code> allows users to add a particular rule
 * to their project.
 */

public class DialogAddRules extends BaseDialog implements ActionListener, MouseListener, WindowListener {
    private final static GridBagConstraints nullC = (GridBagConstraints) null;

    private JList ruleList;

    /**
     * Holds only the classes that passed canAttach, in their original order, so row i of ruleList
     * is element i here, which dismiss relies on.
     */
    private Vector ruleClasses;

    private MirebexButton addButton;

    private MirebexButton closeButton;

    private JTabbedPane tabbedPane;

    private GridBagPanel contentPanel;

    /**
     * Set only by dismiss: true when closing was requested as an accept and the list on the
     * showing tab has a selection.
     */
    public boolean accepted;

    public String className;

    public Class selectedClass;

    /**
     * Used when no size preference is stored, and also the minimum size that saveSizeAndLocation
     * records.
     */
    private static Dimension defaultSize;

    /**
     * Static and null until the first setSizeAndLocation, so later instances reopen with the size
     * the last one was closed at.
     */
    private static Dimension savedSize;

    private static Point savedLocation;

    private Vector classes;
    private static Preferences preferences;

    private JList expressionList = null;

    private JScrollPane expressionScrollPane = null;

    private GridBagPanel savedExpressionsPanel = null;

    private ManageExpressions manageExpressions = null;

    private Expression selectedExpression = null;

    /**
     * Stays -1 until dismiss runs, then holds the index of the tab that was showing at close,
     * including on cancel.
     */
    private int selectedTab = -1;

    /**
     * These indexes match the order the constructor adds tabs: rules first, saved expressions
     * second.
     */
    public static final int RULES_TAB = 0;
    public static final int EXPRESSION_TAB = 1;

    // Public constructor
    //-----------------------------------------------------------------------------------
    public DialogAddRules(Frame owner, String title, Vector classes, InstallPiece ip) {
        super(owner, true);

        accepted = false;

        manageExpressions = ManageExpressions.getInstance();

        initDialog(true);

        this.classes = classes;
        // addNotify makes the dialog displayable before setSizeAndLocation sizes and places it.
        addNotify();
        setSizeAndLocation(owner);

        setForeground(Color.black);
        setTitle(title);
        addWindowListener(this);

        ruleClasses = new Vector();
        Enumeration e = classes.elements();
        while (e.hasMoreElements()) {
            Class rc = (Class) e.nextElement();
            // Classes that are not Rule subclasses, or that fail the compatibility or display
            // checks, are left out of the list entirely.
            if (canAttach(rc, ip)) {
                ruleClasses.addElement(rc);
            }
        }
        ruleList = new JList(ruleClasses);
        ruleList.setCellRenderer(new DialogCellRenderer());
        ruleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ruleList.addMouseListener(this);
        ruleList.setVisibleRowCount(7);

        JScrollPane ruleScrollPane = new JScrollPane(ruleList);
        ruleScrollPane.setDoubleBuffered(true);

        tabbedPane = new JTabbedPane();

        GridBagPanel rulesPanel = new GridBagPanel();
        rulesPanel.add(ruleScrollPane, 0, 0, 0, 0, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),
                GridBagConstraints.CENTER, 1.0, 1.0);
        tabbedPane.add(IAResourceBundle.getValue("Designer.Customizer.DialogAddRules.rules"), rulesPanel);

        // The expression list is filled once from ManageExpressions when the dialog is built.
        expressionList = new JList(manageExpressions.getAllExpressions());
        expressionList.setCellRenderer(new DefaultListCellRenderer() {
            public Image image;

            {
                // The image is loaded once per renderer, and every cell wraps it in a new
                // ImageIcon.
                image = MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/ruleIcon.png");
            }

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
                ImageIcon icon = null;
                if (image != null) {
                    icon = new ImageIcon(image);
                } else {
                    // When the image failed to load, this warning is printed each time a cell is
                    // rendered, and the cell is drawn without an icon.
                    System.err.println("WARNING: Couldn't load Expression image icon.");
                }

                Component dlrc = super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
                if (dlrc instanceof JLabel) {
                    JLabel jl = (JLabel) dlrc;
                    // Values that are not Expression objects keep the text the default renderer
                    // gave them.
                    if (value instanceof Expression) {
                        jl.setText(((Expression) value).getExpressionName());
                        if (icon != null) {
                            jl.setIcon(icon);
                        }
                    }
                }
                return dlrc;
            }

        });

        expressionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        expressionList.addMouseListener(this);
        expressionList.setVisibleRowCount(7);

        JScrollPane expressionScrollPane = new JScrollPane(expressionList);
        expressionScrollPane.setDoubleBuffered(true);

        savedExpressionsPanel = new GridBagPanel();
        savedExpressionsPanel.add(expressionScrollPane, 0, 0, 0, 0, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),
                GridBagConstraints.CENTER, 1.0, 1.0);
        tabbedPane.add(IAResourceBundle.getValue("Designer.Customizer.DialogAddRules.savedExpressions"), savedExpressionsPanel);

        closeButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.close"));
        closeButton.addActionListener(this);
        addButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.DialogAddRules.add"));
        addButton.addActionListener(this);

        contentPanel = new GridBagPanel();

        int w = 10;
        JPanel buttonPanel = new JPanel();
        // One row with two equal cells and a 10-pixel gap, so Close and Add get the same width.
        buttonPanel.setLayout(new GridLayout(1, 2, w, 0));
        buttonPanel.add(closeButton);
        buttonPanel.add(addButton);

        contentPanel.add(tabbedPane, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), GridBagConstraints.CENTER, 1.0, 1.0);

        // The button row does not stretch and sits at the right-hand edge under the tabs, while
        // the tabbed pane takes all extra space.
        contentPanel.add(buttonPanel, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), GridBagConstraints.EAST, 0.0, 0.0);

        setContentPane(contentPanel);
        // Closing the window only hides it, and windowClosing turns that into dismiss(false), so
        // size and location are still saved.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }

    //Static methods
    //-----------------------------------------------------------------------------------
    static {
        // Preferences are fetched once per class load and shared by all instances.
        defaultSize = new Dimension(415, 295);
        savedSize = null;
        savedLocation = null;
        preferences = Preferences.getPreferences();
    }

    //-----------------------------------------------------------------------------------
    public static boolean canAttach(Class rc, InstallPiece ip) {
        if (!Rule.class.isAssignableFrom(rc)) {
            return false;
        }

        // Method to verify that this rule is compatible
        // with a particular install piece type 
        Method isCompatibleWith = null;
        try {
            isCompatibleWith = rc.getMethod("isCompatibleWith", new Class[]{InstallPiece.class});
        } catch (Exception e) {
            // A missing isCompatibleWith is only logged here, and the null it leaves makes the
            // final check return false.
            System.err.println(rc + " doesn't implement isCompatibleWith");
        }

        // Method to verify that a rule should be displayed in this IA version
        Method canBeDisplayed = null;
        try {
            canBeDisplayed = rc.getMethod("canBeDisplayed", new Class[0]);
        } catch (Exception e) {
            // This method is optional
        }

        try {
            // First check if rule can run with install piece, then, if rule can be displayed
            return (((isCompatibleWith != null) && Boolean.TRUE.equals(isCompatibleWith.invoke(null, new Object[]{ip}))) && (canBeDisplayed == null || Boolean.TRUE.equals(canBeDisplayed.invoke(null, new Object[0]))));
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace();
            return false;
        }
    }

    //-----------------------------------------------------------------------------------
    public void setSizeAndLocation(Frame owner) {
        // Stored size preferences are read only the first time in a JVM, with defaultSize for any
        // missing value.
        if (savedSize == null) {
            int width = preferences.getIntegerProperty("designer.dialog.rule.size.width",
                    defaultSize.width);
            int height = preferences.getIntegerProperty("designer.dialog.rule.size.height",
                    defaultSize.height);
            savedSize = new Dimension(width, height);
        }

        if (savedLocation == null) {
            Point ownerLoc = owner.getLocation();
            Dimension ownerSize = owner.getSize();
            // By default the dialog is centred on the owner and raised 75 px. For example, an
            // owner at (100,100) sized 800x600 and a 415x295 dialog give x = 100+385/2 = 292 and y
            // = 100+305/2-75 = 177.
            int x = preferences.getIntegerProperty("designer.dialog.rule.location.x",
                    ownerLoc.x + (ownerSize.width - savedSize.width)
                            / 2);
            int y = preferences.getIntegerProperty("designer.dialog.rule.location.y",
                    ownerLoc.y + (ownerSize.height - savedSize.height)
                            / 2 - 75);

            // The dialog's insets are not known before it is shown,
            // so a fixed border allowance keeps it on screen.
            int W_BORDER = ZGUtil.WIN32 ? 35 : 10;
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Keeps the right edge 10 px inside the screen and the bottom edge W_BORDER inside it.
            // For example, on a 1280-wide screen x=1000 becomes min(1000, 1280-415-10) = 855.
            x = Math.min(x, screenSize.width - savedSize.width - 10);
            y = Math.min(y, screenSize.height - savedSize.height - W_BORDER);

            // Negative coordinates are replaced by 20 before the point goes through clampToScreen.
            savedLocation = MirebexGraphicsUtil.clampToScreen(this,
                    (x < 0) ? 20 : x,
                    (y < 0) ? 20 : y);
        }
        // These are applied on every call, and windowActivated applies them again.
        setSize(savedSize);
        setLocation(savedLocation);
    }

    //-----------------------------------------------------------------------------------
    public void saveSizeAndLocation() {
        // Mutates the shared savedSize in place, never recording less than defaultSize, so a
        // shrunken dialog reopens at least 415x295.
        savedSize.width = Math.max(getSize().width, defaultSize.width);
        savedSize.height = Math.max(getSize().height, defaultSize.height);
        preferences.setIntegerProperty("designer.dialog.rule.size.width",
                savedSize.width);
        preferences.setIntegerProperty("designer.dialog.rule.size.height",
                savedSize.height);
        // The location passes through clampLocation before being stored and persisted, and
        // writeProperties then flushes all four values.
        savedLocation = MirebexGraphicsUtil.clampLocation(this, getLocation());
        preferences.setIntegerProperty("designer.dialog.rule.location.x",
                savedLocation.x);
        preferences.setIntegerProperty("designer.dialog.rule.location.y",
                savedLocation.y);
        preferences.writeProperties();
    }

    //-----------------------------------------------------------------------------------
    public void dismiss(boolean accepted) {

        // Only the list on the showing tab counts. Pressing Add on the expression tab while only a
        // rule is selected passes true in, but accepted ends up false.
        if (tabbedPane.getSelectedIndex() == RULES_TAB) {
            this.accepted = accepted && (ruleList.getSelectedIndex() >= 0);
            if (this.accepted) {
                int index = ruleList.getSelectedIndex();
                if (index >= 0) {
                    // This index stays valid because ruleList was built directly on ruleClasses.
                    selectedClass = (Class) ruleClasses.elementAt(index);
                    className = selectedClass.getName();
                } else {
                    this.accepted = false;
                }
            }
        } else if (tabbedPane.getSelectedIndex() == EXPRESSION_TAB) {
            this.accepted = accepted && (expressionList.getSelectedIndex() >= 0);
            if (this.accepted) {
                if (expressionList.getSelectedIndex() >= 0) {
                    selectedExpression = (Expression) expressionList.getSelectedValue();
                } else {
                    this.accepted = false;
                }
            }
        }

        // Recorded, along with size and location, on every close, whether accepted or cancelled.
        selectedTab = tabbedPane.getSelectedIndex();
        saveSizeAndLocation();
        setVisible(false);
        dispose();
    }

    //-----------------------------------------------------------------------------------
    public void actionPerformed(ActionEvent event) {
        Component to = (Component) event.getSource();
        if (to == addButton) {
            // With no selection in either list, Add does nothing and the dialog stays open.
            if (ruleList.getSelectedIndex() >= 0 || expressionList.getSelectedIndex() >= 0) {
                dismiss(true);
            }
        } else if (to == closeButton) {
            dismiss(false);
        }
    }

    //-----------------------------------------------------------------------------------
    public void mouseClicked(MouseEvent event) {
        int clickCount = event.getClickCount();
        // This listener is shared by both lists, so a double-click on either one accepts, subject
        // to the tab check in dismiss.
        if (clickCount == 2 && (ruleList.getSelectedIndex() >= 0 || expressionList.getSelectedIndex() >= 0)) {
            dismiss(true);
        }
    }

    //-----------------------------------------------------------------------------------
    public void mouseEntered(MouseEvent event) {
    }

    //-----------------------------------------------------------------------------------
    public void mouseExited(MouseEvent event) {
    }

    //-----------------------------------------------------------------------------------
    public void mousePressed(MouseEvent event) {
    }

    //-----------------------------------------------------------------------------------
    public void mouseReleased(MouseEvent event) {
    }

    //-----------------------------------------------------------------------------------
    public void windowActivated(WindowEvent event) {
        // Each activation forces the window back to the saved size and location and lays it out
        // again.
        setSize(savedSize);
        setLocation(savedLocation);
        invalidate();
        validate();
    }

    //-----------------------------------------------------------------------------------
    public void windowDeactivated(WindowEvent event) {
    }

    //-----------------------------------------------------------------------------------
    public void windowClosed(WindowEvent event) {
    }

    //-----------------------------------------------------------------------------------
    public void windowClosing(WindowEvent event) {
        dismiss(false);
    }

    //-----------------------------------------------------------------------------------
    public void windowDeiconified(WindowEvent event) {
    }

    //-----------------------------------------------------------------------------------
    public void windowIconified(WindowEvent event) {
    }

    //-----------------------------------------------------------------------------------
    public void windowOpened(WindowEvent event) {
    }

    public boolean getAccepted() {
        return accepted;
    }

    /**
     * Null unless a rule was accepted in this instance.
     */
    public String getDynamic() {
        return className;
    }

    /**
     * Meant to be called after construction, since it changes the title the constructor set. It
     * disables tab 0, switches to the expression tab and relabels the Add button.
     */
    public void disableRuleTab() {
        tabbedPane.setEnabledAt(0, false);
        tabbedPane.setSelectedIndex(1);
        addButton.setText(IAResourceBundle.getValue("Designer.Customizer.DialogAddRules.loadButton"));
        setTitle(IAResourceBundle.getValue("Designer.Customizer." +
                "TManageExpressions.ManageExpressionsContainer." +
                "chooseExpressionDialogTitle"));
    }

    public void disableExpressionTab() {
        // Disables tab 1 and switches to the rules tab, leaving the Add label unchanged.
        tabbedPane.setEnabledAt(1, false);
        tabbedPane.setSelectedIndex(0);
        setTitle(IAResourceBundle.getValue("Designer.Customizer." +
                "TManageExpressions.ManageExpressionsContainer." +
                "chooseRuleDialogTitle"));
    }

    public Expression getSelectedExpression() {
        // Null unless an expression was accepted in this instance.
        return selectedExpression;
    }

    /**
     * Get the selected tab
     */
    public int getSelectedTab() {
        return selectedTab;
    }

}
