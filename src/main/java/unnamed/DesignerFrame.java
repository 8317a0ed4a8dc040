/*
 * Runs the designer's main window around a single Installer project. The constructor builds the
 * menus, then one task customizer and task button per TASKS row, and only then calls
 * setProject(null, null), which needs both the menu items and the task vectors to exist. Every way
 * of opening, creating or importing a project ends in setProject or propertyChange. setProject
 * resets the clipboards and attaches a PropertyChangeManager whose events return to
 * propertyChange, which refreshes the title and the tree. Saving, building and quitting all pass
 * through saveProject, and quitting also asks each registered QuitApprovalListener before exit
 * ends the JVM.
 */
package unnamed;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.InstallTreeCustomizer;
import com.zerog.ia.designer.PropertyChangeManager;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildDriver;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.gui.DialogAboutIA;
import com.zerog.ia.designer.gui.DialogChooseInputLanguage;
import com.zerog.ia.designer.gui.DialogCreateNewProject;
import com.zerog.ia.designer.gui.DialogIACompatability;
import com.zerog.ia.designer.gui.JZGFileChooser;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.designer.manageexpressions.ManageExpressions;
import com.zerog.ia.designer.util.MergeModuleImporter;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.uninstall.UninstallCategoryFactory;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * The designer's main window (callers also know it as QuitApprovalFrame, MirebexDesignerFrame and
 * MirebexEditorFrame): one project at a time, its tasks on the left (each a task customizer, shown on
 * the right when its button is pressed), the File, Edit and Help menus, and the clipboards the tasks
 * share for cut, copy and paste of pieces and rules.
 */
public class DesignerFrame extends JFrame implements DesignerHost, QuitApprovalSource, PropertyChangeListener {
    // The tasks, in the order of their buttons: the customizer class and the key of its label.
    private static final String[][] TASKS = {
        {"com.zerog.ia.designer.customizers.TInstaller", "Designer.Customizer.DesignerFrame.projectTask"},
        {"com.zerog.ia.designer.customizers.TInstallTree", "Designer.Customizer.DesignerFrame.organizationTask"},
        {"com.zerog.ia.designer.customizers.TActions", "Designer.Customizer.DesignerFrame.installTask"},
        {"com.zerog.ia.designer.customizers.TUninstaller", "Designer.Customizer.DesignerFrame.uninstallTask"}};

    /**
     * The open project, or null when none is open. setProject hands this same object to every task
     * customizer.
     */
    private Installer installer;
    /**
     * The held piece for paste. getClipboard hands out copies, so this piece can be pasted any
     * number of times. setProject clears it.
     */
    private InstallPiece clipboard;
    /**
     * The held rules, copied element by element by getRulesClipboard. showRuleWarnDialog uses its
     * size as the total.
     */
    private Vector rulesClipboard;
    /**
     * These three values are only stored and returned by their accessors here. Unlike the
     * clipboards, setProject does not reset them.
     */
    private String ruleId;
    private String ruleExpression;
    private boolean oneRuleSelected;
    /**
     * Asked by quit in the order they were registered. addZGQuitApprovalListener keeps out
     * duplicates.
     */
    private final Vector quitApprovalListeners = new Vector();
    /**
     * Parallel to taskButtons: the task at index i belongs to the button at index i. showTask
     * relies on this through indexOf.
     */
    private final Vector tasks = new Vector();
    private final Vector taskButtons = new Vector();
    /**
     * Cards are keyed by the customizer class name, the same string showTask uses to bring a task
     * to the front.
     */
    private final CardLayout taskCards = new CardLayout();
    private final JPanel taskArea = new JPanel(taskCards);
    /**
     * One column with any number of rows and 4 pixels between buttons.
     */
    private final JPanel taskButtonPanel = new JPanel(new GridLayout(0, 1, 0, 4));
    /**
     * The target of every Edit menu action. The constructor's setProject call sets it through
     * showTask before any menu item can be used.
     */
    private TaskCustomizer currentTask;
    /**
     * These items are kept as fields so setProject and showTask can enable them according to the
     * project and the current task.
     */
    private JMenuItem saveItem;
    private JMenuItem saveAsItem;
    private JMenuItem buildItem;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem clearItem;

