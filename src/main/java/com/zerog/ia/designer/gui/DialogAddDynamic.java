/*
 * A non-modal designer dialog that lets the user pick an installer action, panel, console, host or
 * plug-in class to add to a project. The constructor copies the caller's class list, sorts it into
 * per-category vectors by reflectively calling static query methods on each class, and builds one
 * tab per non-empty category. repopulate then rebuilds the vectors, prunes server-specific and
 * already-present classes against the installer's contents, and points the lists at the result.
 * Add, a double-click, Close or closing the window sets the public result fields and fires an
 * ActionEvent to registered listeners, then repopulates. Size and location are static, shared
 * across instances and persisted in Preferences, whose plug-in path changes also trigger a
 * repopulate.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.designer.util.NoMoreActionsPiece;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.ChooseDBConnectionAction;
import com.zerog.ia.installer.actions.ChooseDBConnectionActionConsole;
import com.zerog.ia.installer.actions.ChooseJavaVMAction;
import com.zerog.ia.installer.actions.ExecuteUninstallAction;
import com.zerog.ia.installer.actions.ImportantNoteAction;
import com.zerog.ia.installer.actions.InstallCompleteAction;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallDirAction;
import com.zerog.ia.installer.actions.InstallFinishAction;
import com.zerog.ia.installer.actions.InstallNTService;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallSummary;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.IntroAction;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.actions.RebootAction;
import com.zerog.ia.installer.actions.ShortcutLocAction;
import com.zerog.ia.installer.actions.SpeedRegistry;
import com.zerog.ia.installer.actions.TomcatDeploymentOptionsAction;
import com.zerog.ia.installer.actions.TomcatDeploymentOptionsActionConsole;
import com.zerog.ia.installer.actions.WebsphereDeploymentOptionsAction;
import com.zerog.ia.installer.actions.WebsphereDeploymentOptionsActionConsole;
import com.zerog.ia.installer.hosts.DBHost;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.hosts.JEEHost;
import com.zerog.ia.installer.iseries.OS400Action;
import com.zerog.ia.installer.uninstall.UninstallHost;
import com.zerog.ia.installer.util.AvailabilityType;
import com.zerog.ia.installer.util.ObservablePreferenceChange;
import com.zerog.ia.installer.util.PlugIn;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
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
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import unnamed.FeatureFlags;
import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexButton;
import unnamed.BaseDialog;
import unnamed.GridBagPanel;

/**
 * The dialog is its own listener for its buttons, list clicks and window events, and an Observer
 * of Preferences; callers read accepted, dynamicClassName, selectedClass or the getters once the
 * ActionEvent arrives.
 */
public class DialogAddDynamic extends BaseDialog implements ActionListener, MouseListener, WindowListener, Observer {

    /**
     * The GridBagConstraints class specifies constraints for components that are laid out using the GridBagLayout class.
     */
    private static final GridBagConstraints noConstraints = null;

    // class instance data
    private javax.swing.JList os400List;

    /**
     * Each category list is created in the constructor only when its vector is non-empty at that
     * moment and otherwise stays null; repopulate and acceptSelection skip or reject null lists,
     * so such a category stays hidden for the dialog's life.
     */
    private javax.swing.JList installList;

    private javax.swing.JList uninstallList;

    private javax.swing.JList panelList;

    private javax.swing.JList consoleList;

    private javax.swing.JList generalList;

    /**
     * Unlike the other lists, the plug-in list is always created, so repopulate can add or remove
     * its tab as detected plug-ins come and go.
     */
    private javax.swing.JList plugInList;

    private javax.swing.JList hostList;

    /**
     * classifyClasses replaces each category vector with a new instance on every run, and
     * repopulate hands the new vectors to the lists.
     */
    public Vector installClasses;

    public Vector uninstallClasses;

    public Vector panelClasses;

    public Vector consoleClasses;

    /**
     * Master copy taken once, element by element, so classifyClasses can clear and refill
     * availableClasses from it without losing entries.
     */
    public Vector allClasses;

    public Vector generalClasses;

    public Vector hostClasses;

    public Vector plugInClasses;

    public Vector os400Classes;

    private MirebexButton addButton;

    private MirebexButton closeButton;

    public JScrollPane os400Scroll;

    public JScrollPane installScroll;

    public JScrollPane uninstallScroll;

    public JScrollPane consoleScroll;

    public JScrollPane panelScroll;

    public JScrollPane generalScroll;

    public JScrollPane plugInScroll;

    public JScrollPane hostScroll;

    private javax.swing.JTabbedPane tabs;

    private GridBagPanel rootPanel;

    /**
     * Recomputed on every acceptSelection call, so a Close or window close after an Add leaves it
     * false.
     */
    public boolean accepted = false;

    /**
     * Holds the name of the last accepted class and is not cleared when a later selection is
     * rejected, so check accepted first.
     */
    public String dynamicClassName;

    public Class selectedClass;

    private PlugIn selectedPlugIn = null;

    /**
     * Chain built with AWTEventMulticaster; transient, so listeners are not serialized with the
     * dialog.
     */
    public transient ActionListener actionListener;

    /**
     * Tab titles are padded with a space on each side; acceptSelection finds the current category
     * by comparing the selected tab's title with these exact strings, so the tab text and these
     * constants must stay identical.
     */
    private static final String actionsTitle = " " + IAResourceBundle.getValue("Designer.Customizer.DialogAddDynamic.actions") + " ";

    private static final String generalTitle = " " + IAResourceBundle.getValue("Designer.Customizer.DialogAddDynamic.general") + " ";

    private static final String os400Title = " " + IAResourceBundle.getValue("Designer.Customizer.DialogAddDynamic.os400Actions") + " ";

    private static final String installTitle = " " + IAResourceBundle.getValue("Designer.Customizer.DialogAddDynamic.install") + " ";

    private static final String uninstallTitle = " " + IAResourceBundle.getValue("Designer.Customizer.DialogAddDynamic.uninstall") + " ";

    private static final String panelsTitle = " " + IAResourceBundle.getValue("Designer.Customizer.DialogAddDynamic.panels") + " ";

    private static final String consolesTitle = " " + IAResourceBundle.getValue("Designer.Customizer.DialogAddDynamic.consoles") + " ";

    private static final String pluginsTitle = " " + IAResourceBundle.getValue("Designer.Customizer.DialogAddDynamic.plugins") + " ";

    private static final String hostsTitle = " " + IAResourceBundle.getValue("Designer.Customizer.DialogAddDynamic.hosts") + " ";

    /**
     * Also the minimum saved size: saveSizeAndLocation keeps at least 325 by 575.
     */
    private static Dimension defaultSize = new Dimension(325, 575);

    /**
     * Static, so every instance shares one size and location; both are loaded from Preferences on
     * first use and afterwards kept in memory and updated by saveSizeAndLocation.
     */
    private static Dimension dialogSize = null;

    private static Point dialogLocation = null;

    /**
     * This is the caller's own vector, not a copy; classifyClasses clears and refills it in place,
     * so the caller sees the host-filtered contents.
     */
    private Vector availableClasses;

    private static Preferences prefs = Preferences.getPreferences();

    /**
     * The three location constants choose which installer collection removeMatching scans for
     * existing instances.
     */
    public static final int PREINSTALL = 0;

    public static final int INSTALL = 1;

    public static final int POSTINSTALL = 2;

    private Installer installer = null;

    private boolean consoleMode = false;

    /**
     * When set, classifyClasses keeps only classes this host can host; null means no filtering. It
     * is null during construction, so a host set later only applies from the next repopulate.
     */
    private InstallHost installHost;

    /**
     * Queried with availabilityType on every classifyClasses, so each repopulate picks up newly
     * detected plug-ins.
     */
    private PlugInDetector plugInDetector;

    private AvailabilityType availabilityType;

    private GridBagPanel plugInPanel;

    private UninstallHost uninstallHost;