    public DesignerFrame() {
        super(IAResourceBundle.getValue("Designer.Customizer.iaDesigner"));
        setIconImage(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/ialogoSmall.png"));
        // Closing the window does nothing by itself. The listener routes it through quit, so the
        // approval listeners and the unsaved-changes prompt run.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                quit();
            }
        });
        // Menus are created before the tasks and before setProject, because setProject and
        // showTask enable the stored menu items.
        setJMenuBar(createMenus());
        JPanel left = new JPanel(new BorderLayout());
        left.add(taskButtonPanel, BorderLayout.NORTH);
        getContentPane().add(left, BorderLayout.WEST);
        getContentPane().add(taskArea, BorderLayout.CENTER);
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < TASKS.length; i++) {
            final ZGTaskButton button = new ZGTaskButton(IAResourceBundle.getValue(TASKS[i][1]));
            // TaskCustomizer.create builds the customizer for the class named in the row, tied to
            // its button and to this frame as host.
            final TaskCustomizer task = TaskCustomizer.create(TASKS[i][0], button, this);
            task.createUI();
            group.add(button);
            taskButtonPanel.add(button);
            // The card key is the class name from TASKS, but showTask looks cards up by
            // task.getClass().getName(). The created customizer must therefore be of exactly that
            // class.
            taskArea.add(task, TASKS[i][0]);
            tasks.addElement(task);
            taskButtons.addElement(button);
            // Each listener captures its own task through the final local, so a button always
            // shows its own task.
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showTask(task);
                }
            });
        }
        // Starts with no project. The task buttons and the Save, Save As and Build items are
        // disabled, and the first task is shown.
        setProject(null, null);
        // A fixed starting size of 900 by 650 pixels, then centred on screen.
        setSize(new Dimension(900, 650));
        MirebexGraphicsUtil.centerOnScreen(this);
    }

    private JMenuBar createMenus() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.fileMenu"));
        file.add(item("newProject", KeyEvent.VK_N, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newProject();
            }
        }));
        file.add(item("openProject", KeyEvent.VK_O, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openProject();
            }
        }));
        file.add(item("importMergeModule", 0, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                importMergeModule();
            }
        }));
        saveItem = file.add(item("save", KeyEvent.VK_S, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveProject();
            }
        }));
        saveAsItem = file.add(item("saveAs", 0, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveProjectAs();
            }
        }));
        file.addSeparator();
        buildItem = file.add(item("build", KeyEvent.VK_B, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buildProject();
            }
        }));
        file.addSeparator();
        file.add(item("quit", KeyEvent.VK_Q, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                quit();
            }
        }));
        bar.add(file);
        JMenu edit = new JMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.editMenu"));
        cutItem = edit.add(item("cut", KeyEvent.VK_X, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currentTask.cutActionPerformed();
            }
        }));
        copyItem = edit.add(item("copy", KeyEvent.VK_C, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currentTask.copyActionPerformed();
            }
        }));
        pasteItem = edit.add(item("paste", KeyEvent.VK_V, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currentTask.pasteActionPerformed();
            }
        }));
        clearItem = edit.add(item("delete", 0, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currentTask.clearActionPerformed();
            }
        }));
        bar.add(edit);
        JMenu help = new JMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.helpMenu"));
        help.add(item("about", 0, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new DialogAboutIA(DesignerFrame.this, false).setVisible(true);
            }
        }));
        help.add(item("register", 0, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new PreferencesDialog(DesignerFrame.this, IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.iaPreferences"), null).setVisible(true);
            }
        }));
        bar.add(help);
        return bar;
    }

    /**
     * The key serves both as the suffix of the label lookup and as the item's component name. For
     * example, "save" reads Designer.Customizer.DesignerFrame.save.
     */
    private static JMenuItem item(String key, int accelerator, ActionListener listener) {
        JMenuItem item = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerFrame." + key));
        item.setName(key);
        // Zero means no shortcut. Any other key code is combined with the platform's menu shortcut
        // modifier from the default Toolkit.
        if (accelerator != 0) {
            item.setAccelerator(KeyStroke.getKeyStroke(accelerator, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }
        item.addActionListener(listener);
        return item;
    }

    // ------------------------------------------------------------------ projects

    public Installer getInstaller() {
        return installer;
    }

    // Shows the project (null: none) in every task; the first task is shown.
    public void setProject(Installer project, File file) {
        // Only a PropertyChangeManager can have had this frame added as listener, so only that
        // type is detached from the previous project.
        if (installer != null && installer.getPropertyChangeManager() instanceof PropertyChangeManager) {
            ((PropertyChangeManager) installer.getPropertyChangeManager()).removePropertyChangeListener(this);
        }
        installer = project;
        // The clipboards and managed expressions belong to the previous project. They are dropped
        // so nothing from it is pasted into the new one.
        clipboard = null;
        rulesClipboard = null;
        ManageExpressions.getInstance().removeAllExpression();
        if (project != null) {
            project.setProjectFile(file);
            // Build settings of any other type, or none at all, are replaced by a BuildSettings
            // that receives their entries through putAll.
            if (!(project.getBuildSettings() instanceof BuildSettings)) {
                BuildSettings settings = new BuildSettings();
                if (project.getBuildSettings() != null) {
                    settings.putAll(project.getBuildSettings());
                }
                project.setBuildSettings(settings);
            }
            // Each project gets a fresh manager whose change events come back to propertyChange
            // here.
            PropertyChangeManager manager = new PropertyChangeManager(project);
            manager.addPropertyChangeListener(this);
            project.setPropertyChangeManager(manager);
            // A project that has just been set counts as saved, so the title shows no unsaved
            // marker.
            project.setSaveDirty(false);
        }
        // Every task gets the same project, and each task button is enabled only while a project
        // is open.
        for (int i = 0; i < tasks.size(); i++) {
            ((TaskCustomizer) tasks.elementAt(i)).setObject(project);
            ((ZGTaskButton) taskButtons.elementAt(i)).setEnabled(project != null);
        }
        saveItem.setEnabled(project != null);
        saveAsItem.setEnabled(project != null);
        buildItem.setEnabled(project != null);
        // With a project, the task at index 2 (the TActions row) is shown; without one, index 0
        // (the TInstaller row).
        showTask((TaskCustomizer) tasks.elementAt(project != null ? 2 : 0));
        updateTitle();
    }

    // New Project: the project dialog; a template is loaded, else (no template) a blank project is
    // made; either is saved at once under the name the user gave.
    public boolean newProject() {
        DialogCreateNewProject dialog = DialogCreateNewProject.promptUser(this);
        Installer project;
        // OK takes the project the dialog built, DEFAULT makes a blank project for the chosen
        // script file, and any other response cancels.
        if (dialog.getUserResponse() == DialogCreateNewProject.USER_RESPONSE_OK) {
            project = dialog.getInstaller();
        } else if (dialog.getUserResponse() == DialogCreateNewProject.USER_RESPONSE_DEFAULT) {
            project = createBlankProject(dialog.getScriptFile());
        } else {
            return false;
        }
        // A null project from either path also returns false and leaves the open project
        // unchanged.
        if (project == null) {
            return false;
        }
        // Setting the project first gives it the dialog's script file, which saveProject then
        // writes to.
        setProject(project, dialog.getScriptFile());
        return saveProject();
    }

    // A blank project: named after its file, with an installation folder and an uninstaller in it (and the
    // default uninstall categories), and an install set holding a feature holding a component (the
    // uninstaller's), which the Install task assigns the pieces added to.
    public static Installer createBlankProject(File file) {
        Installer project = new Installer();
        String name = file.getName();
        // Only a trailing .iap_xml is removed, and underscores become spaces. "My_Setup.iap_xml"
        // gives the product name "My Setup", while "setup.xml" stays "setup.xml".
        if (name.endsWith(".iap_xml")) {
            name = name.substring(0, name.length() - ".iap_xml".length());
        }
        project.getInstallerInfoData().setProductName(name.replace('_', ' '));
        InstallSet set = new InstallSet();
        set.setInstallSetName(IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.installSet"));
        InstallBundle feature = new InstallBundle();
        feature.setBundleName(IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.feature"));
        InstallComponent component = new InstallComponent();
        component.setComponentName(IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.component"));
        // The set, feature and component are added as visual children of the project. They are
        // separately linked into the install chain: project, set, feature, component.
        project.addVisualChild(set);
        project.addVisualChild(feature);
        project.addVisualChild(component);
        project.addInstallChild(set);
        set.addFeature(feature);
        feature.addInstallChild(component);
        project.setDefaultInstallSet(set);
        InstallUninstaller uninstaller = new InstallUninstaller();
        uninstaller.setInstaller(project);
        // The uninstaller becomes a visual child of the OS host's ghost directory for
        // MagicFolder.get(155), and the new component installs it.
        project.getOSHost().getGhostDirectory(MagicFolder.get(155)).addVisualChild(uninstaller);
        component.addInstallChild(uninstaller);
        // the component's key file is the first file the user adds, not the uninstaller
        component.setKeyFile(null);
        // what the uninstaller removes: files, links, folders and native packages, as an older script gets them
        new UninstallCategoryFactory().createDefaultUninstallCategories(project);
        return project;
    }

    // Open Project: a project file chosen in the designer's file chooser.
    public boolean openProject() {
        JZGFileChooser chooser = new JZGFileChooser(IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.openProject"), JFileChooser.OPEN_DIALOG);
        chooser.addXMLProjectExtensionFilter();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Cancelling, or approving with no selection, returns false without touching the current
        // project.
        if (chooser.showDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return false;
        }
        return openProject(chooser.getSelectedFile());
    }

    // Reads the project file; a file that cannot be read as a project is reported.
    public boolean openProject(File file) {
        // A null result means the file could not be loaded as a project. The warning names the
        // file, and the current project stays open.
        Installer project = XMLScriptReader.loadProjectFile(file);
        if (project == null) {
            new MessageDialog(this, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), file.getPath(),
                    IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.notAProject"), MessageDialog.WARNING, true).setVisible(true);
            return false;
        }
        // The input language is settled before setProject, so the tasks receive the project with
        // its final language.
        chooseInputLanguage(project);
        setProject(project, file);
        // The opened file is appended to the preferences, which are written out at once.
        Preferences.getPreferences().append(file);
        Preferences.getPreferences().writeProperties();
        // Only the part of Installer.getVersionString() before the first dot is compared. With a
        // version string "N.M", a project whose source major version is below N shows the
        // compatibility dialog.
        if (project.getSourceScriptVersionMajor() < Integer.parseInt(Installer.getVersionString().split("\\.")[0])) {
            DialogIACompatability.setShowMe(true);
            DialogIACompatability.showMe(this);
        }
        return true;
    }

    // A project written in another language than the designer's: the user chooses which one its texts
    // are entered in from now on.
    private void chooseInputLanguage(Installer project) {
        java.util.Locale designer = IAResourceBundle.getDesignerLocale();
        String language = project.getInputLanguage();
        // A project with no input language, or with the language of the designer's locale, opens
        // without asking.
        if (language != null && !language.equals(designer.getLanguage())) {
            DialogChooseInputLanguage dialog = new DialogChooseInputLanguage(this, LocaleTable.matchLocale(designer), LocaleTable.matchLocale(new java.util.Locale(language)));
            MirebexGraphicsUtil.centerOnScreen(dialog);
            dialog.setVisible(true);
            // The project changes only when the user picks the designer's language; otherwise it
            // keeps its own.
            if (dialog.useDesignerLang()) {
                project.setInputLanguage(designer.getLanguage());
            }
        }
    }

    // Import Merge Module: a merge module chosen in the designer's file chooser goes into the open project.
    public boolean importMergeModule() {
        JZGFileChooser chooser = new JZGFileChooser(IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.importMergeModule"), JFileChooser.OPEN_DIALOG);
        chooser.addMergeModuleExtensionFilter();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The conditions short-circuit. With no open project the chooser is never shown, the
        // import runs only for an approved file, and a failed import returns false.
        if (installer == null || chooser.showDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null
                || !MergeModuleImporter.importModule(this, installer, chooser.getSelectedFile())) {
            return false;
        }
        // An event with a null property name takes the full-refresh branch of propertyChange,
        // which reloads the tree so the imported pieces appear.
        propertyChange(new PropertyChangeEvent(installer, null, null, null));
        return true;
    }

    public boolean saveProject() {
        // the settings are saved as written, their variables unsubstituted (as the uninstaller's script is)
        VariableManager.getInstance().setSubstitutionEnabled(false);
        try {
            XMLScriptWriter.writeScriptFile(installer.getProjectFile(), installer, true);
        } catch (Exception e) {
            // On failure the warning shows the exception message and the project stays marked
            // unsaved. Returning false tells callers such as newProject, buildProject and exit to
            // stop.
            new MessageDialog(this, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), String.valueOf(installer.getProjectFile()),
                    IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.cannotSave") + " " + e.getMessage(), MessageDialog.WARNING, true).setVisible(true);
            return false;
        } finally {
            VariableManager.getInstance().setSubstitutionEnabled(true);
        }
        installer.setSaveDirty(false);
        Preferences.getPreferences().append(installer.getProjectFile());
        Preferences.getPreferences().writeProperties();
        updateTitle();
        return true;
    }

    public boolean saveProjectAs() {
        JZGFileChooser chooser = new JZGFileChooser(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.saveProjectAs"), JFileChooser.SAVE_DIALOG);
        chooser.addXMLProjectExtensionFilter();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (chooser.showDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return false;
        }
        // The chosen file becomes the project file before the save, so later saves also go to it.
        installer.setProjectFile(chooser.getSelectedFile());
        return saveProject();
    }

    // Build: the project is saved, read again as the build reads it, and its configurations added to
    // the project build are built (BuildDriver) in the background; the Build window shows the build's
    // messages as they come.
    public void buildProject() {
        // A failed save stops the build. The build reads the project back from the saved file, not
        // from the project in memory.
        if (!saveProject()) {
            return;
        }
        final File projectFile = installer.getProjectFile();
        final javax.swing.JTextArea messages = new javax.swing.JTextArea(20, 70);
        messages.setEditable(false);
        DesignerDialog dialog = new DesignerDialog(this, IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.buildTitle"), false);
        dialog.getContentPane().add(new javax.swing.JScrollPane(messages));
        dialog.pack();
        MirebexGraphicsUtil.centerOnParent(dialog);
        dialog.setVisible(true);
        // Bytes from the build thread collect in pending, and each flush moves them to the text
        // area on the event thread, where Swing components are changed. With autoflush on, println
        // and every written newline trigger that flush.
        final java.io.PrintStream out = new java.io.PrintStream(new java.io.OutputStream() {
            private final java.io.ByteArrayOutputStream pending = new java.io.ByteArrayOutputStream();

            public synchronized void write(int b) {
                pending.write(b);
            }

            public synchronized void flush() {
                final String text = pending.toString();
                pending.reset();
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        messages.append(text);
                    }
                });
            }
        }, true);
        // Build stays disabled while the thread runs. It is re-enabled on the event thread
        // afterwards, but only if a project is still open.
        buildItem.setEnabled(false);
        new Thread("Designer build") {
            public void run() {
                boolean built = false;
                // the build reports its errors on the error stream: the Build window shows them too
                final java.io.PrintStream err = System.err;
                // System.err is global to the JVM, so during the build every byte goes both to the
                // old stream and to the Build window. The finally block restores the old stream.
                System.setErr(new java.io.PrintStream(new java.io.OutputStream() {
                    public void write(int b) {
                        err.write(b);
                        out.write(b);
                    }
                }, true));
                try {
                    Installer project = BuildDriver.loadProject(projectFile);
                    BuildDriver driver = new BuildDriver(project, out);
                    if (!DesignerLicense.isLicensed()) {
                        out.println(IAResourceBundle.getValue("Designer.Build.CommandLine.unlicensed"));
                    }
                    Vector configurations = BuildDriver.getBuildConfigurations(project);
                    // built is true only once the configurations are read, and each configuration
                    // added to the project build ANDs in its result. Results true and false give
                    // false, and with no such configurations the build counts as succeeded.
                    built = true;
                    for (int i = 0; i < configurations.size(); i++) {
                        BuildConfiguration configuration = (BuildConfiguration) configurations.elementAt(i);
                        if (configuration.isAddToProjectBuild()) {
                            built &= driver.build(configuration);
                            out.println(driver.getOutputDirectory().getPath());
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace(out);
                } finally {
                    System.setErr(err);
                }
                // The closing message is printed after System.err has been restored, so it reaches
                // only the Build window.
                out.println(IAResourceBundle.getValue(built ? "Designer.Build.CommandLine.succeeded" : "Designer.Build.CommandLine.failed"));
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        buildItem.setEnabled(installer != null);
                    }
                });
            }
        }.start();
    }

    private void updateTitle() {
        String title = IAResourceBundle.getValue("Designer.Customizer.iaDesigner");
        // A project with a file shows its name, plus " *" while unsaved, for example "<title> -
        // setup.iap_xml *".
        if (installer != null && installer.getProjectFile() != null) {
            title = title + " - " + installer.getProjectFile().getName() + (installer.isSaveDirty() ? " *" : "");
        }
        setTitle(title);
    }

    // ------------------------------------------------------------------ tasks

    public void showTask(TaskCustomizer task) {
        currentTask = task;
        ((ZGTaskButton) taskButtons.elementAt(tasks.indexOf(task))).setSelected(true);
        taskCards.show(taskArea, task.getClass().getName());
        // Edit actions apply only on a tree task with an open project. Cut and copy also need
        // FeatureFlags.flagBit29.
        boolean onTree = task instanceof InstallTreeCustomizer && installer != null;
        cutItem.setEnabled(onTree && FeatureFlags.hasFlags(FeatureFlags.flagBit29));
        copyItem.setEnabled(onTree && FeatureFlags.hasFlags(FeatureFlags.flagBit29));
        pasteItem.setEnabled(onTree);
        clearItem.setEnabled(onTree);
    }

    public TaskCustomizer getCurrentTask() {
        return currentTask;
    }

    // A change to the project: the title shows it is unsaved; the tree of the current task shows it
    // (reloaded when pieces were added, moved or removed, repainted when a property changed).
    public void propertyChange(PropertyChangeEvent event) {
        updateTitle();
        // A null property name marks a structural change: the tree is rebuilt by refreshTree and
        // the previously selected node is selected again. A named property only repaints the
        // current task's tree, if it has one.
        if (currentTask instanceof InstallTreeCustomizer && event.getPropertyName() == null) {
            InstallTreeCustomizer task = (InstallTreeCustomizer) currentTask;
            Object selected = task.getTree().getSelectedNode();
            task.getTTPanel().refreshTree();
            if (selected != null) {
                task.getTree().selectNode(selected);
            }
        } else if (currentTask != null && currentTask.getTree() != null) {
            currentTask.getTree().repaint();
        }
    }

    // ------------------------------------------------------------------ quitting

    public void addZGQuitApprovalListener(QuitApprovalListener listener) {
        // Adding a listener twice has no effect, so each listener is asked at most once per quit.
        if (!quitApprovalListeners.contains(listener)) {
            quitApprovalListeners.addElement(listener);
        }
    }

    public void removeZGQuitApprovalListener(QuitApprovalListener listener) {
        quitApprovalListeners.removeElement(listener);
    }

    // Quits unless a listener (an open dialog) holds the quit back; unsaved changes are offered to save.
    public void quit() {
        // Iterating a clone lets a listener remove itself while it is being asked. The first
        // listener that refuses stops the quit.
        for (Enumeration e = ((Vector) quitApprovalListeners.clone()).elements(); e.hasMoreElements();) {
            if (!((QuitApprovalListener) e.nextElement()).quitApprovalRequested()) {
                return;
            }
        }
        // Only the default button of the question leads to saving before the exit.
        if (installer != null && installer.isSaveDirty()) {
            MessageDialog ask = new MessageDialog(this, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"),
                    IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.unsaved"), installer.getProjectFile().getName(), MessageDialog.QUESTION, true);
            ask.setCancelButtonVisible(true);
            ask.setVisible(true);
            exit(ask.getLastButtonPressed() == MessageDialog.DEFAULT_BUTTON);
        } else {
            exit(false);
        }
    }

    // Leaves the designer, saving the project first when asked to.
    public void exit(boolean save) {
        // If saving fails, the designer stays open. Otherwise the license server is released, the
        // window is disposed and the JVM ends.
        if (save && installer != null && !saveProject()) {
            return;
        }
        DesignerLicense.releaseLicenseServer();
        dispose();
        System.exit(0);
    }

    // ------------------------------------------------------------------ clipboards

    public InstallPiece getClipboard() {
        // Each call returns a fresh copy through getCopy, so pasting twice gives two independent
        // pieces and the held piece itself is never inserted.
        return clipboard != null ? clipboard.getCopy() : null;
    }

    /**
     * The held piece itself, for checks that must not create a copy.
     */
    public InstallPiece peekAtClipboard() {
        return clipboard;
    }

    /**
     * Stores the reference as given, without copying it.
     */
    public void putClipboard(InstallPiece piece) {
        clipboard = piece;
    }

    public Vector getRulesClipboard() {
        // Null means nothing was copied. Otherwise each element is cast to InstallPiece and copied
        // into a new vector.
        if (rulesClipboard == null) {
            return null;
        }
        Vector copies = new Vector();
        for (int i = 0; i < rulesClipboard.size(); i++) {
            copies.addElement(((InstallPiece) rulesClipboard.elementAt(i)).getCopy());
        }
        return copies;
    }

    public Vector peekAtRulesClipboard() {
        return rulesClipboard;
    }

    public void putRuleClipboard(Vector rules) {
        rulesClipboard = rules;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public boolean isOneRuleSelected() {
        return oneRuleSelected;
    }

    public void setOneRuleSelected(boolean oneRuleSelected) {
        this.oneRuleSelected = oneRuleSelected;
    }

    public String getRuleExpression() {
        return ruleExpression;
    }

    public void setRuleExpression(String ruleExpression) {
        this.ruleExpression = ruleExpression;
    }

    public void showRuleWarnDialog(int pastedCount) {
        // The message shows pasted over total. For example, 2 of 5 rules pasted gives "2 / 5", and
        // an empty clipboard gives a total of 0.
        int all = rulesClipboard != null ? rulesClipboard.size() : 0;
        new MessageDialog(this, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"),
                IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.rulesNotPasted"),
                pastedCount + " / " + all, MessageDialog.WARNING, true).setVisible(true);
    }
}