    /**
     * Fields are assigned before setSizeAndLocation and copyAvailableClasses because both read
     * them; frame must be non-null since its location seeds the default position, and detector
     * must return a non-null vector.
     */
    public DialogAddDynamic(Frame frame, String title, Vector classes, InstallPiece selection, Installer installer, AvailabilityType availability, PlugInDetector detector, boolean isConsoleMode) {
        super(frame, title, false);
        consoleMode = isConsoleMode;

        setDialogFlag(true);

        this.installer = installer;
        availableClasses = classes;
        plugInDetector = detector;
        availabilityType = availability;

        setSizeAndLocation(frame);
        setForeground(Color.black);

        addWindowListener(this);

        // Classification must run before the tabs are built, because whether a tab exists depends
        // on its vector being non-empty here.
        copyAvailableClasses();

        int tabGap = 10;

        tabs = new javax.swing.JTabbedPane();

        // Each category block builds a single-selection list with this dialog as mouse listener
        // for double-clicks, 16 visible rows and no horizontal scrollbar, then adds it as a tab;
        // tabs appear in the order install, uninstall, general, panels, consoles, OS/400,
        // plug-ins, hosts.
        if (installClasses != null && installClasses.size() != 0) {
            installList = new javax.swing.JList(installClasses);
            installList.setCellRenderer(new DialogCellRenderer());
            installList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            installList.addMouseListener(this);

            installList.setVisibleRowCount(16);
            installScroll = new JScrollPane(installList);
            installScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            installScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            GridBagPanel panel = new GridBagPanel();
            panel.add(installScroll, 0, 0, 0, 0, 1, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1.0d, 1.0d);
            tabs.add(installTitle, panel);
        }

        if (uninstallClasses != null && uninstallClasses.size() != 0) {
            uninstallList = new javax.swing.JList(uninstallClasses);
            uninstallList.setCellRenderer(new DialogCellRenderer());
            uninstallList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            uninstallList.addMouseListener(this);
            uninstallList.setVisibleRowCount(16);
            uninstallScroll = new JScrollPane(uninstallList);
            uninstallScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            uninstallScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            GridBagPanel panel = new GridBagPanel();
            panel.add(uninstallScroll, 0, 0, 0, 0, 1, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1.0d, 1.0d);
            tabs.add(uninstallTitle, panel);
        }

        if (generalClasses != null && generalClasses.size() != 0) {
            generalList = new javax.swing.JList(generalClasses);
            generalList.setCellRenderer(new DialogCellRenderer());
            generalList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            generalList.addMouseListener(this);

            generalList.setVisibleRowCount(16);
            generalScroll = new JScrollPane(generalList);
            generalScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            generalScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            GridBagPanel panel = new GridBagPanel();
            panel.add(generalScroll, 0, 0, 0, 0, 1, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1.0d, 1.0d);
            tabs.add(generalTitle, panel);
        }

        if (panelClasses != null && panelClasses.size() != 0) {
            panelList = new javax.swing.JList(panelClasses);
            panelList.setCellRenderer(new DialogCellRenderer());
            panelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            panelList.addMouseListener(this);

            panelList.setVisibleRowCount(16);
            panelScroll = new JScrollPane(panelList);
            panelScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            panelScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

            GridBagPanel panel = new GridBagPanel();
            panel.add(panelScroll, 0, 0, 0, 0, 1, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1.0d, 1.0d);
            tabs.add(panelsTitle, panel);
        }

        if (consoleClasses != null && consoleClasses.size() != 0) {
            consoleList = new javax.swing.JList(consoleClasses);
            consoleList.setCellRenderer(new DialogCellRenderer());
            consoleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            consoleList.addMouseListener(this);

            consoleList.setVisibleRowCount(16);
            consoleScroll = new JScrollPane(consoleList);
            consoleScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            consoleScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            GridBagPanel panel = new GridBagPanel();
            panel.add(consoleScroll, 0, 0, 0, 0, 1, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1.0d, 1.0d);
            tabs.add(consolesTitle, panel);
        }

        if (os400Classes != null && os400Classes.size() != 0) {
            os400List = new javax.swing.JList(os400Classes);
            os400List.setCellRenderer(new DialogCellRenderer());
            os400List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            os400List.addMouseListener(this);

            os400List.setVisibleRowCount(16);
            os400Scroll = new JScrollPane(os400List);
            os400Scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            os400Scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            GridBagPanel panel = new GridBagPanel();
            panel.add(os400Scroll, 0, 0, 0, 0, 1, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1.0d, 1.0d);
            tabs.add(os400Title, panel);
        }

        // Built unconditionally with the plug-in cell renderer; plugInClasses.size() is called
        // without a null check, so the detector result must not be null.
        plugInList = new javax.swing.JList(plugInClasses);
        plugInList.setCellRenderer(new PlugInCellRenderer());
        plugInList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        plugInList.addMouseListener(this);

        plugInList.setVisibleRowCount(16);
        plugInScroll = new JScrollPane(plugInList);
        plugInScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        plugInScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        plugInPanel = new GridBagPanel();
        plugInPanel.add(plugInScroll, 0, 0, 0, 0, 1, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1.0d, 1.0d);
        if (plugInClasses.size() != 0) {
            tabs.add(pluginsTitle, plugInPanel);
        }

        // The repopulate call at the end of the constructor replaces this list's data with
        // hostClasses.
        if (hostClasses != null && hostClasses.size() != 0) {
            hostList = new javax.swing.JList(plugInClasses);
            hostList.setCellRenderer(new DialogCellRenderer());
            hostList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            hostList.addMouseListener(this);

            hostList.setVisibleRowCount(16);
            hostScroll = new JScrollPane(hostList);
            hostScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            hostScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            GridBagPanel panel = new GridBagPanel();
            panel.add(hostScroll, 0, 0, 0, 0, 1, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1.0d, 1.0d);
            tabs.add(hostsTitle, panel);
        }

        // Close and Add sit side by side in a one-row grid with a 10 pixel gap, Close on the left.
        closeButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.close"));
        closeButton.addActionListener(this);

        addButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.add"));
        addButton.addActionListener(this);

        rootPanel = new GridBagPanel();

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 2, 10, 0));

        buttonPanel.add(closeButton);

        buttonPanel.add(addButton);

        // The tab pane takes all extra space; the button row keeps its preferred size and is
        // anchored to the east.
        rootPanel.add(tabs, 0, 1, 1, 3, 1, new Insets(5, 5, 0, 5), GridBagConstraints.CENTER, 1.0d, 1.0d);
        rootPanel.add(buttonPanel, 0, 4, 1, 1, 0, new Insets(5, 0, 5, 5), GridBagConstraints.EAST, 0.0d, 0.0d);

        setContentPane(rootPanel);

        // Hides the window when it is closed.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        // Tabs were built from unfiltered vectors, so this first repopulate applies the
        // server-specific and exclusion filters; a tab emptied by them stays and shows the
        // placeholder entry.
        repopulate();
    }

    /**
     * This method is called whenever the observed object is changed. An application calls an <tt>Observable</tt> object's <code>notifyObservers</code> method to have all the object's observers notified of the change.
     *
     * @param   o     the observable object.
     * @param   arg   an argument passed to the <code>notifyObservers</code> method.
     */
    public void update(Observable o, Object arg) {
        // Only notifications from observables that Preferences monitors, carrying a
        // preference-change object, are handled; a change to the plug-in resource path repopulates
        // so that plug-in detection runs again.
        if (!Preferences.getPreferences().isMonitoredObservable(o)) {
            return;
        }
        if (arg == null) {
            return;
        }
        if (arg instanceof ObservablePreferenceChange) {
            String propertyName = ((ObservablePreferenceChange) arg).getName();
            if (propertyName != null) {
                if (propertyName.equals("designer.resource.paths.plugin")) {
                    repopulate();
                }
            }
        }
    }

    /**
     * The copy must be element by element, because classifyClasses empties availableClasses, which
     * is the caller's vector itself.
     */
    private void copyAvailableClasses() {
        allClasses = new Vector(availableClasses.size());
        for (int i = 0; i < availableClasses.size(); i++) {
            allClasses.addElement(availableClasses.elementAt(i));
        }
        classifyClasses();
    }

    /**
     * Observer registration is removed for the length of the refresh and restored at the end. The
     * order matters: fresh vectors from classifyClasses, then the two pruning passes, and only
     * then are the lists pointed at the pruned vectors.
     */
    public void repopulate() {
        Preferences.getPreferences().deleteObserver(this);

        classifyClasses();
        removeServerSpecificActions();
        applyExclusions();

        Object selection = null;

        // An empty category shows a single NoMoreActionsPiece class entry instead of a blank list;
        // acceptSelection refuses to accept that entry.
        Vector emptyActionsList = new Vector();
        emptyActionsList.addElement(NoMoreActionsPiece.class);

        if (installList != null) {
            // Without rollback enabled on the project, the class whose full name matches
            // TriggerRollbackAction, ignoring case, is dropped from the install tab; if none
            // matches, remove(null) finds no null element and leaves the vector unchanged.
            if (!installer.isRollbackEnabledProject()) {
                Class triggerRollbackClass = null;
                Enumeration enum1 = installClasses.elements();
                while (enum1.hasMoreElements()) {
                    Class actionClass = (Class) enum1.nextElement();
                    String name = actionClass.getName();
                    if (name.equalsIgnoreCase("com.zerog.ia.installer.actions.TriggerRollbackAction")) {
                        triggerRollbackClass = actionClass;
                        break;
                    }
                }
                installClasses.remove(triggerRollbackClass);
            }

            // setListData drops the current selection, so it is captured first and restored by
            // value afterwards with scrolling; a value no longer in the new data leaves nothing
            // selected.
            selection = installList.getSelectedValue();
            if (installClasses.size() != 0) {
                installList.setListData(installClasses);
            } else {
                installList.setListData(emptyActionsList);
            }
            installScroll.setViewportView(installList);
            installList.setSelectedValue(selection, true);
        }

        if (uninstallList != null) {
            selection = uninstallList.getSelectedValue();
            if (uninstallClasses.size() != 0) {
                uninstallList.setListData(uninstallClasses);
            } else {
                uninstallList.setListData(emptyActionsList);
            }
            uninstallScroll.setViewportView(uninstallList);
            uninstallList.setSelectedValue(selection, true);
        }

        if (os400List != null) {
            selection = os400List.getSelectedValue();
            if (os400Classes.size() != 0) {
                os400List.setListData(os400Classes);
            } else {
                os400List.setListData(emptyActionsList);
            }
            os400Scroll.setViewportView(os400List);
            os400List.setSelectedValue(selection, true);
        }

        if (panelList != null) {
            selection = panelList.getSelectedValue();
            if (panelClasses.size() != 0) {
                panelList.setListData(panelClasses);
            } else {
                panelList.setListData(emptyActionsList);
            }
            panelScroll.setViewportView(panelList);
            panelList.setSelectedValue(selection, true);
        }

        if (consoleList != null) {
            selection = consoleList.getSelectedValue();
            if (consoleClasses.size() != 0) {
                consoleList.setListData(consoleClasses);
            } else {
                consoleList.setListData(emptyActionsList);
            }
            consoleScroll.setViewportView(consoleList);
            consoleList.setSelectedValue(selection, true);
        }

        if (generalList != null) {
            selection = generalList.getSelectedValue();
            if (generalClasses.size() != 0) {
                generalList.setListData(generalClasses);
            } else {
                generalList.setListData(emptyActionsList);
            }
            generalScroll.setViewportView(generalList);
            generalList.setSelectedValue(selection, true);
        }

        // The plug-in tab is appended when plug-ins exist and removed when none do; it gets no
        // placeholder, and the old selection is restored only when that plug-in is still present.
        if (plugInList != null) {
            int currentSize = plugInClasses.size();
            if (currentSize != 0) {
                if (tabs.indexOfComponent(plugInPanel) < 0) {
                    tabs.add(pluginsTitle, plugInPanel);
                }
            } else if (currentSize == 0) {
                if (tabs.indexOfComponent(plugInPanel) >= 0) {
                    tabs.remove(plugInPanel);
                }
            }
            selection = plugInList.getSelectedValue();
            plugInList.setListData(plugInClasses);
            plugInScroll.setViewportView(plugInList);
            if (plugInClasses.contains(selection)) {
                plugInList.setSelectedValue(selection, true);
            }
        }

        if (hostList != null) {
            selection = hostList.getSelectedValue();
            if (hostClasses.size() != 0) {
                hostList.setListData(hostClasses);
            } else {
                hostList.setListData(emptyActionsList);
            }
            hostScroll.setViewportView(hostList);
            hostList.setSelectedValue(selection, true);
        }

        // Registration is restored only after all lists hold their new data.
        Preferences.getPreferences().addObserver(this);
    }

    /**
     * Deployment-option panels and consoles for Tomcat or WebSphere are kept only if the
     * installer's visual children include a JEEHost with that exact server type, and the DB
     * connection panel and console only if a DBHost is present. Example: a project with one DBHost
     * and no JEE host loses both deployment-option pairs and keeps the DB pair. getServerType must
     * not return null, since equals is called on it. Nothing is removed when installer is null.
     */
    private void removeServerSpecificActions() {
        if (installer != null) {
            boolean foundTomcat = false;
            boolean foundWebsphere = false;
            boolean foundDB = false;
            Enumeration enum1 = installer.getVisualChildren();
            while (enum1.hasMoreElements()) {
                InstallPiece piece = (InstallPiece) enum1.nextElement();
                if (piece instanceof JEEHost) {
                    JEEHost jh = (JEEHost) piece;
                    if (jh.getServerType().equals("tomcat")) {
                        foundTomcat = true;
                    } else if (jh.getServerType().equals("websphere")) {
                        foundWebsphere = true;
                    }
                } else if (piece instanceof DBHost) {
                    foundDB = true;
                }
            }

            if (!foundTomcat) {
                panelClasses.remove(TomcatDeploymentOptionsAction.class);
                consoleClasses.remove(TomcatDeploymentOptionsActionConsole.class);
            }

            if (!foundWebsphere) {
                panelClasses.remove(WebsphereDeploymentOptionsAction.class);
                consoleClasses.remove(WebsphereDeploymentOptionsActionConsole.class);
            }

            if (!foundDB) {
                panelClasses.remove(ChooseDBConnectionAction.class);
                consoleClasses.remove(ChooseDBConnectionActionConsole.class);
            }
        }
    }

    /**
     * Routing precedence is panel action, then console action, then install host, then uninstall
     * host or ExecuteUninstallAction, then general or install; OS/400 subclasses in the panel,
     * console, general and install branches go to the OS/400 vector instead. Plug-ins come from
     * the detector, not from allClasses.
     */
    private void classifyClasses() {
        installClasses = new Vector();
        uninstallClasses = new Vector();
        os400Classes = new Vector();
        consoleClasses = new Vector();
        generalClasses = new Vector();
        hostClasses = new Vector();
        panelClasses = new Vector();

        plugInClasses = plugInDetector.detect(availabilityType);

        availableClasses.removeAllElements();
        for (int i = 0; i < allClasses.size(); i++) {
            // With no host set, every class passes; otherwise only classes the host reports it can
            // host are kept.
            if (installHost == null || installHost.canHostClass((Class) allClasses.elementAt(i))) {
                availableClasses.addElement(allClasses.elementAt(i));
            }
        }

        Enumeration enum1 = availableClasses.elements();
        while (enum1.hasMoreElements()) {
            Class actionClass = (Class) enum1.nextElement();

            // check that this action or install host wants to be displayed
            Method can;
            try {
                // getMethod finds public methods, including inherited ones, so a class may inherit
                // canBeDisplayed; a class without it is logged and never shown.
                can = actionClass.getMethod("canBeDisplayed");
            } catch (Exception e) {
                can = null;
                System.err.println(actionClass + " does not implement canBeDisplayed");
            }

            try {
                // if I can, then I put you in the proper Vector based upon your type (Install, Uninstall, Console, etc.)
                if (can != null && Boolean.TRUE.equals(can.invoke(null, new Object[] {}))) {
                    if (InstallPanelAction.class.isAssignableFrom(actionClass)) {
                        if (OS400Action.class.isAssignableFrom(actionClass)) {
                            os400Classes.addElement(actionClass);
                        } else {
                            if (panelClasses == null) {
                                panelClasses = new Vector();
                            }
                            panelClasses.addElement(actionClass);
                        }
                    } else if (InstallConsoleAction.class.isAssignableFrom(actionClass)) {
                        if (OS400Action.class.isAssignableFrom(actionClass)) {
                            os400Classes.addElement(actionClass);
                        } else {
                            if (consoleClasses == null) {
                                consoleClasses = new Vector();
                            }
                            consoleClasses.addElement(actionClass);
                        }
                    } else if (InstallHost.class.isAssignableFrom(actionClass)) {
                        if (hostClasses == null) {
                            hostClasses = new Vector();
                        }
                        hostClasses.addElement(actionClass);
                    } else if (UninstallHost.class.isAssignableFrom(actionClass) || ExecuteUninstallAction.class.isAssignableFrom(actionClass)) {
                        if (uninstallClasses == null) {
                            uninstallClasses = new Vector();
                        }
                        uninstallClasses.addElement(actionClass);
                    } else {
                        // A class reaches the general tab if it can be a pre- or post-install
                        // action, a pre- or post-uninstall action, or is special; otherwise it
                        // goes to install. Example: canBePreAction false and canBePostAction true
                        // routes it to general.
                        Method canBePre = null;
                        Method canBePost = null;
                        Method canBePreUninstallAction = null;
                        Method canBePostUninstallAction = null;
                        // The lookups run in this order; if one fails, both install-phase methods
                        // are nulled, so only an uninstall-phase method found before the failure,
                        // or isSpecialAction, can still route the class to general.
                        try {
                            canBePre = actionClass.getMethod("canBePreAction");
                            canBePost = actionClass.getMethod("canBePostAction");
                            canBePreUninstallAction = actionClass.getMethod("canBePreUninstallAction");
                            canBePostUninstallAction = actionClass.getMethod("canBePostUninstallAction");
                        } catch (Exception e) {
                            canBePre = null;
                            canBePost = null;
                            System.err.println(actionClass + " does not implement canBePreAction() or canBePostAction()");
                        }

                        if ((canBePre != null && canBePost != null && (Boolean.TRUE.equals(canBePre.invoke(null, new Object[] {})) || Boolean.TRUE.equals(canBePost.invoke(null, new Object[] {})))) || (canBePreUninstallAction != null && Boolean.TRUE.equals(canBePreUninstallAction.invoke(null, new Object[] {}))) || (canBePostUninstallAction != null && Boolean.TRUE.equals(canBePostUninstallAction.invoke(null, new Object[] {}))) || isSpecialAction(actionClass)) {
                            if (OS400Action.class.isAssignableFrom(actionClass)) {
                                os400Classes.addElement(actionClass);
                            } else {
                                if (generalClasses == null) {
                                    generalClasses = new Vector();
                                }
                                generalClasses.addElement(actionClass);
                            }
                        } else {
                            if (OS400Action.class.isAssignableFrom(actionClass)) {
                                os400Classes.addElement(actionClass);
                            } else {
                                if (installClasses == null) {
                                    installClasses = new Vector();
                                }
                                installClasses.addElement(actionClass);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes classes that the installer already holds an instance of at the given location; the
     * reboot, make-executable and panel checks only run when their feature flag bit is not set.
     * ImportantNoteAction is checked against both the pre-install and the post-install actions.
     */
    private void applyExclusions() {
        removeMatching(installClasses, InstallUninstaller.class, INSTALL);

        if (!FeatureFlags.hasFlags(FeatureFlags.flagBit22)) removeMatching(installClasses, RebootAction.class, POSTINSTALL);

        if (!FeatureFlags.hasFlags(FeatureFlags.flagBit12)) removeMatching(installClasses, MakeExecutable.class, INSTALL);

        if (!FeatureFlags.hasFlags(FeatureFlags.flagBit27)) {
            removeMatching(panelClasses, IntroAction.class, PREINSTALL);
            removeMatching(panelClasses, ShortcutLocAction.class, PREINSTALL);
            removeMatching(panelClasses, InstallDirAction.class, PREINSTALL);
            removeMatching(panelClasses, InstallSummary.class, PREINSTALL);
            removeMatching(panelClasses, ChooseJavaVMAction.class, PREINSTALL);
            removeMatching(panelClasses, ImportantNoteAction.class, PREINSTALL);
            removeMatching(panelClasses, ImportantNoteAction.class, POSTINSTALL);
            removeMatching(panelClasses, InstallFinishAction.class, POSTINSTALL);
            removeMatching(panelClasses, InstallCompleteAction.class, POSTINSTALL);
        }
    }

    /**
     * Exact class equality, so subclasses of these two do not count; these two reach the general
     * tab even without pre- or post-phase methods.
     */
    private boolean isSpecialAction(Class clazz) {
        return clazz.equals(SpeedRegistry.class) || clazz.equals(InstallNTService.class);
    }

    /**
     * Does nothing when installer or vec is null. INSTALL asks the installer for children of the
     * class, while PREINSTALL and POSTINSTALL scan every pre- or post-install action; only a child
     * whose runtime class equals clazz exactly, not a subclass, triggers removal. Any other
     * location value leaves children null and returns without change.
     */
    private void removeMatching(Vector vec, Class clazz, int installLocation) {
        if (installer == null || vec == null) {
            return;
        }

        Enumeration children = null;
        switch(installLocation) {
            case INSTALL:
                children = installer.getChildrenOfType(clazz);
                break;
            case PREINSTALL:
                children = installer.getPreInstallActions().elements();
                break;
            case POSTINSTALL:
                children = installer.getPostInstallActions().elements();
                break;
        }
        while (children != null && children.hasMoreElements()) {
            Object next = children.nextElement();
            if (clazz.equals(next.getClass())) {
                for (int i = 0; i < vec.size(); i++) {
                    Class cNext = (Class) vec.elementAt(i);
                    if (cNext.equals(clazz)) {
                        vec.removeElementAt(i);
                    }
                }
            }
        }
    }

    /**
     * The size comes from Preferences, defaulting to 325 by 575. The default location is 10 pixels
     * right of the parent and level with its top, then pulled back so the dialog fits on screen
     * with a 10 pixel right margin and a bottom margin of 35 on Windows or 10 elsewhere, with
     * negatives replaced by 20. Example: parent at (100,50), 800 wide, screen 1280 by 1024: x =
     * min(910, 945) = 910, y = min(50, 414) = 50 on Windows. Once cached, later instances reuse
     * the location instead of recomputing it from their own parent.
     */
    public void setSizeAndLocation(Frame parentFrame) {
        if (dialogSize == null) {
            int newWidth = prefs.getIntegerProperty("designer.dialog.action.size.width", defaultSize.width);
            int newHeight = prefs.getIntegerProperty("designer.dialog.action.size.height", defaultSize.height);
            dialogSize = new Dimension(newWidth, newHeight);
        }
        if (dialogLocation == null) {
            Point parentPoint = parentFrame.getLocation();
            Dimension parentSize = parentFrame.getSize();
            int newLeftLoc = prefs.getIntegerProperty("designer.dialog.action.location.x", parentPoint.x + parentSize.width + 10);
            int newRightLoc = prefs.getIntegerProperty("designer.dialog.action.location.y", parentPoint.y);
            int titleBarAdjustment = ZGUtil.WIN32 ? 35 : 10;
            Dimension usableScreen = Toolkit.getDefaultToolkit().getScreenSize();
            newLeftLoc = Math.min(newLeftLoc, usableScreen.width - dialogSize.width - 10);
            newRightLoc = Math.min(newRightLoc, usableScreen.height - dialogSize.height - titleBarAdjustment);
            dialogLocation = MirebexGraphicsUtil.clampToScreen(this, newLeftLoc < 0 ? 20 : newLeftLoc, newRightLoc < 0 ? 20 : newRightLoc);
        }
        setLocation(dialogLocation);
        setSize(dialogSize);
    }

    /**
     * Synchronized so concurrent registrations cannot lose an update to the multicaster chain;
     * AWTEventMulticaster accepts a null chain or listener.
     */
    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    /**
     * Fired on every accept or cancel with an empty command; listeners then read the result
     * fields. The repopulate afterwards lets the lists reflect what the listener added to the
     * installer, such as one-off actions that removeMatching now prunes.
     */
    public void fireActionEvent() {
        if (actionListener != null) {
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        } else {
            System.err.println("Listeners == null");
            System.err.flush();
        }
        repopulate();
    }

    /**
     * The current tab's title picks the list and vector. Acceptance needs Add or a double-click, a
     * matching tab, a selected row and a row other than the placeholder.
     */
    private void acceptSelection(boolean addPressed) {
        javax.swing.JList toAccept = null;
        Vector supplyClasses = null;
        if (tabs.getTitleAt(tabs.getSelectedIndex()).equals(installTitle) || tabs.getTitleAt(tabs.getSelectedIndex()).equals(actionsTitle)) {
            toAccept = installList;
            supplyClasses = installClasses;
        } else if (tabs.getTitleAt(tabs.getSelectedIndex()).equals(uninstallTitle) || tabs.getTitleAt(tabs.getSelectedIndex()).equals(actionsTitle)) {
            toAccept = uninstallList;
            supplyClasses = uninstallClasses;
        } else if (tabs.getTitleAt(tabs.getSelectedIndex()).equals(os400Title)) {
            toAccept = os400List;
            supplyClasses = os400Classes;
        } else if (tabs.getTitleAt(tabs.getSelectedIndex()).equals(panelsTitle)) {
            toAccept = panelList;
            supplyClasses = panelClasses;
        } else if (tabs.getTitleAt(tabs.getSelectedIndex()).equals(consolesTitle)) {
            toAccept = consoleList;
            supplyClasses = consoleClasses;
        } else if (tabs.getTitleAt(tabs.getSelectedIndex()).equals(generalTitle)) {
            toAccept = generalList;
            supplyClasses = generalClasses;
        } else if (tabs.getTitleAt(tabs.getSelectedIndex()).equals(pluginsTitle)) {
            toAccept = plugInList;
            supplyClasses = plugInClasses;
        } else if (tabs.getTitleAt(tabs.getSelectedIndex()).equals(hostsTitle)) {
            toAccept = hostList;
            supplyClasses = hostClasses;
        }

        accepted = addPressed && (toAccept != null) && toAccept.getSelectedIndex() >= 0 && !(toAccept.getSelectedValue().equals(NoMoreActionsPiece.class));
        if (accepted) {
            // A plug-in yields the class its type supplies for the current console or GUI mode,
            // and the PlugIn itself is kept for getLastSelectedPlugIn.
            if (toAccept == plugInList) {
                int last = toAccept.getSelectedIndex();
                selectedPlugIn = (PlugIn) plugInList.getModel().getElementAt(last);
                selectedClass = selectedPlugIn.getType().getAppropriateClass(consoleMode);
                dynamicClassName = selectedClass.getName();
            } else {
                // The list index maps straight into supplyClasses because repopulate gave the list
                // this same vector as its data.
                int index = toAccept.getSelectedIndex();
                if (index >= 0) {
                    selectedClass = (Class) supplyClasses.elementAt(index);
                    dynamicClassName = selectedClass.getName();
                } else {
                    accepted = false;
                }
            }
        }

        // Fires even when nothing was accepted, so listeners also learn of a cancel.
        fireActionEvent();
    }

    /**
     * Close saves the geometry before acceptSelection, then fires with accepted false, hides and
     * disposes. The source is cast to Component, which holds for both buttons.
     */
    public void actionPerformed(ActionEvent ae) {
        Component source = (Component) ae.getSource();
        if (source == addButton) {
            acceptSelection(true);
        } else if (source == closeButton) {
            saveSizeAndLocation();
            acceptSelection(false);
            setVisible(false);
            dispose();
        }
    }

    /**
     * Closes from outside without firing an ActionEvent, so the result fields keep their last
     * values.
     */
    public void dismiss() {
        saveSizeAndLocation();
        super.setVisible(false);
        dispose();
    }

    /**
     * The clicked list is not checked; a double-click acts as Add on the current tab, which is the
     * tab holding the clicked list.
     */
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            acceptSelection(true);
        }
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
    }

    public void mouseReleased(MouseEvent evt) {
    }

    /**
     * Reapplies the shared static size and location, which another instance may have changed since
     * this one was last active.
     */
    public void windowActivated(WindowEvent e) {
        setSize(dialogSize);
        setLocation(dialogLocation);
        invalidate();
        validate();
    }

    /**
     * Writes the geometry to Preferences on every deactivation, not only on close.
     */
    public void windowDeactivated(WindowEvent e) {
        saveSizeAndLocation();
    }

    /**
     * Behaves like Close: saves geometry, fires a not-accepted event, then disposes; the
     * HIDE_ON_CLOSE default hides the window.
     */
    public void windowClosing(WindowEvent e) {
        saveSizeAndLocation();
        acceptSelection(false);
        dispose();
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Mutates the shared static dialogSize in place, enforcing the default as a minimum: a 300 by
     * 700 window is saved as 325 by 700. dialogSize must already be set, which setSizeAndLocation
     * does in the constructor.
     */
    public void saveSizeAndLocation() {
        dialogSize.width = Math.max(getSize().width, defaultSize.width);
        dialogSize.height = Math.max(getSize().height, defaultSize.height);
        prefs.setIntegerProperty("designer.dialog.action.size.width", dialogSize.width);
        prefs.setIntegerProperty("designer.dialog.action.size.height", dialogSize.height);
        dialogLocation = MirebexGraphicsUtil.clampLocation(this, getLocation());
        prefs.setIntegerProperty("designer.dialog.action.location.x", dialogLocation.x);
        prefs.setIntegerProperty("designer.dialog.action.location.y", dialogLocation.y);
        prefs.writeProperties();
    }

    public boolean getAccepted() {
        return accepted;
    }

    /**
     * Returns the last accepted class name, which survives later cancels; check getAccepted first.
     */
    public String getDynamic() {
        return dynamicClassName;
    }

    /**
     * Null until a plug-in is accepted, and kept when a non-plug-in class is accepted later.
     */
    public PlugIn getLastSelectedPlugIn() {
        return selectedPlugIn;
    }

    /**
     * Takes effect only at the next classifyClasses, which runs on the next repopulate.
     */
    public void setHost(InstallHost host) {
        this.installHost = host;
    }

    public void setHost(UninstallHost uninstallHost) {
        this.uninstallHost = uninstallHost;
    }

}
