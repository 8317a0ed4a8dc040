/*
 * Runs the installer's graphical wizard through one shared manager. It builds the install frame,
 * the navigator buttons and a deck of named panels, then walks three phases of install pieces: the
 * pre-install actions, the main install shown as a progress panel, and the post-install actions.
 * Each piece is either shown as its panel, run as an action behind the generic wait panel, or
 * skipped when its rules fail. Next, Previous, Exit, Help and a hidden button all report to
 * actionPerformed, which moves through the inherited currentPieceList. Shared state includes the
 * static panel-image and label selection and the first-panel markers that decide Previous;
 * initAAMgr must run before any piece is displayed.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.BundlesSignedJars;
import com.zerog.ia.installer.actions.CheckDiskSpace;
import com.zerog.ia.installer.actions.ChooseInstallSetAction;
import com.zerog.ia.installer.actions.CustomActionBase;
import com.zerog.ia.installer.actions.CustomizeBundles;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallFinishAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.MaintModeAction;
import com.zerog.ia.installer.actions.ProgressPanelAction;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.installpanels.CheckDiskSpacePanel;
import com.zerog.ia.installer.installpanels.CustomizeBundlesPanel;
import com.zerog.ia.installer.installpanels.InstallProgressActionPanel;
import com.zerog.ia.installer.installpanels.ProgressActionPanel;
import com.zerog.ia.installer.rules.CustomRule;
import com.zerog.ia.installer.rules.OS400Rule;
import com.zerog.ia.installer.util.BidiMnemonicContext;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.ExitDialog;
import com.zerog.ia.installer.util.GenericInstallPanel;
import com.zerog.ia.installer.util.Help;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.PleaseWaitPanelUser;
import com.zerog.ia.installer.util.ProgressMonitor;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.iJumpAction;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ObjectKeeper;
import com.zerog.util.ZGUtil;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JPanel;

import unnamed.AppEventHandler;
import unnamed.Assert;
import unnamed.BooleanVariable;
import unnamed.BidiButtonProvider;
import unnamed.GuiAccessImpl;
import unnamed.InstallerAccessImpl;
import unnamed.ResourceAccessImpl;
import unnamed.SystemAccessImpl;
import unnamed.MirebexButton;
import unnamed.DialogFactory;
import unnamed.ExitHandlerRegistry;
import unnamed.HelpDialog;
import unnamed.MirebexGraphicsUtil;
import unnamed.InstallFrame;
import unnamed.DebugLog;
import unnamed.InstallerModeController;
import unnamed.InstallNavigator;
import unnamed.ButtonBarPanel;
import unnamed.InstallPanelView;
import com.zerog.ia.installer.actions.JumpLabel;
import unnamed.PlatformFile;
import unnamed.ManagerRegistry;
import unnamed.NavigatorButton;
import unnamed.PanelDeck;
import unnamed.PhaseDispatcher;
import unnamed.PreInstallWindow;
import unnamed.ProxiedInstallPanel;
import unnamed.QuitApprovalListener;
import unnamed.InstallerColors;
import unnamed.MirebexSwingComponentFactory;
import unnamed.UIMetrics;

/**
 * {@code AAMgr} is a singleton class that contains and manages the
 * UI control of the Installer application, by keeping an entire list
 * of all {@link InstallPiece} objects, and managing their transition
 * through the system.
 */
public final class AAMgr extends AAMgrBase implements ActionListener, WindowListener, MouseListener, KeyListener, AppEventHandler, BidiMnemonicContext {

    /**
     * Built by createHelpDialog only when the installer enables help, and null otherwise.
     * showInstallPanel touches it only behind the same help check.
     */
    private HelpDialog helpDialog;

    /**
     * Scaled side image for the panel now showing, shared statically across calls, with null
     * meaning no image. showInstallPanel compares it with lastPanelImage to detect a switch
     * between image and no image.
     */
    private static Image panelImage = null;

    /**
     * Image handed to the frame by the previous showInstallPanel call, kept for the image/no-image
     * comparison on the next call.
     */
    private static Image lastPanelImage = null;

    /**
     * Path behind panelImage, starting at the installer's default. displayPiece and
     * runProgressAction skip reloading when a panel asks for the same path, and image option 3 in
     * getInstallPanelImagePath inherits this path.
     */
    private static String currentPanelImagePath = Installer.defaultPanelImagePath + Installer.defaultPanelImageName;

    /**
     * Label index last selected for a panel, -1 until one is chosen. Panels whose label option
     * takes the default case reuse it, as does the progress panel for every option except 2.
     */
    private static int defaultLabelIndex = -1;

    /**
     * Owner of the last selected label, either an Installer or a BuildTimeMergeModule. It is
     * passed with defaultLabelIndex to selectLabel so the index is read within that owner's
     * labels.
     */
    private static Object labelKey = null;

    // =========================================================================
    // Variables
    // =========================================================================

    /**
     * The singleton instance of this class.
     */
    private static final AAMgr instance = new AAMgr();

    static {
        // Runs when the class loads, right after the instance above is built, so the keeper always
        // receives a non-null manager.
        ObjectKeeper.addObject(instance);
    }

    /**
     * Switch allowing some pre-install actions to run a pre-install
     * capture window to display status.
     */
    private PreInstallWindow preInstallWindow = null;

    /**
     * Is there any install content in any of the install hosts.
     */
    private boolean hasInstallContent = true;

    /**
     * Hidden button; its action events make {@link #actionPerformed}
     * run the next install piece.
     */
    public static Button secretNextEventNotificationSource = null;

    /**
     * Button that showInstallPanel gives focus to. It is cached as Next in initAAMgr and reset to
     * Next on each Next click, while clickPreviousButton stores the Previous button here instead.
     */
    public NavigatorButton nextButton = null;

    /**
     * Last panel passed to showInstallPanel that accepted setupUI; getButtonProvider reads its
     * proxy.
     */
    private InstallPanelView currentPanel;

    /**
     * Listener that resets the Next button's accessible name to its plain label on focus loss.
     * Each updateFocusAnnouncement call removes the old one and replaces it.
     */
    public FocusAdapter focusListener = null;

    /**
     * Drives the delayed attach in updateFocusAnnouncement. It is cancelled and rebuilt on every
     * call, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    public Timer helpTimer = new Timer();

    /**
     * Is the Maintenance Mode support enabled.
     */
    private boolean maintModeEnabled = false;
    /**
     * Created in initAAMgr only in uninstall mode with maintenance support enabled; null in every
     * other mode.
     */
    private MaintModeAction maintModeAction;
    /**
     * True once the maintenance label has been made visible. Showing a MaintModeAction panel
     * clears it, so the label comes back on the next other panel.
     */
    private boolean maintModeTracked = false;

    /**
     * Set when a CheckDiskSpace action is put into the pre-install list. When it is false,
     * createProgressAction builds the uninstall progress action.
     */
    private boolean diskSpaceAdded = false;
    /**
     * Stops initPreInstall from inserting maintModeAction a second time when it is called again,
     * for example from initMaintenanceActions.
     */
    private boolean maintModeActionAdded = false;

    /**
     * Whether the button behind the last action event carried the install label; it is written in
     * actionPerformed and not read elsewhere in this class.
     */
    private boolean nextLabelMatched = false;

    /**
     * While true, actionPerformed drops every event and showExitDialog opens no dialog.
     * runPostInstall clears it.
     */
    private boolean resumeInstall = false;

    /**
     * Accumulated result of detectCustomizeBundles; once set to true it keeps that value across
     * calls.
     */
    private boolean customizeBundlesFound = false;

    /**
     * Absolute paths collected by addSignedJarToDelete, one entry per file, for jars extracted by
     * verifyAndManageForSignedJars; this class only adds to the list.
     */
    public List signedJarFilesToDelete = new Vector();

    /**
     * Set when the progress panel is shown, so the next showInstallPanel refreshes the navigator
     * once; showInstallPanel clears it afterwards.
     */
    private boolean hasCustomizeBundles = false;

    private Container panelContainer = null;

    // =========================================================================
    // Private Constructor for Singleton Pattern
    // =========================================================================

    private AAMgr() {
    }

    // =========================================================================
    // Public static Accessor Method
    // =========================================================================

    /**
     * Get the singleton accessor method.
     */
    public static AAMgr getInstance() {
        // The instance is created eagerly when the class loads, so this needs no locking and never
        // returns null.
        return instance;
    }

    /**
     * Advance the script progress by a fixed number of steps.
     */
    private void advanceProgressTicks() {
        // Each call adds 20 script increments to ProgressMonitor. initAAMgr calls it seven times
        // between its setup stages, for 140 increments in all.
        for (int i = 0; i < 20; i++) {
            ProgressMonitor.updateScriptIncrement();
        }
    }

    // =========================================================================
    // Public Methods
    // =========================================================================

    /**
     * Initialize the manager for the given installer: build the frame,
     * the panel deck and the action lists.
     */
    public void initAAMgr(Installer installer) {

        // The installer is stored first because every later step, including the maintenance check
        // just below and getFrameTitle, reads it.
        this.installer = installer;

        //
        // We need to establish if we are in Maintenance mode first, since 
        // we need to check certain variables
        //
        maintModeEnabled = this.installer.getMaintModeConfigs().isMaintModeSupportEnabled();

        // Create a disk space action, or the maintenance mode action
        if (!InstallerModeController.isUninstallMode()) {
            // Outside uninstall mode a disk space check for the chosen install set is made now.
            // initPreInstall later replaces it with a fresh instance that it puts into the list.
            diskSpaceAction = new CheckDiskSpace(installer.getSetToInstall(), installer.vmSize());
        } else if (InstallerModeController.isUninstallMode() && maintModeEnabled) {
            // Create a MaintMode action
            maintModeAction = new MaintModeAction(this.installer);

            // Label option 2 makes getInstallPanelLabelIndex return the piece's own index, so the
            // maintenance panel always selects label 0.
            maintModeAction.setInstaller(this.installer);
            maintModeAction.setLabelIndex(0);
            maintModeAction.setLabelOption(2);
        }

        //
        // We need to set the VariableManager with this installer, so that it
        // can track things like $\LastInstallSet$
        //
        VariableManager.getInstance().initializeInstaller(installer);

        // Initialize the replay variable manager.

        ReplayVariableManager replayVariableManager = ReplayVariableManager.getInstance();

        // Excluded replay variables are set up first. Recording is then switched on from the
        // response-file setting only when it is not already enabled, so an earlier enable is never
        // turned off here.
        replayVariableManager.initializeExcludedReplayVariables();

        if (!replayVariableManager.getEnabled()) {

            replayVariableManager.setEnabled(installer.getResponseFileEnabled());

        }

        advanceProgressTicks();

        //
        // Create the install frame.
        //
        installFrame = MirebexSwingComponentFactory.createHtmlLabel(getFrameTitle(), installer.getInstallFrameConfigurator());

        // The frame reports back to this manager, so it is linked before icons, labels and
        // listeners are attached.
        installFrame.setManager(this);

        //
        // Find the icon to use for the installer application; on Windows
        // an "icon" folder in the working directory is checked first.
        //
        boolean useDefaultIcon = false;
        // On Windows, the first entry listed in user.dir\icon is used when isIconImageFile accepts
        // it. A missing folder, an empty or null listing, or a rejected first entry sets
        // useDefaultIcon, which loads the bundled default icon instead.
        if (ZGUtil.WIN32) {
            PlatformFile iconPath = new PlatformFile(System.getProperty("user.dir") + "\\icon");
            if (iconPath.exists() && iconPath.isDirectory()) {
                String iconsV[] = iconPath.list();
                if (iconsV != null && iconsV.length > 0) {
                    if (ZGUtil.isIconImageFile(iconsV[0])) {
                        PlatformFile iconV[] = new PlatformFile[1];
                        iconV[0] = new PlatformFile(System.getProperty("user.dir") + "\\icon", iconsV[0]);
                        installFrame.setIconImage(MirebexGraphicsUtil.loadImageFor(iconV[0].getPath(), (Frame) installFrame));
                    } else {
                        useDefaultIcon = true;
                    }
                } else {
                    useDefaultIcon = true;
                }
            } else {
                useDefaultIcon = true;
            }

            if (useDefaultIcon) {
                installFrame.setIconImage(MirebexGraphicsUtil.loadImageFor("com/zerog/ia/installer/images/iaIcon.png", (Frame) installFrame));
            }
        } else {
            // On other platforms the icon comes from the installer's configured image path and
            // name, and a null archive path leaves the frame's icon unset.
            String iconPath = ZGUtil.makeZipArchivePath(installer.getInstaller().getInstallerIconImagePath(), installer.getInstaller().getInstallerIconImageName());
            if (iconPath != null) {
                installFrame.setIconImage(MirebexGraphicsUtil.loadImageFor(iconPath, (Frame) installFrame));
            }
        }

        // Labels need the frame to exist, and they are registered before any panel can select one.
        initializeLabels();

        installFrame.setBackground(InstallerColors.getBackground());
        installFrame.getNavigator().setHelpEnabled(installer.getUseInstallerHelp());

        // Uninstall mode takes the panel title from a variable, and when an AWT or Swing UI is
        // supported it loads the configured installer icon again, which on Windows replaces the
        // icon chosen above.
        if (InstallerModeController.isUninstallMode()) {
            if (!maintModeEnabled) {
                installFrame.setPanelTitle(VariableFacade.getInstance().substitute("$UNINSTALLER_TITLE$"));
            } else {
                installFrame.setPanelTitle(VariableFacade.getInstance().substitute("$MAINTMODE_TITLE$"));
            }

            if ((installer.getSupportsAWTUI() || installer.getSupportsSwingUI())) {
                String iconPath = ZGUtil.makeZipArchivePath(installer.getInstaller().getInstallerIconImagePath(), installer.getInstaller().getInstallerIconImageName());
                if (iconPath != null) {
                    installFrame.setIconImage(MirebexGraphicsUtil.loadImageFor(iconPath, (Frame) installFrame));
                }
            }
        }

        this.nextButton = installFrame.getNavigator().getNextButton();

        advanceProgressTicks();

        // The GUI does not exist in headless mode
        if (!GraphicsEnvironment.isHeadless()) {
            // A java.awt.Button cannot be created in a headless environment (AWT throws
            // HeadlessException), so the hidden event source is only built when a display exists.
            AAMgr.secretNextEventNotificationSource = new Button();
        }

        // Runs after the hidden button is created because attachNavigatorListeners registers this
        // manager on it as well.
        this.attachNavigatorListeners();

        advanceProgressTicks();

        // Create the panel deck
        installPanelDeck = new PanelDeck();

        // Create and set the GenericInstallPanel
        installPanelDeck.add("GenericInstallPanel", (Component) this.genericInstallPanel.getPanel());

        // Besides the generic wait panel, the deck gets an empty placeholder: a Swing JPanel in UI
        // mode 2, an AWT Panel otherwise.
        Container emptyPanel = null;

        if (InstallerModeController.getUiMode() == 2) {
            emptyPanel = new JPanel();
        } else {
            emptyPanel = new Panel();
        }

        // This placeholder is shown by name when moving between a panel with a side image and one
        // without, and when no piece list is active.
        installPanelDeck.add("EmptyInstallPanel", emptyPanel);

        advanceProgressTicks();

        // Scans the installer's own pre-install list before initPreInstall adds the disk check or
        // maintenance action to it.
        checkI5LoginPanels(installer.getPreInstallActions());

        //
        // Pre-Install
        //
        this.initPreInstall(installer.getPreInstallActions());
        advanceProgressTicks();

        //
        // Install
        //
        this.initInstall(installer.getVisualChildrenVector());
        advanceProgressTicks();

        //
        // Post Install
        //
        this.initPostInstall(installer.getPostInstallActions());
        advanceProgressTicks();

        // The help dialog takes the frame as its owner, so it is built only after the frame and
        // its navigator exist.
        if (this.getInstaller().getUseInstallerHelp()) {
            createHelpDialog();
        }

        ManagerRegistry.register(this);
    }

    /**
     * The credential panel class is looked up by name, and both ClassNotFoundException and
     * NoClassDefFoundError are swallowed, so an installer without it just skips the check. The
     * first pre-install piece that is an instance of that class tells OS400Rule to check only when
     * connected, and the scan stops there.
     */
    private void checkI5LoginPanels(Vector preInstallActions) {
        try {
            Class<?> i5LoginCredentialInstallPanelClass = Class.forName("com.zerog.ia.installer.iseries.i5OSLoginCredential");
            Enumeration<?> elements = preInstallActions.elements();
            while (elements.hasMoreElements()) {
                Object tmpPiece = elements.nextElement();

                if (i5LoginCredentialInstallPanelClass.isAssignableFrom(tmpPiece.getClass())) {
                    OS400Rule.setOnlyCheckIfConnected(true);
                    break;
                }
            }
        } catch (ClassNotFoundException cnfe) {
        } catch (NoClassDefFoundError ncdfe) {
        }
    }

    /**
     * Set up the pre-install actions, adding the disk space check and,
     * in maintenance mode, the maintenance action.
     */
    public void initPreInstall(Vector preInstall) {
        // A null list means the installer had no pre-install actions, so a new list is built and
        // stored back in the installer. In maintenance mode the maintenance action goes to index 0
        // once. For maintenance actions 1 or 3 a new disk check is then also inserted at index 0,
        // ahead of it. For 2 or 4, diskSpaceAdded is cleared.
        if (preInstall == null) {
            preInstall = new Vector();
            // Put a disk space action onto the pre-install list
            if (!InstallerModeController.isUninstallMode()) {
                diskSpaceAction = new CheckDiskSpace(installer.getSetToInstall(), installer.vmSize());
                preInstall.add(diskSpaceAction);
                diskSpaceAdded = true;
            } else if (InstallerModeController.isUninstallMode() && maintModeEnabled) {
                // MaintModeAction goes before the DiskSpace check
                if (!maintModeActionAdded) {
                    preInstall.add(0, maintModeAction);
                    maintModeActionAdded = true;
                }

                if (InstallerModeController.getMaintenanceAction() == 1 || InstallerModeController.getMaintenanceAction() == 3) {
                    diskSpaceAction = new CheckDiskSpace(installer.getSetToInstall(), installer.vmSize());
                    preInstall.add(0, diskSpaceAction);
                    diskSpaceAdded = true;
                } else if (InstallerModeController.getMaintenanceAction() == 2 || InstallerModeController.getMaintenanceAction() == 4) {
                    diskSpaceAdded = false;
                }
            }

            installer.setPreInstallActions(preInstall);

        } else {
            // Put a disk space action onto the end of the pre-install list
            if (!InstallerModeController.isUninstallMode()) {
                // An existing list is changed in place. A new disk check has isEnoughDiskSpace
                // called on it once and is appended at the end. In maintenance mode the
                // maintenance action is prepended once, and for actions 1 or 3 the check is
                // appended, so [A, B] becomes [maint, A, B, check].
                diskSpaceAction = new CheckDiskSpace(installer.getSetToInstall(), installer.vmSize());
                diskSpaceAction.isEnoughDiskSpace();
                preInstall.add(diskSpaceAction);
                diskSpaceAdded = true;
            } else if (InstallerModeController.isUninstallMode() && maintModeEnabled) {
                // MaintModeAction goes before the DiskSpace check
                if (!maintModeActionAdded) {
                    preInstall.add(0, maintModeAction);
                    maintModeActionAdded = true;
                }

                if (InstallerModeController.getMaintenanceAction() == 1 || InstallerModeController.getMaintenanceAction() == 3) {
                    diskSpaceAction = new CheckDiskSpace(installer.getSetToInstall(), installer.vmSize());
                    diskSpaceAction.isEnoughDiskSpace();
                    preInstall.add(diskSpaceAction);
                    diskSpaceAdded = true;
                } else if (InstallerModeController.getMaintenanceAction() == 2 || InstallerModeController.getMaintenanceAction() == 4) {
                    diskSpaceAdded = false;
                }

            }

        }

        // preInstall is never null at this point. It becomes preInstallV only if it is non-empty,
        // but its panels are registered with the deck either way.
        if (preInstall != null) {
            storePieces(preInstall, PRE_INSTALL);
            registerInstallPanels(preInstall);
        }
    }

    /**
     * The maintenance mode panel's choice is made: the installer's pre-install actions (after the
     * maintenance action) and post-install actions, now those of the chosen operation, are run.
     */
    public void initMaintenanceActions() {
        // Works on a copy of the installer's list. The maintenance action is removed and put back
        // at index 0, so it stays first even if the list already held it. initPreInstall will not
        // insert it again once maintModeActionAdded is set.
        Vector preInstall = new Vector(installer.getPreInstallActions());
        preInstall.remove(maintModeAction);
        preInstall.add(0, maintModeAction);
        this.initPreInstall(preInstall);
        // Navigation switches to the rebuilt pre-install list. The post-install actions are read
        // again from the installer, which now holds those of the chosen operation, and their
        // panels are added to the deck.
        super.currentPieceList = this.preInstallV;
        this.postInstallV = installer.getPostInstallActions();
        registerInstallPanels(this.postInstallV);
    }

    /**
     * Register the install panels of all InstallPanelAction subclasses in the list.
     */
    private void registerInstallPanels(Vector pieceList) {
        // Recurses into ActionGroup children. A plain InstallPanelAction is skipped, because only
        // subclasses register their panel here, under the panel's own name, and a null panel is
        // ignored. Plain panel actions are added to the deck by showInstallPanel instead.
        if (pieceList == null) {
            return;
        }

        for (int pieceIndex = 0; pieceIndex < pieceList.size(); pieceIndex++) {
            InstallPiece piece = (InstallPiece) pieceList.elementAt(pieceIndex);

            if (piece instanceof ActionGroup) {
                registerInstallPanels(piece.getVisualChildrenVector());
            } else if (piece instanceof InstallPanelAction && piece.getClass() != InstallPanelAction.class) {
                InstallPanelView panel = ((InstallPanelAction) piece).getInstallPanel();
                if (panel != null) {
                    this.installPanelDeck.add(panel.getName(), (Component) panel);
                }
            }
        }
    }

    /**
     * Record whether any of the installer's pieces has content: a host or a
     * folder by its children, a piece not under a host (an action) by itself.
     */
    public void initInstall(Vector install) {
        // Starts false and returns at the first piece that has content. An empty list leaves it
        // false, which lets startInstall skip the progress phase and go straight to post-install.
        hasInstallContent = false;
        for (InstallPiece piece : (Vector<InstallPiece>) install) {
            // The ternary binds last, so this reads (host or GhostDirectory) ? hasContent() :
            // (Installable and its rules pass). Any other kind of piece never counts.
            if (piece instanceof InstallHost || piece instanceof GhostDirectory ? piece.hasContent() : piece instanceof Installable && piece.checkRules()) {
                hasInstallContent = true;
                return;
            }
        }
    }

    /**
     * Store the post-install actions and register their panels.
     */
    public void initPostInstall(Vector postInstall) {
        // Null is ignored. An empty list is not stored, so postInstallV keeps its previous value.
        if (postInstall != null) {
            storePieces(postInstall, POST_INSTALL);
            registerInstallPanels(postInstall);
        }
    }

    /**
     * Attach the navigator listeners.
     */
    private void attachNavigatorListeners() {
        // Navigator listeners
        installFrame.getNavigator().getExitButton().addActionListener(this);
        // Previous, Next and Help, like Exit above, all go to actionPerformed, which tells them
        // apart by comparing the event source with each button.
        installFrame.getNavigator().getPreviousButton().addActionListener(this);
        installFrame.getNavigator().getNextButton().addActionListener(this);
        installFrame.getNavigator().getHelpButton().addActionListener(this);

        // secret one
        AAMgr.secretNextEventNotificationSource.addActionListener(this);

        // The window listener is left off only on Mac OS X under Java 1.3.0. Everywhere else,
        // closing the frame reaches windowClosing, and activation changes update
        // installFrameActive.
        if (!(ZGUtil.MACOSX) || !"1.3.0".equals(ZGUtil.JAVA_VERSION)) {
            installFrame.addWindowListener(this);
        }

        ((Component) installFrame.getNavigator().getExitButton()).addKeyListener(this);
        ((Component) installFrame.getNavigator().getPreviousButton()).addKeyListener(this);
        ((Component) installFrame.getNavigator().getNextButton()).addKeyListener(this);
        ((Component) installFrame.getNavigator().getExitButton()).addMouseListener(this);
    }

    /**
     * Store the {@link InstallPiece InstallPieces} in a {@link Vector}.
     * Empty or null lists are ignored.
     *
     * @param pieces          The pieces to store.
     * @param whichInstallSet Which part of the installation to
     *                        store: {@link #PRE_INSTALL} or {@link #POST_INSTALL}.
     */
    private void storePieces(Vector pieces, int whichInstallSet) {
        // A null or empty list leaves the stored list unchanged. Any selector other than
        // PRE_INSTALL stores into postInstallV.
        if (pieces == null || pieces.size() == 0) {
            //
        } else {
            switch (whichInstallSet) {
                case PRE_INSTALL:
                    this.preInstallV = pieces;
                    break;
                default:
                    postInstallV = pieces;
                    break;
            }
        }
    }

    /**
     * Get my installer.
     *
     * @return The installer reference.
     */
    public Installer getInstaller() {
        return this.installer;
    }

    /**
     * Add an install piece that is...<br>
     * 1) The inside of custom code, OR<br>
     * 2) Selected from the right click "Add Action" menu.<br>
     */
    public void addInstallPiece(InstallPiece pieceToAdd, int installSet) {
        // The target list is created on demand. In pre-install the piece goes just before
        // diskSpaceAction when that is present, so the disk check stays last: [A, check] plus B
        // gives [A, B, check]. Post-install pieces are appended at the end.
        switch (installSet) {
            case PRE_INSTALL:
                // Make sure the target list exists.
                if (this.preInstallV == null) {
                    this.preInstallV = new Vector(1, 1);
                }

                pieceToAdd.setInstaller(this.installer);

                // DiskSpaceAction needs to be at the end - even if we are adding actions with
                // the right click menu (replay mode)
                Vector pVec = this.preInstallV;
                int diskSpaceIndex = pVec.indexOf(diskSpaceAction);
                if (diskSpaceIndex >= 0) {
                    pVec.insertElementAt(pieceToAdd, diskSpaceIndex);
                } else {
                    pVec.addElement(pieceToAdd);
                }
                break;
            default:
                // Make sure the target list exists.
                if (this.postInstallV == null) {
                    this.postInstallV = new Vector(1, 1);
                }

                pieceToAdd.setInstaller(this.installer);

                this.postInstallV.addElement(pieceToAdd);
                break;
        }

        // Any panel action, plain or subclass, has its panel added to the deck. This needs a
        // non-null panel and a deck already built by initAAMgr.
        if (pieceToAdd instanceof InstallPanelAction) {
            InstallPanelView panel = ((InstallPanelAction) pieceToAdd).getInstallPanel();
            this.installPanelDeck.add(panel.getName(), (Component) panel);
        }
    }

    /**
     * Inserts newMe right after me, in me's own list: the visual parent's children when me is
     * nested, otherwise the top-level pre- or post-install list. For example, children [A, me, C]
     * become [A, me, newMe, C], and newMe takes me's parent.
     */
    public void addInstallPieceAfterMe(InstallPiece me, InstallPiece newMe) {
        int meIndex = -1;
        int labelIndex = 0;
        if (this.containsPiece(this.preInstallV, me)) {
            // replace records whether navigation is currently on this list, so that
            // currentPieceList can be pointed at it again after the insert.
            boolean replace = this.preInstallV.equals(super.currentPieceList);
            InstallPiece parentPiece = me.getVisualParent();
            Object parent = null;
            Vector pieces = (parentPiece == null) ? this.preInstallV : parentPiece.getVisualChildrenVector();
            pieces.ensureCapacity(pieces.size() + 1);
            meIndex = pieces.indexOf(me);
            pieces.insertElementAt(newMe, meIndex + 1);
            newMe.visualParent = parentPiece;
            if (replace) {
                super.currentPieceList = this.preInstallV;
            }
            // Outside maintenance mode the installer's pre-install list is set to preInstallV.
            // Post-install changes are always written back below.
            if (!this.maintModeEnabled) {
                this.installer.setPreInstallActions(this.preInstallV);
            }
        } else if (this.containsPiece(this.postInstallV, me)) {
            boolean replace = super.currentPieceList.equals(this.postInstallV);
            InstallPiece parentPiece = me.getVisualParent();
            Object parent = null;
            Vector pieces = (parentPiece == null) ? this.postInstallV : parentPiece.getVisualChildrenVector();
            pieces.ensureCapacity(pieces.size() + 1);
            meIndex = pieces.indexOf(me);
            pieces.insertElementAt(newMe, meIndex + 1);
            newMe.visualParent = parentPiece;
            if (replace) {
                super.currentPieceList = this.postInstallV;
            }
            this.installer.setPostInstallActions(this.postInstallV);
        }

        // Unlike addInstallPiece, a missing deck or a null panel is tolerated here and simply not
        // registered.
        if (newMe instanceof InstallPanelAction) {
            InstallPanelView panel = ((InstallPanelAction) newMe).getInstallPanel();
            if (this.installPanelDeck != null && panel != null) {
                this.installPanelDeck.add(panel.getName(), (Component) panel);
            }
        }
    }

    /**
     * Remember the pre-install window and run the pre-install actions.
     */
    public void runPreInstall(PreInstallWindow pw) {
        // The window is stored before running, so disposePreInstallWindow can close it when the
        // first panel appears or the install begins.
        this.preInstallWindow = pw;
        runPreInstall();
    }

    @Override
    public void startPreInstall() {
        // Hands the deck to the frame and evaluates the installer rules and default install set
        // before pre-install pieces run. The disk check is then pointed at the install set chosen
        // there.
        this.installFrame.setPanelDeck(this.installPanelDeck);
        installer.checkInstallerRules();
        installer.checkRulesAndSetDefaultInstallSet();
        if (diskSpaceAction != null) {
            diskSpaceAction.setInstallSet(installer.getSetToInstall());
            diskSpaceAction.setInstaller(this.installer);
        }
    }

    /**
     * Switch to the post-install actions and display the first one.
     */
    public void runPostInstall() {
        // The resume and install-rollback flags are cleared first, so Next and window events are
        // handled again during post-install.
        AAMgr.getInstance().setResumeInstall(false);
        LifeCycleManager.installRollback = false;

        PhaseDispatcher.INSTANCE.dispatchPhase(6);

        installFrame.setDecorationVisible(true);

        // Tell the uninstaller that we have changed the os environment.
        installer.maybeInformUninstallerOfNeedToRestart();

        // The post-install list becomes current. progressPanel is cleared so that windowClosing
        // and quitRequested go back to the normal exit dialog.
        super.currentPieceList = postInstallV;

        progressPanel = null;

        Vector alternateList = null;

        // In rollback mode the list is flattened and, if it holds an InstallFinishAction, replaced
        // by a one-element list with the first such action. Without one, the full list stays.
        if (InstallerModeController.isRollbackMode()) {
            Vector flatPostInstallList = flattenPieces(postInstallV);

            // In rollback mode only the InstallFinishAction is run
            if (flatPostInstallList != null) {
                for (int i = 0; i < flatPostInstallList.size(); i++) {
                    if (flatPostInstallList.elementAt(i) instanceof InstallFinishAction) {
                        alternateList = new Vector();
                        alternateList.add(flatPostInstallList.elementAt(i));
                        break;
                    }
                }
            }
        }

        if (alternateList != null) {
            super.currentPieceList = alternateList;
            postInstallV = alternateList;
        }

        IAStatusLog.getInstance().setPostInstallWasStarted(true);
        PhaseDispatcher.INSTANCE.dispatchPhase(2);

        // A null or empty post-install list ends the installer at once through exitInstaller.
        if (super.currentPieceList != null && super.currentPieceList.size() != 0) {
            this.displayPiece((InstallPiece) super.currentPieceList.elementAt(0));
        } else {
            exitInstaller();
        }

    }

    // Removes all the nesting (ActionGroup objects) and returns a flattened list of the pieces that were nested
    private Vector flattenPieces(Vector pieces) {
        // Depth-first: [A, Group[B, Group[C]], D] flattens to [A, B, C, D]. The groups themselves
        // are dropped, and null input gives an empty list.
        Vector flattenedVec = new Vector();

        if (pieces == null) {
            return flattenedVec;
        }

        for (int i = 0; i < pieces.size(); i++) {
            InstallPiece piece = (InstallPiece) pieces.get(i);
            if (piece instanceof ActionGroup) {
                Vector nestedPieces = flattenPieces(piece.getVisualChildrenVector());
                for (int j = 0; j < nestedPieces.size(); j++) {
                    flattenedVec.add(nestedPieces.get(j));
                }
            } else {
                flattenedVec.add(piece);
            }
        }

        return flattenedVec;

    }

    private void commitFeatureSelections() {
        // Nothing happens when no enabled CustomizeBundles action is found.
        CustomizeBundlesPanel bp = findFeatureSelectionPanel();
        if (bp != null) {
            bp.commitFeatureSelection();
        }
    }

    public CustomizeBundlesPanel findFeatureSelectionPanel() {
        // Searches the stored pre-install list first, then the installer's own list, which is used
        // when the stored list was left null or does not hold one.
        CustomizeBundlesPanel bp = findFeatureSelectionPanelIn(this.preInstallV);

        if (bp == null) {
            bp = findFeatureSelectionPanelIn(installer.getPreInstallActions());
        }

        return bp;
    }

    private CustomizeBundlesPanel findFeatureSelectionPanelIn(Vector actions) {
        if (actions == null) {
            return null;
        }

        // Only top-level pieces are searched; actions nested in ActionGroups are not. The first
        // enabled CustomizeBundles wins, and Assert.check verifies that its panel is proxied and
        // its proxy is a CustomizeBundlesPanel before the casts.
        Enumeration e = actions.elements();
        while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            if (obj instanceof CustomizeBundles) {
                CustomizeBundles cb = (CustomizeBundles) obj;
                if (cb.isEnabled()) {
                    InstallPanelView panel = cb.getInstallPanel();
                    Assert.check(panel instanceof ProxiedInstallPanel);
                    ZGInstallPanelProxy proxy = ((ProxiedInstallPanel) panel).getProxy();
                    Assert.check(proxy instanceof CustomizeBundlesPanel);
                    return (CustomizeBundlesPanel) proxy;
                }
            }
        }

        return null;
    }

    @Override
    public void startInstall() {

        // Closes any pre-install window, and disables Next, Previous and Help so nothing can be
        // clicked while the install phase starts.
        disposePreInstallWindow();

        InstallNavigator nav = installFrame.getNavigator();
        nav.getNextButton().setEnabled(false);
        nav.getPreviousButton().setEnabled(false);
        nav.getHelpButton().setEnabled(false);

        PhaseDispatcher.INSTANCE.dispatchPhase(4);

        LifeCycleManager.installRollback = true;

        // Feature selections are committed before prepareForInstall and before the progress action
        // runs.
        commitFeatureSelections();

        prepareForInstall();

        // Uninstall with SKIP_UNINSTALL set, or a failed upgrade, goes straight to post-install.
        // So does a run with no install content, unless it is an uninstall without the skip, and
        // with a bundled JRE install option other than 1. Every other case runs the progress
        // phase.
        if (InstallerModeController.isUninstallMode() && isSkipUninstallSet()) {
            runPostInstall();

        } else if (RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode() && InstallerModeController.isUpgradeFailed()) {
            DebugLog.error("Skipping install due to upgrade failure...");

            runPostInstall();

        } else if (!this.hasInstallContent && (!InstallerModeController.isUninstallMode() || isSkipUninstallSet()) && getInstaller().getBundledJREInstall() != 1) {
            // Skip running the progress action if there is no content to be
            // installed.
            runPostInstall();

        } else {
            runInstallPhase(nav);

        }

    }

    /**
     * Run the main install phase by showing the progress panel.
     */
    public void runInstallPhase(InstallNavigator nav) {
        // Hides the help dialog for the length of the install, switches the navigator into install
        // state, and then shows the progress panel. A null progress action shows nothing.
        if (helpDialog != null) {
            helpDialog.setVisible(false);
        }

        nav.enterInstall();

        PhaseDispatcher.INSTANCE.dispatchPhase(3);

        ProgressPanelAction installAction = createProgressAction();
        if (installAction != null) {
            runProgressAction(installAction);
        }
    }

    private ProgressPanelAction createProgressAction() {
        // Make the progress panel and run the install.
        String actionClassName;
        // Without a disk check (uninstall, or maintenance actions 2 and 4) the uninstall progress
        // action is created by class name. With one, the named install progress action is used
        // when Action.isFound reports it. Otherwise an anonymous ProgressPanelAction, titled from
        // the resource bundle, is given the install progress panel class.
        if (!this.diskSpaceAdded) {
            actionClassName = "UninstallProgressAction";
        } else if (!Action.isFound("InstallProgressAction")) {
            // the uninstaller leaves InstallProgressAction out: adding or repairing shows its panel
            ProgressPanelAction installAction = new ProgressPanelAction() {
                public String getVisualNameSelf() {
                    return IAResourceBundle.getValue("InstallProgressConsole.installingStr");
                }
            };
            installAction.setInstallPanelClassName("com.zerog.ia.installer.installpanels.InstallProgressActionPanel");
            return installAction;
        } else {
            actionClassName = "InstallProgressAction";
        }
        return (ProgressPanelAction) Action.createInstance(actionClassName);
    }

    private void runProgressAction(ProgressPanelAction action) {
        // The installer is set before getInstallPanel so the panel is built for it. The proxy is
        // kept as progressPanel, so windowClosing and quitRequested can use its exit dialog.
        action.setInstaller(installer);

        ProxiedInstallPanel actionPanel = (ProxiedInstallPanel) action.getInstallPanel();

        progressPanel = (ProgressActionPanel) actionPanel.getProxy();
        String progressImagePath = null;
        // Outside uninstall mode and with decoration type 1, image option 1 takes the installer's
        // panel image, 2 the dedicated progress image and 3 the image already showing. Option 0,
        // any other option, or other decoration types give no image.
        if (!InstallerModeController.isUninstallMode()) {
            // Get the install progress image path.
            Installer installer = this.getInstaller();
            if (installer.getInstallFrameConfigurator().getDecorationType() == 1 && (InstallerModeController.getGuiUiMode() != 1 || this.installer.getInstallProgressImageOption() != 0)) {
                switch (this.installer.getInstallProgressImageOption()) {
                    case 1:
                        progressImagePath = ZGUtil.makeZipArchivePath(installer.getPanelImagePath(), installer.getPanelImageName());
                        break;
                    case 2:
                        progressImagePath = ZGUtil.makeZipArchivePath(this.installer.getInstallProgressImagePath(), this.installer.getInstallProgressImageName());
                        break;
                    case 3:
                        progressImagePath = currentPanelImagePath;
                        break;
                    default:
                        break;
                }
            }
            // The image is reloaded only when the path changes. Option 3 returns
            // currentPanelImagePath itself, so nothing reloads and panelImage stays as it is,
            // while a null path clears panelImage.
            if (progressImagePath != null) {
                if (!progressImagePath.equals(currentPanelImagePath)) {
                    panelImage = MirebexGraphicsUtil.loadImageScaledFor(progressImagePath, installFrame.getImageHost(), UIMetrics.PANEL_IMAGE_WIDTH, UIMetrics.PANEL_IMAGE_HEIGHT);
                }
            } else {
                progressImagePath = null;
                panelImage = null;
            }

            currentPanelImagePath = progressImagePath;
        }

        // Get the install progress label.  We should get the index and the option
        int labelIndex = -1;
        // Only decoration type 2 selects a label here. Option 2 uses the configured progress label
        // index, and every other option reuses the last panel's defaultLabelIndex; other
        // decoration types pass -1.
        if (installer.getInstallFrameConfigurator().getDecorationType() == 2) {
            switch (this.installer.getInstallProgressLabelOption()) {
                case 2:
                    labelIndex = this.installer.getInstallProgressLabelIndex();
                    break;
                case 3:
                    labelIndex = defaultLabelIndex;
                    break;
                default:
                    labelIndex = defaultLabelIndex;
                    break;
            }
        }

        installFrame.selectLabel(this.installer, labelIndex);

        // Register the panel with the deck
        installPanelDeck.add(actionPanel.getName(), (Component) actionPanel);

        // Makes the next showInstallPanel refresh the navigator once.
        hasCustomizeBundles = true;

        // Show the newly created panel.
        this.showInstallPanel(actionPanel);
    }

    /**
     * This method dispatches the exit phase and then takes
     * care of all the cleanup for exiting the installer.
     */
    @Override
    public void exitInstaller() {
        // Dispatches the exit phase before the frame is hidden and disposed. Any exception from
        // dispose is ignored, so the rest of the cleanup always runs.
        PhaseDispatcher.INSTANCE.dispatchPhase(5);

        installFrame.setVisible(false);
        try {
            installFrame.dispose();
        } catch (Exception dsgnEx) {
        }

        // The lists, install sets, bundles, billboards and host list are emptied, and most are set
        // to null, before System.gc. The installer's post-install list is replaced with a new
        // empty Vector rather than null.
        if (this.postInstallV != null) {
            this.postInstallV.removeAllElements();
            this.postInstallV = null;
        }

        if (installer.getPostInstallActions() != null) {
            installer.getPostInstallActions().removeAllElements();
            installer.setPostInstallActions(new Vector());
        }

        if (installer.installSets != null) {
            installer.installSets.removeAllElements();
            installer.installSets = null;
        }

        if (installer.installBundles != null) {
            installer.installBundles.removeAllElements();
            installer.installBundles = null;
        }

        if (installer.billboards != null) {
            installer.billboards.removeAllElements();
            installer.billboards = null;
        }

        if (installer.getInstallHosts() != null) {
            installer.getInstallHosts().removeAllElements();
        }

        System.gc();
        // A rollback switches into uninstall mode and exits through the uninstaller with code
        // 7000; a normal run exits the installer with 0.
        if (InstallerModeController.isRollbackMode()) {
            InstallerModeController.setUninstallMode(true);

            Uninstaller.getInstance().exit(7000);
        } else
            installer.exit(0);
    }

    /**
     * Show a install panel.  This is for every panel except ConsolePanel so
     * it is always executed in the context of the event dispatch thread.
     */
    private void showInstallPanel(InstallPanelView installPanel) {
        // A null panel, or one whose setupUI returns false, skips straight to the next piece.
        // setupUI receives the shared custom-code proxy.
        try {
            if (installPanel == null || !installPanel.setupUI(this.getCustomCodePanelProxy())) {
                // Just forward this dummy event on.
                runNextInstallPiece();

            } else {
                this.currentPanel = installPanel;
                // Set the background color
                Color installPanelBGColor = installer.getInstallFrameConfigurator().getInstallPanelBackgroundColor();
                // In uninstall mode $INSTALLPANEL_COLOR$ is parsed as a decimal RGB int, so
                // 16777215 gives white. A value that is not a number keeps the configured color.
                if (InstallerModeController.isUninstallMode()) {
                    try {
                        Integer colorInt = new Integer(VariableFacade.getInstance().substitute("$INSTALLPANEL_COLOR$"));
                        installPanelBGColor = new Color(colorInt.intValue());
                    } catch (NumberFormatException nfe) {
                    }
                }

                // A transparent frame gives the panel a background with alpha 0 instead of the
                // configured color.
                if (installer.getInstallFrameConfigurator().getAllowTransparentInstallerFrameUI()) {
                    installPanel.setBackground(new Color(0, 0, 0, 0));
                } else {
                    installPanel.setBackground(installPanelBGColor);
                }

                // Do we need to refresh the panel that has been made or
                // the GenericInstallPanel?
                if (super.currentPiece != null && super.currentPiece.getClass() == com.zerog.ia.installer.actions.InstallPanelAction.class) {
                    // A plain InstallPanelAction's panel is never registered by
                    // registerInstallPanels, so it is added to the deck here before it is shown.
                    this.installPanelDeck.add(installPanel.getName(), (Component) installPanel);
                } else if (installPanel != null && installPanel instanceof ProxiedInstallPanel && super.currentPiece instanceof InstallPanelAction) {
                    // Proxied panels of panel action subclasses are added again, and the deck is
                    // made transparent.
                    this.installPanelDeck.add(installPanel.getName(), (Component) installPanel);
                    ZGUtil.makePanelTransparent(this.installPanelDeck);
                }

                // The generic wait panel keeps the disabled buttons and wait cursor set before
                // showPleaseWaitFor. Every other panel re-enables and shows all three buttons with
                // the default cursor.
                if (installPanel instanceof ProxiedInstallPanel && ((ProxiedInstallPanel) installPanel).getProxy() instanceof GenericInstallPanel) {
                    // Keep buttons and cursor unchanged
                } else {
                    this.enableAllNavigatorButtons(true);
                    this.showAllNavigatorButtons(true);
                    installFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }

                // The install progress panel disables Exit when the installer does not allow
                // cancelling during the install.
                if (installPanel instanceof ProxiedInstallPanel && ((ProxiedInstallPanel) installPanel).getProxy() instanceof InstallProgressActionPanel && !this.installer.isCancelButtonEnabledDuringInstall()) {
                    AAMgr.getInstance().setExitButtonEnabled(false);
                }

                installFrame.setPanelTitle(installPanel.getTitle());

                // Picks the Next label. On the last pre-install panel, or a disk space panel,
                // maintenance actions 1 or 3 use the install label and 2 or 4 the uninstall label.
                // An install with content uses install, or upgrade in upgrade mode. With no
                // content and no post-install pieces it becomes Done, and otherwise stays Next.
                if (super.currentPieceList == this.preInstallV && (this.isLastPanelInSequence(installPanel, super.currentPieceList) || installPanel instanceof CheckDiskSpacePanel)) {
                    if (InstallerModeController.isUninstallMode()) {
                        if (InstallerModeController.getMaintenanceAction() == 1 || InstallerModeController.getMaintenanceAction() == 3) {
                            // Adding or altering: there are panels to finish modifying
                            MnemonicString mnstring = new MnemonicString(InstallNavigator.INSTALL_LABEL);
                            installFrame.getNavigator().getNextButton().setLabel(mnstring.toString());
                            installFrame.getNavigator().getNextButton().setMnemonic(mnstring.getMnemonicChar());

                            // For maintenance action 1, Next is enabled only if
                            // detectCustomizeBundles has found a CustomizeBundles piece.
                            if (InstallerModeController.getMaintenanceAction() == 1) {
                                if (detectCustomizeBundles(super.currentPieceList)) {
                                    installFrame.getNavigator().getNextButton().setEnabled(true);
                                } else {
                                    installFrame.getNavigator().getNextButton().setEnabled(false);
                                }
                            }

                        } else if (InstallerModeController.getMaintenanceAction() == 2 || InstallerModeController.getMaintenanceAction() == 4) {
                            MnemonicString mnstring = new MnemonicString(InstallNavigator.UNINSTALL_LABEL);
                            installFrame.getNavigator().getNextButton().setLabel(mnstring.toString());
                            installFrame.getNavigator().getNextButton().setMnemonic(mnstring.getMnemonicChar());

                            // For maintenance action 2 the same check applies, but
                            // detectCustomizeBundles then only looks at top-level pieces whose
                            // rules pass.
                            if (InstallerModeController.getMaintenanceAction() == 2) {
                                // Enable Next only if there is a customize bundles panel to move to
                                if (this.detectCustomizeBundles(super.currentPieceList)) {
                                    installFrame.getNavigator().getNextButton().setEnabled(true);
                                } else {
                                    installFrame.getNavigator().getNextButton().setEnabled(false);
                                }
                            }

                        }

                    } else if (hasInstallContent) {
                        MnemonicString mnstring = new MnemonicString(InstallNavigator.INSTALL_LABEL);
                        if (RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode()) {
                            mnstring = new MnemonicString(InstallNavigator.UPGRADE_LABEL);
                        }
                        installFrame.getNavigator().getNextButton().setLabel(mnstring.toString());
                        installFrame.getNavigator().getNextButton().setMnemonic(mnstring.getMnemonicChar());

                        if (InstallerModeController.getMaintenanceAction() == 1) {
                            // Enable Next only if there is a customize bundles panel to move to
                            if (this.detectCustomizeBundles(super.currentPieceList)) {
                                installFrame.getNavigator().getNextButton().setEnabled(true);
                            } else {
                                installFrame.getNavigator().getNextButton().setEnabled(false);
                            }
                        }

                    } else if (postInstallV == null || postInstallV.size() == 0) {
                        // With nothing left to run, exit handling is unregistered and Exit is
                        // disabled, so the Done button is the only way forward.
                        this.prepareForExit();
                        installFrame.getNavigator().getExitButton().setEnabled(false);
                        MnemonicString mnstring = new MnemonicString(InstallNavigator.DONE_LABEL);
                        installFrame.getNavigator().getNextButton().setLabel(mnstring.toString());
                        installFrame.getNavigator().getNextButton().setMnemonic(mnstring.getMnemonicChar());
                        installFrame.getNavigator().getNextButton().requestFocus();
                    } else {
                        MnemonicString mnstring = new MnemonicString(InstallNavigator.NEXT_LABEL);
                        installFrame.getNavigator().getNextButton().setLabel(mnstring.toString());
                        installFrame.getNavigator().getNextButton().setMnemonic(mnstring.getMnemonicChar());
                    }
                } else if (super.currentPieceList == this.postInstallV && this.isLastPanelInSequence(installPanel, super.currentPieceList)) {
                    // The last post-install panel also shows Done with Exit disabled. Its mnemonic
                    // is set only in UI mode 2.
                    this.prepareForExit();
                    installFrame.getNavigator().getExitButton().setEnabled(false);
                    MnemonicString mnstring = new MnemonicString(InstallNavigator.DONE_LABEL);
                    installFrame.getNavigator().getNextButton().setLabel(mnstring.toString());
                    if (InstallerModeController.getUiMode() == 2) {
                        installFrame.getNavigator().getNextButton().setMnemonic(mnstring.getMnemonicChar());
                    }
                    installFrame.getNavigator().getNextButton().requestFocus();
                } else if (super.currentPieceList != null) {
                    MnemonicString mnstring = new MnemonicString(InstallNavigator.NEXT_LABEL);
                    installFrame.getNavigator().getNextButton().setLabel(mnstring.toString());
                    if (InstallerModeController.getUiMode() == 2) {
                        installFrame.getNavigator().getNextButton().setMnemonic(mnstring.getMnemonicChar());
                    }
                }

                // One way or another a panel (the first one) has just been
                // displayed, so adjust the state of the previous button.
                if ((super.currentPieceList == this.preInstallV && this.canDisplayPanel(installPanel, super.currentPieceList)) || (super.currentPieceList == this.postInstallV && this.canDisplayPanel(installPanel, super.currentPieceList))) {
                    // canDisplayPanel returns true for the first panel of the current phase,
                    // recording it on the first call, so Previous is disabled there. Later panels
                    // enable it, except the generic wait panel, which leaves it alone.
                    installFrame.getNavigator().getPreviousButton().setEnabled(false);
                } else if (super.currentPieceList != null) {
                    if (installPanel instanceof ProxiedInstallPanel && ((ProxiedInstallPanel) installPanel).getProxy() instanceof GenericInstallPanel) {
                        // Keep buttons and cursor unchanged
                    } else {
                        // Make sure that the button is turned back on
                        installFrame.getNavigator().getPreviousButton().setEnabled(true);
                    }
                }

                // With no current list, the navigator is refreshed. In UI mode 1 with decoration
                // type 1 and no image, the empty panel is shown and the decorations hidden.
                if (super.currentPieceList == null) {
                    installFrame.getNavigator().refresh();
                    if (InstallerModeController.getUiMode() == 1 && panelImage == null && installer.getInstallFrameConfigurator().getDecorationType() == 1) {
                        installPanelDeck.showPanel("EmptyInstallPanel");
                        installFrame.setDecorationVisible(false);
                    }
                } else if ((InstallerModeController.getUiMode() == 1 && installer.getInstallFrameConfigurator().getDecorationType() == 1) && ((panelImage == null && lastPanelImage != null) || (panelImage != null && lastPanelImage == null))) {
                    // Use an empty panel when switching between image and no image.
                    installPanelDeck.showPanel("EmptyInstallPanel");
                }

                // Precedence makes this (hasCustomizeBundles and not uninstall and UI mode 2) or
                // UI mode 1, so in UI mode 1 the navigator is refreshed on every panel.
                if (this.hasCustomizeBundles && (!InstallerModeController.isUninstallMode() && InstallerModeController.getUiMode() == 2) || InstallerModeController.getUiMode() == 1) {
                    installFrame.getNavigator().refresh();

                    // Set the flag so we don't do these side effects again.
                    hasCustomizeBundles = false;
                }

                // lastPanelImage is updated before the frame gets the image, so the next call
                // compares against what is now showing.
                lastPanelImage = panelImage;
                installFrame.setPanelImage(panelImage);

                // The wait panel is always shown under the fixed deck name GenericInstallPanel,
                // and other panels under their own names. In UI mode 1, non-proxied panels are
                // laid out again after being shown.
                if (installPanel instanceof ProxiedInstallPanel && ((ProxiedInstallPanel) installPanel).getProxy() instanceof GenericInstallPanel) {
                    installPanel.invalidate();
                    this.installPanelDeck.showPanel("GenericInstallPanel");

                } else {
                    this.installPanelDeck.showPanel(installPanel.getName());
                    if (InstallerModeController.getUiMode() == 1) {
                        if (!(installPanel instanceof ProxiedInstallPanel)) {
                            installPanel.invalidate();
                            installPanel.validate();
                            installPanel.doLayout();
                        }
                    }
                }

                // The frame is shown on the first displayed panel only. Exit handling is
                // registered then, and the pre-install window is closed after a yield so the two
                // are not visible together.
                if (!installFrame.isVisible()) {
                    installFrame.showFrame();
                    this.registerForExitHandling(true);

                    // Make sure that the preInstallFrame is not visible.  We need
                    // to do this in an extra Thread.yield call because otherwise
                    // there is a chance that they will both be visible due to
                    // thread switching
                    Thread.yield();
                    this.disposePreInstallWindow();
                }

                // Focus goes to nextButton, which after a Previous click is the Previous button.
                Thread.yield();
                nextButton.requestFocus();

                // The accessible name is updated before panelIsDisplayed runs on the panel.
                updateFocusAnnouncement(installPanel);

                // Panel is created and the frame is visible, so this is
                // a really good time to call panelIsDisplayed.
                installPanel.panelIsDisplayed();

                // With contextual help, the help dialog's text and title follow the current panel
                // and are passed as null when the help is not shown. A panel without shown help
                // disables Help and hides the dialog.
                if (this.getInstaller().getUseInstallerHelp() && installer.getContextualHelp() && super.currentPiece instanceof InstallPanelAction) {
                    Help help = ((InstallPanelAction) super.currentPiece).getHelp();
                    if (help != null) {
                        helpDialog.setHelpText(VariableManager.getInstance().substitute(help.getShowHelp() ? help.getHelpText() : null));
                        helpDialog.setHelpTitle(VariableManager.getInstance().substitute(help.getShowHelp() ? help.getTitle() : null));
                    }
                    boolean enabled = help != null && help.getShowHelp();
                    installFrame.getNavigator().getHelpButton().setEnabled(enabled);
                    if (!enabled) {
                        helpDialog.setVisible(false);
                    }
                }

            }

        } catch (RuntimeException e) {
            // Any runtime failure while showing a panel is printed, and the installer moves on to
            // the next piece instead of stopping.
            System.err.println("Error running install panel: " + installPanel.getTitle() + "\n    " + e);
            e.printStackTrace();
            this.runNextInstallPiece();
        }
    }

    /**
     * Method to detect whether Customize Bundles panel action exists in installers' piecelist
     *
     * @param pieceList2 the pieces to search
     * @return whether a Customize Bundles action has been found
     */
    private boolean detectCustomizeBundles(Vector pieceList2) {
        // Only maintenance actions 1 and 2 search; other values return the flag unchanged. Groups
        // are searched by recursion over getAllVisualChildren, and for action 2 only top-level
        // pieces whose rules pass are considered. The result is the customizeBundlesFound field,
        // so a piece found once still counts on later calls.
        if (InstallerModeController.getMaintenanceAction() == 1) {
            // Look for a Customize Bundles action in the pieces
            for (int pieceIndex = 0; pieceIndex < pieceList2.size(); pieceIndex++) {
                InstallPiece piece = (InstallPiece) pieceList2.get(pieceIndex);
                if (piece instanceof ActionGroup) {
                    Vector children = piece.getAllVisualChildren();
                    if (children != null) {
                        for (int sub = 0; sub < children.size(); sub++) {
                            this.detectCustomizeBundles(children);
                        }
                    }
                } else if (piece instanceof CustomizeBundles) {
                    customizeBundlesFound = true;
                }
            }
        } else if (InstallerModeController.getMaintenanceAction() == 2) {
            // Only look at the pieces whose rules pass
            Vector pieces = new Vector();
            if (pieceList2 != null && pieceList2.size() > 0) {
                for (int index = 0; index < pieceList2.size(); index++) {
                    InstallPiece piece = (InstallPiece) pieceList2.get(index);
                    if (piece.checkRulesSelf(null)) {
                        pieces.add(piece);
                    }
                }
            }

            for (int pieceIndex = 0; pieceIndex < pieces.size(); pieceIndex++) {
                InstallPiece piece = (InstallPiece) pieces.get(pieceIndex);
                if (piece instanceof ActionGroup) {
                    Vector children = piece.getAllVisualChildren();
                    if (children != null) {
                        for (int sub = 0; sub < children.size(); sub++) {
                            this.detectCustomizeBundles(children);
                        }
                    }
                } else if (piece instanceof CustomizeBundles) {
                    customizeBundlesFound = true;
                }
            }
        }
        return customizeBundlesFound;
    }

    private void disposePreInstallWindow() {
        // The field is cleared after disposal, so later calls do nothing.
        if (this.preInstallWindow != null) {
            this.preInstallWindow.setVisible(false);
            this.preInstallWindow.dispose();
            this.preInstallWindow = null;
        }
    }

    public static String getInstallPanelImagePath(InstallPanelAction ipa) {
        String installPanelImagePath = null;

        // Option 1 uses the installer's panel image (null without an installer), 2 the action's
        // own path and name, and 3 the image now showing. Option 3 rewrites the action to option 2
        // with the current path, or to option 0 when there is none, so later calls resolve
        // directly. Any other option means no image.
        switch (ipa.getImageOption()) {
            case 1:
                // a null installer is analogous to an empty panel image in the wizard
                if (ipa.getInstaller() == null) {
                    return null;
                }

                installPanelImagePath = ZGUtil.makeZipArchivePath(ipa.getInstaller().getPanelImagePath(), ipa.getInstaller().getPanelImageName());
                break;
            case 2:
                installPanelImagePath = ZGUtil.makeZipArchivePath(ipa.getImagePath(), ipa.getImageName());
                break;
            case 3:
                if (currentPanelImagePath != null) {
                    ipa.setImageOption(2);
                    ipa.setImagePath(currentPanelImagePath);
                    ipa.setImageName("");
                } else {
                    ipa.setImageOption(0);
                }
                installPanelImagePath = currentPanelImagePath;
                break;
            default:
                break;
        }

        return installPanelImagePath;
    }

    public int getInstallPanelLabelIndex(InstallPanelAction ipa) {
        int label = -1;

        // Option 2 takes the action's own index. Option 3 walks backwards through the current list
        // to the nearest earlier panel action with option 2 and takes its index, or -1 if there is
        // none. Other options reuse defaultLabelIndex; for example, [P(option 2, index 4),
        // Q(option 3)] gives Q the index 4.
        switch (ipa.getLabelOption()) {
            case 2:
                label = ipa.getLabelIndex();
                break;
            case 3:

                // Look for panel to set label from
                Object prev = ipa;

                prev = this.findPreviousPiece(super.currentPieceList, (InstallPiece) prev, false);

                while (prev != null) {
                    if (prev instanceof InstallPanelAction && ((InstallPanelAction) prev).getLabelOption() == 2) {

                        label = ((InstallPanelAction) prev).getLabelIndex();
                        break;
                    }
                    prev = this.findPreviousPiece(super.currentPieceList, (InstallPiece) prev, false);
                }
                break;
            default:
                label = defaultLabelIndex;
                break;
        }

        return label;
    }

    public Object getInstallPanelLabelKey(InstallPanelAction ipa) {

        Object key = null;

        // The key is the enclosing Installer or BuildTimeMergeModule, found by climbing visual
        // parents, or else the action's installer. Option 3 does the same from the nearest earlier
        // option-2 panel, and other options reuse labelKey. The owners match those passed to
        // addInstallLabels in initializeLabels.
        switch (ipa.getLabelOption()) {
            case 2:

                InstallPiece cur = ipa.getVisualParent();

                while (cur != null && !(cur instanceof Installer) && !(cur instanceof BuildTimeMergeModule)) {
                    cur = cur.getVisualParent();
                }

                if (cur == null) {
                    cur = ipa.getInstaller();

                }

                key = cur;
                break;
            case 3:

                // Look for panel to set label from
                Object prev = ipa;
                prev = this.findPreviousPiece(super.currentPieceList, (InstallPiece) prev, false);

                while (prev != null) {
                    if (prev instanceof InstallPanelAction && ((InstallPanelAction) prev).getLabelOption() == 2) {

                        // Set up the return value
                        InstallPiece istlr = ((InstallPanelAction) prev).getVisualParent();
                        while (istlr != null && !(istlr instanceof Installer) && !(istlr instanceof BuildTimeMergeModule)) {
                            istlr = istlr.getVisualParent();
                        }

                        if (istlr == null) {
                            istlr = ((InstallPanelAction) prev).getInstaller();
                        }
                        key = istlr;
                        break;
                    }
                    prev = this.findPreviousPiece(super.currentPieceList, (InstallPiece) prev, false);
                }
                break;
            default:
                key = labelKey;
                break;
        }

        return key;
    }

    private boolean firstPieceMatches(Vector pieceList, Object targetPiece) {
        // True when the target is the first piece, or the first piece of a leading group at any
        // depth: [Group[X, Y], Z] matches X but not Y or Z. A null list gives false.
        if (pieceList == null) {
            return false;
        } else {
            if (targetPiece == pieceList.firstElement()) {
                return true;
            } else {
                if (pieceList.firstElement() instanceof ActionGroup) {
                    return this.firstPieceMatches(((ActionGroup) (pieceList.firstElement())).getVisualChildrenVector(), targetPiece);
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Display the given piece: show its panel, or run its action.
     *
     * @param pieceToDisplay The piece to display.
     */
    @Override
    public void displayPiece(InstallPiece pieceToDisplay) {
        // setCurrentPiece can refuse the piece, and then nothing is shown and the title is left as
        // it was.
        installFrame.getNavigator().getNextButton().requestFocus();
        if (!setCurrentPiece(pieceToDisplay)) {
            return;
        }

        // A panel action whose rules pass has its image or label resolved and its panel shown.
        // Failing rules, or a null panel, advance to the next piece.
        if (super.currentPiece instanceof InstallPanelAction) {

            if (((Action) super.currentPiece).checkRulesSelf(null)) {

                // Decoration type 1 uses side images, reloaded only when the path changes or none
                // is loaded. Type 2 uses labels, forgets the image path and selects the label.
                if (installer.getInstallFrameConfigurator().getDecorationType() == 1) {
                    Image tempImage = null;

                    String imagePath = AAMgr.getInstallPanelImagePath((InstallPanelAction) super.currentPiece);

                    if (imagePath != null) {

                        if (!imagePath.equals(currentPanelImagePath) || panelImage == null) {
                            panelImage = MirebexGraphicsUtil.loadImageScaledFor(imagePath, installFrame.getImageHost(), UIMetrics.PANEL_IMAGE_WIDTH, UIMetrics.PANEL_IMAGE_HEIGHT);
                        }

                    } else {

                        panelImage = null;
                    }

                    currentPanelImagePath = imagePath;
                } else if (installer.getInstallFrameConfigurator().getDecorationType() == 2) {

                    currentPanelImagePath = null;

                    defaultLabelIndex = getInstallPanelLabelIndex((InstallPanelAction) super.currentPiece);

                    labelKey = getInstallPanelLabelKey((InstallPanelAction) super.currentPiece);

                    installFrame.selectLabel(labelKey, defaultLabelIndex);
                }

                InstallPanelView panel = ((InstallPanelAction) (super.currentPiece)).getInstallPanel();

                // The maintenance label is hidden while the maintenance panel is shown, and made
                // visible once on the first panel after it, as tracked by maintModeTracked.
                if (super.currentPiece instanceof MaintModeAction) {
                    installFrame.setMaintenanceLabelVisible(false);
                    this.maintModeTracked = false;
                } else if (!this.maintModeTracked) {
                    installFrame.setMaintenanceLabelVisible(true);
                    this.maintModeTracked = true;
                }

                if (panel != null) {
                    this.showInstallPanel(panel);
                } else {
                    this.runNextInstallPiece();
                }
            } else {
                this.runNextInstallPiece();
            }
        } else if (super.currentPiece instanceof InstallConsoleAction) {
            // Console actions are skipped in this GUI flow.
            this.runNextInstallPiece();
        } else if (super.currentPiece instanceof Action) {
            // If there is no install panel then the best thing to do is to treat
            // this InstallPiece like a regular one
            Action currentAction = (Action) (super.currentPiece);

            // Before an action runs, all buttons are disabled so clicks cannot re-enter while it
            // works.
            if (currentAction.checkRulesSelf(null)) {

                // We are leaving before we get a chance to disable, force everything
                // closed
                enableAllNavigatorButtons(false);

                // Run the current action.
                String className = super.currentPiece.getClass().getName();

                // ShowDialogAction runs through installSelf, and it and JumpAction do not advance
                // here. Variable and registry actions run at once and advance. Process actions
                // show the wait panel when waiting for the process or when they ask for it. Other
                // actions show it unless they are a PleaseWaitPanelUser that opts out.
                if (className.equals("com.zerog.ia.installer.actions.ShowDialogAction")) {
                    this.runAction(currentAction, true);
                } else if (className.equals("com.zerog.ia.installer.actions.JumpAction")) {
                    System.err.println("AAMgr: running jump action");
                    this.runAction(currentAction, false);

                } else if (className.equals("com.zerog.ia.installer.actions.EditVariableTable") || className.equals("com.zerog.ia.installer.actions.EditMultipleVariables") || className.equals("com.zerog.ia.installer.actions.GetRegEntry")) {
                    this.runAction(currentAction, false);
                    this.runNextInstallPiece();
                } else if (className.equals("com.zerog.ia.installer.actions.Exec") || className.equals("com.zerog.ia.installer.actions.ExecFile") || className.equals("com.zerog.ia.installer.actions.ExecuteScript") || className.equals("com.zerog.ia.installer.actions.NTServiceController")) {
                    // Check if we should show the wait panel.
                    if (currentAction.getWaitForProcess()) {
                        this.showPleaseWaitFor(currentAction);
                    } else {
                        if (((PleaseWaitPanelUser) currentAction).getShowPleaseWaitPanel()) {
                            this.showPleaseWaitFor(currentAction);
                        } else {
                            this.runAction(currentAction, false);
                            this.runNextInstallPiece();
                        }
                    }
                } else {
                    // An action can "want not to see the wait panel" by
                    // implementing the correct interface.
                    if (currentAction instanceof PleaseWaitPanelUser) {
                        if (((PleaseWaitPanelUser) currentAction).getShowPleaseWaitPanel()) {
                            this.showPleaseWaitFor(currentAction);
                        }
                        // Not waiting, so the pieces go on their way.
                        else {
                            this.runAction(currentAction, false);
                            this.runNextInstallPiece();
                        }
                    }
                    // Otherwise, the PleaseWaitPanel is shown all the time.
                    else {
                        this.showPleaseWaitFor(currentAction);
                    }
                }
            } else {

                this.runNextInstallPiece();
            }
        }

        // Focus and the frame title are refreshed after every branch, including those that have
        // already moved on to another piece.
        if (this.installFrame.getNavigator().getNextButton().isEnabled()) {
            this.installFrame.getNavigator().getNextButton().requestFocus();
        }

        installFrame.setTitle(getFrameTitle());
    }

    /**
     * Collects the jars needed by a custom action, custom rule or signed-jar bundle, extracts
     * matching entries from the running archive next to it, and adds each to the system class
     * loader. Any exception is printed and not rethrown.
     */
    public void verifyAndManageForSignedJars(InstallPiece currentPiece) {
        String dependentJarFile = null;
        CustomActionBase currentAction = null;
        ZipFile zipFile = null;
        // Slot 0 holds the piece's own resource and dependency i goes to slot i+1. Unused slots
        // stay null, so they never equal an entry name.
        String jarsForChecking[] = new String[20];
        Vector dependencies = null;
        if (currentPiece instanceof CustomActionBase) {
            currentAction = (CustomActionBase) currentPiece;
            jarsForChecking[0] = currentAction.getResourceName();
            dependencies = currentAction.getDependencies();
        } else if (currentPiece instanceof CustomRule) {
            CustomRule rule = (CustomRule) currentPiece;
            jarsForChecking[0] = rule.getResourceName();
            dependencies = rule.getDependencies();
        } else if (currentPiece instanceof BundlesSignedJars) {
            BundlesSignedJars signedJar = (BundlesSignedJars) currentPiece;
            if (signedJar.shouldBundleDependentJar()) {
                jarsForChecking[0] = signedJar.getDependentSignedJarForBundling();
            }
        }

        if (dependencies != null && dependencies.size() > 0) {
            for (int index = 0; index < dependencies.size(); index++) {
                DependenciesPropertyData property = (DependenciesPropertyData) dependencies.get(index);
                jarsForChecking[index + 1] = property.getPropertyName();
            }
        }

        Enumeration zipEntriesEnum = null;
        ZipEntry entry = null;
        String pathToUninstall = "";
        File fileToCopyRuleJarFrom = null;

        // The source is uninstaller.jar in the uninstaller location in uninstall mode. Otherwise
        // it sits beside the installer archive: install.jar when running pure, otherwise
        // installer.zip, or Execute.zip on Windows and Mac.
        if (InstallerModeController.isUninstallMode()) {
            pathToUninstall = ZGUtil.getUninstallerLocation();
            fileToCopyRuleJarFrom = new File(pathToUninstall, "uninstaller.jar");
        } else {
            pathToUninstall = new File(ZGUtil.getInstallerZipFilePath()).getParent();
            if (ZGUtil.getRunningPure() == false) {
                if (!ZGUtil.WIN32 && !ZGUtil.MACOS && !ZGUtil.MACOSX) {
                    fileToCopyRuleJarFrom = new File(pathToUninstall, "installer.zip");
                } else {
                    fileToCopyRuleJarFrom = new File(pathToUninstall, "Execute.zip");
                }
            } else {
                fileToCopyRuleJarFrom = new File(pathToUninstall, "install.jar");
            }
        }
        InputStream ruleJarsInStream = null;
        try {
            zipFile = new ZipFile(fileToCopyRuleJarFrom);
            zipEntriesEnum = zipFile.entries();
            String currentEntryName = null;
            FileOutputStream ruleJarsOutStream = null;
            String entryFileName = null;
            while (zipEntriesEnum.hasMoreElements()) {
                entry = (ZipEntry) zipEntriesEnum.nextElement();
                entryFileName = entry.getName();
                // Only non-directory entries ending in .jar or .zip are compared, by exact entry
                // name including any folder prefix. A match is written under pathToUninstall at
                // that same relative name and put on the system class path.
                if (entryFileName.endsWith(".jar") || entryFileName.endsWith(".zip")) {
                    if (!entry.isDirectory()) {
                        for (int fileCount = 0; fileCount < jarsForChecking.length; fileCount++) {
                            if (entryFileName.equals(jarsForChecking[fileCount])) {
                                ruleJarsInStream = zipFile.getInputStream(entry);
                                File ruleJarsFile = new File(pathToUninstall, entry.getName());
                                ruleJarsOutStream = new FileOutputStream(ruleJarsFile);
                                LifeCycleManager.copyStream(ruleJarsInStream, ruleJarsOutStream);
                                ZGUtil.addJarFileToSystemClassLoader(ruleJarsFile);
                                // In uninstall mode and on Mac, the extracted jar's path is also
                                // recorded in signedJarFilesToDelete.
                                if (InstallerModeController.isUninstallMode() || ZGUtil.MACOS || ZGUtil.MACOSX) {
                                    addSignedJarToDelete(ruleJarsFile);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            System.err.println("Error occured while managing signed jars");
            e.printStackTrace();
        }
    }

    private void addSignedJarToDelete(File ruleJar) {
        // The absolute path is added once, and only if it names an existing regular file.
        if (ruleJar.exists() && ruleJar.isFile()) {
            if (!signedJarFilesToDelete.contains(ruleJar.getAbsolutePath())) {
                signedJarFilesToDelete.add(ruleJar.getAbsolutePath());
            }
        }
    }

    private void runAction(Action a, boolean doEvents) {
        // With doEvents true installSelf(false) runs directly; otherwise executeAction runs the
        // action. Exceptions are logged, with a stack trace only in verbose mode, and never reach
        // the caller, which then advances as usual.
        try {
            if (doEvents) {
                a.installSelf(false);
            } else {
                executeAction(a);
            }
        } catch (Exception e) {
            DebugLog.log("Exception occurred while attempting to run:\n    " + a);
            if (DebugLog.isVerbose()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show wait panel and run the next piece when the action is done.
     */
    private void showPleaseWaitFor(Action action) {

        // Sets the wait cursor and binds the action to the generic panel, which showInstallPanel
        // then shows under the GenericInstallPanel name with the buttons left disabled.
        installFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        genericInstallPanel.setAction(action);

        // If no image is loaded and the current piece is the first of its list, the default image
        // is loaded under decoration type 1 so the phase does not start without one.
        if (panelImage == null) {
            if (AAMgr.getInstance().firstPieceMatches(super.currentPieceList, super.currentPiece)) {
                if (installer.getInstallFrameConfigurator().getDecorationType() == 1) {
                    currentPanelImagePath = Installer.defaultPanelImagePath + Installer.defaultPanelImageName;
                    panelImage = MirebexGraphicsUtil.loadImageScaledFor(currentPanelImagePath, installFrame.getImageHost(), UIMetrics.PANEL_IMAGE_WIDTH, UIMetrics.PANEL_IMAGE_HEIGHT);
                }
            }
        }

        AAMgr.getInstance().showInstallPanel(genericInstallPanel.getPanel());
    }

    /**
     * Logic for advancing between panels on the NEXT button.
     */
    @Override
    public boolean advanceToNextPanel(InstallPiece currentPiece) {
        // Scans forward from currentPiece for the next panel action whose rules pass and whose
        // panel accepts setupUI, then sets its background and displays it; refusing panels are
        // skipped. A jump action whose rules pass jumps when its label exists, else scanning
        // continues, and other pieces are passed over.
        boolean readyForNext = true;
        InstallPiece nextPiece = currentPiece;
        while ((nextPiece = this.findNextPiece(super.currentPieceList, nextPiece)) != null) {
            if (nextPiece instanceof InstallPanelAction) {
                if (((Action) nextPiece).checkRulesSelf(null)) {
                    InstallPanelView theNextPanel = ((InstallPanelAction) nextPiece).getInstallPanel();
                    if (theNextPanel == null || !theNextPanel.setupUI(this.getCustomCodePanelProxy())) {
                        continue;
                    }
                    Color installPanelBGColor = installer.getInstallFrameConfigurator().getInstallPanelBackgroundColor();
                    if (InstallerModeController.isUninstallMode()) {
                        try {
                            Integer colorInt = new Integer(VariableFacade.getInstance().substitute("$INSTALLPANEL_COLOR$"));
                            installPanelBGColor = new Color(colorInt.intValue());
                        } catch (NumberFormatException nfe) {
                        }
                    }
                    theNextPanel.setBackground(installPanelBGColor);
                    this.displayPiece(nextPiece);
                    break;
                }
            } else if (nextPiece instanceof iJumpAction) {
                if ((nextPiece).checkRulesSelf(null)) {
                    JumpLabel label = ((iJumpAction) nextPiece).getPreviousJumpLabel();
                    boolean pieceFind = hasJumpLabel(label);
                    if (!pieceFind) {
                        continue;
                    }
                    jumpToLabel(label);
                    break;
                }
            }
        }
        // At the end of the list, a ShowDialogAction goes to handleLastDialogPiece. Otherwise the
        // current panel is set up again with Previous disabled and Next and Exit enabled, and true
        // is returned in every path.
        if (nextPiece == null) {
            if (currentPiece.getClass().getName().equals("com.zerog.ia.installer.actions.ShowDialogAction")) {
                this.handleLastDialogPiece(currentPiece);
            } else if (super.currentPieceList == this.preInstallV) {
                // Empty panel last
                InstallPiece piece = currentPiece;
                if (piece instanceof InstallPanelAction) {
                    InstallPanelView theNextPanel = ((InstallPanelAction) piece).getInstallPanel();
                    if (theNextPanel != null && theNextPanel.setupUI(this.getCustomCodePanelProxy())) {
                        Color installPanelBGColor = installer.getInstallFrameConfigurator().getInstallPanelBackgroundColor();
                        if (InstallerModeController.isUninstallMode()) {
                            try {
                                Integer colorInt = new Integer(VariableFacade.getInstance().substitute("$INSTALLPANEL_COLOR$"));
                                installPanelBGColor = new Color(colorInt.intValue());
                            } catch (NumberFormatException nfe) {
                            }
                        }
                        theNextPanel.setBackground(installPanelBGColor);
                        installFrame.getNavigator().getPreviousButton().setEnabled(false);
                        installFrame.getNavigator().getNextButton().setEnabled(true);
                        installFrame.getNavigator().getExitButton().setEnabled(true);
                        installFrame.setVisible(true);
                        readyForNext = true;
                    }
                }
            } else if (super.currentPieceList == this.postInstallV) {
                // Empty panel last
                InstallPiece piece = currentPiece;
                if (piece instanceof InstallPanelAction) {
                    InstallPanelView theNextPanel = ((InstallPanelAction) piece).getInstallPanel();
                    if (theNextPanel != null && theNextPanel.setupUI(this.getCustomCodePanelProxy())) {
                        Color installPanelBGColor = installer.getInstallFrameConfigurator().getInstallPanelBackgroundColor();
                        if (InstallerModeController.isUninstallMode()) {
                            try {
                                Integer colorInt = new Integer(VariableFacade.getInstance().substitute("$INSTALLPANEL_COLOR$"));
                                installPanelBGColor = new Color(colorInt.intValue());
                            } catch (NumberFormatException nfe) {
                            }
                        }
                        theNextPanel.setBackground(installPanelBGColor);
                        installFrame.getNavigator().getPreviousButton().setEnabled(false);
                        installFrame.getNavigator().getNextButton().setEnabled(true);
                        installFrame.getNavigator().getExitButton().setEnabled(true);
                        installFrame.setVisible(true);
                        readyForNext = true;
                    }
                }
            }
        }
        return readyForNext;
    }

    public void installProgressComplete() {
        // Maps status 96, 97 and 98 to FATAL_ERROR, NONFATAL_ERROR and WARNING, and any other
        // value to SUCCESS. The result is stored in INSTALL_SUCCESS before post-install starts, so
        // post-install panels can read the outcome.
        int status = IAStatusLog.getInstance().getInstallationStatus();
        String statusStr = "";
        switch (status) {
            case 96:
                statusStr = "FATAL_ERROR";
                break;
            case 97:
                statusStr = "NONFATAL_ERROR";
                break;
            case 98:
                statusStr = "WARNING";
                break;
            default:
                statusStr = "SUCCESS";
                break;
        }
        VariableFacade.getInstance().setVariable("INSTALL_SUCCESS", statusStr);
        runPostInstall();
    }

    /**
     * This and the next two setters do nothing until initAAMgr has created the frame.
     */
    public void setNextButtonEnabled(boolean b) {
        if (this.installFrame != null) {
            installFrame.getNavigator().getNextButton().setEnabled(b);
        }
    }

    public void setPreviousButtonEnabled(boolean b) {
        if (this.installFrame != null) {
            installFrame.getNavigator().getPreviousButton().setEnabled(b);
        }
    }

    public void setExitButtonEnabled(boolean b) {
        if (this.installFrame != null) {
            installFrame.getNavigator().getExitButton().setEnabled(b);
        }
    }

    /**
     * Whether no further enabled install panel follows the current piece.
     */
    private boolean isLastPanelInSequence(InstallPanelView panel, Vector currentPieceList) {
        // Walks forward from the current piece with getNextPiece, descending into groups whose
        // rules pass to their first child. It returns false at the first rule-passing panel action
        // that is not a disk check. The wait panel and the maintenance panel are never last, and
        // in rollback mode the walk is skipped and true is returned.
        if (currentPieceList == null) {
            return false;
        }

        if (panel instanceof ProxiedInstallPanel && ((ProxiedInstallPanel) panel).getProxy() instanceof GenericInstallPanel) {
            return false;
        } else {
            InstallPiece current = super.currentPiece;
            Object last = null;

            if (current instanceof MaintModeAction) {
                return false;
            }

            while (current != null && !InstallerModeController.isRollbackMode()) {

                current = getNextPiece(current);

                // Descend into enabled groups
                while (!isPieceSkipped(current) && hasVisualChildren(current)) {
                    current = (InstallPiece) current.getVisualChildrenVector().firstElement();
                }

                if (!isPieceSkipped(current) && current instanceof InstallPanelAction && !(current instanceof CheckDiskSpace)) {
                    return false;
                }
            }

            return true;
        }
    }

    private boolean isPieceSkipped(InstallPiece piece) {
        return ((piece == null || !piece.checkRulesSelf(null)));
    }

    private boolean hasVisualChildren(InstallPiece piece) {
        return (piece.getVisualChildrenVector() != null && piece.getVisualChildrenVector().size() > 0);
    }

    /**
     * Whether the panel is the first one shown in its phase, in which case
     * the previous button is disabled.
     */
    private boolean canDisplayPanel(InstallPanelView theInstallPanel, Vector currentPieceList) {
        // Returns whether the panel is the first of its phase. The first pre-install panel seen is
        // remembered and only it gets true. In auto mode with a maintenance action, a remembered
        // maintenance panel is replaced by the new one. The first post-install panel is remembered
        // the same way and switches the navigator into post-install state.
        if (currentPieceList == null) {
            return true;
        } else if (theInstallPanel instanceof ProxiedInstallPanel && ((ProxiedInstallPanel) theInstallPanel).getProxy() instanceof GenericInstallPanel) {
            return false;
        } else if (currentPieceList == this.preInstallV) {
            if (this.firstPreInstallPanel == null) {
                this.firstPreInstallPanel = theInstallPanel;
                return true;
            } else if (this.firstPreInstallPanel == theInstallPanel) {
                return true;
            } else if (InstallerModeController.isAutoMode() && InstallerModeController.getMaintenanceAction() != 0 && ((ProxiedInstallPanel) this.firstPreInstallPanel).getProxy().getAction() instanceof MaintModeAction) {
                // Set the new firstPanel to currentPanel so we can go back to the CustomizeBundlePanel
                this.firstPreInstallPanel = theInstallPanel;
                return true;
            } else {
                return false;
            }
        } else {
            if (this.firstPostInstallPanel == null) {
                this.firstPostInstallPanel = theInstallPanel;
                // Once we are at the first PostInstallPanel
                installFrame.getNavigator().enterPostInstall();
                installFrame.getNavigator().getNextButton().requestFocus();

                if (lastPanelImage == null && InstallerModeController.getGuiUiMode() == 1 && installer.getInstallFrameConfigurator().getDecorationType() == 1) {
                    installPanelDeck.showPanel("EmptyInstallPanel");
                    installFrame.setDecorationVisible(true);
                }

                return true;
            } else {
                return this.firstPostInstallPanel == theInstallPanel;
            }
        }
    }

    /**
     * Synchronized on the manager, like actionPerformed, which calls it, so button events are
     * handled one at a time.
     */
    public synchronized void clickNextButton() {
        try {
            // The current panel may refuse to continue.
            if (super.currentPiece instanceof InstallPanelAction) {
                // The current panel can veto the move through okToContinue, and then nothing
                // changes.
                if (!((InstallPanelAction) super.currentPiece).getInstallPanel().okToContinue()) {
                    return;
                }
            }

            // Disable all the buttons, otherwise there are too many reentrancy issues
            enableAllNavigatorButtons(false);

            // Next becomes the button that showInstallPanel focuses afterwards.
            this.nextButton = installFrame.getNavigator().getNextButton();

            // Replay variables are recorded for the panel being left. When the install-set panel
            // leads on to customizing, customizeRequested makes the customize panel skip its own
            // recording once. Any other panel clears the flag.
            if ((Action) super.currentPiece instanceof ChooseInstallSetAction) {
                if (((ChooseInstallSetAction) super.currentPiece).getCustomize()) {
                    // The customize panel follows; do not record it again there.
                    this.customizeRequested = true;
                    this.registerReplayPanelVariables();
                } else {
                    // Record the install set choice
                    this.registerReplayPanelVariables();
                }

            } else if ((Action) super.currentPiece instanceof CustomizeBundles) {
                // Only record the customize bundles panel if it was not just
                // requested from the install set panel.
                if (this.customizeRequested == false) {
                    this.registerReplayPanelVariables();
                } else {
                    // Reset the request so that going to the bundles panel
                    // again would not be skipped as a result.
                    this.customizeRequested = false;
                }
            } else {
                // Record the current piece variables
                this.registerReplayPanelVariables();
                this.customizeRequested = false;
            }

            // Now actually do what the next button is supposed to do.
            this.runNextInstallPiece();

        } catch (RuntimeException e) {
            // On failure the buttons are re-enabled and navigation still moves forward.
            System.err.println("Error during installer execution (NEXT):\n    " + e);
            e.printStackTrace();

            // Restore the buttons and keep on going.
            enableAllNavigatorButtons(true);
            this.runNextInstallPiece();
        }
    }

    /**
     * Mirrors clickNextButton: the panel may veto through okToGoPrevious. Otherwise its replay
     * variables are recorded, the previous piece runs, and focus later lands on the Previous
     * button.
     */
    public synchronized void clickPreviousButton() {
        try {
            if (super.currentPiece instanceof InstallPanelAction) {
                if (!((InstallPanelAction) super.currentPiece).getInstallPanel().okToGoPrevious()) {
                    return;
                }

            }

            // Disable all the buttons, otherwise there are too many reentrancy issues
            enableAllNavigatorButtons(false);
            this.nextButton = this.installFrame.getNavigator().getPreviousButton();
            this.registerReplayPanelVariables();

            this.runPreviousInstallPiece();

        } catch (RuntimeException e) {
            System.err.println("Error during installer execution (PREV):\n    " + e);
            e.printStackTrace();

            // Restore the buttons and keep on going back.
            enableAllNavigatorButtons(true);
            this.runPreviousInstallPiece();
        }
    }

    /**
     * The Help button is not affected, here or in showAllNavigatorButtons.
     */
    public void enableAllNavigatorButtons(boolean b) {
        if (this.installFrame != null) {
            installFrame.getNavigator().getNextButton().setEnabled(b);
            installFrame.getNavigator().getPreviousButton().setEnabled(b);
            installFrame.getNavigator().getExitButton().setEnabled(b);
        }
    }

    public void showAllNavigatorButtons(boolean b) {
        if (this.installFrame != null) {
            installFrame.getNavigator().getNextButton().setVisible(b);
            installFrame.getNavigator().getPreviousButton().setVisible(b);
            installFrame.getNavigator().getExitButton().setVisible(b);
        }
    }

    /**
     * @return The current Install frame being built.
     */
    public InstallFrame getAAFrame() {
        return this.installFrame;
    }

    public void showWaitCursor(boolean showWaitCursor) {
        // Only UI modes 1 and 2 change the cursor; other modes leave it alone.
        if (InstallerModeController.getUiMode() == 1 || InstallerModeController.getUiMode() == 2) {
            if (showWaitCursor) {
                installFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            } else {
                installFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    public CustomCodePanelProxy getCustomCodePanelProxy() {
        // Created on first use from the installer and new access helpers, then shared by every
        // panel's setupUI.
        if (CustomCodePanelProxy == null)
            CustomCodePanelProxy = new CustomCodePanelProxy(installer, new GuiAccessImpl(), new ResourceAccessImpl(), new SystemAccessImpl(), new InstallerAccessImpl(installer));
        return CustomCodePanelProxy;
    }

    public synchronized void actionPerformed(ActionEvent e) {
        // Events are dropped entirely while resuming. Exit, Previous and Next act only when
        // enabled. The hidden button runs the next piece with no checks, Help shows the dialog,
        // and the dialog's close button hides it.
        Component source = (Component) e.getSource();

        if (this.isResumeInstall()) {
            return;
        }

        NavigatorButton initialP = installFrame.getNavigator().getExitButton();
        NavigatorButton preP = installFrame.getNavigator().getPreviousButton();
        NavigatorButton nextP = installFrame.getNavigator().getNextButton();
        MnemonicString mnstring = new MnemonicString(InstallNavigator.INSTALL_LABEL);
        // nextLabelMatched records whether the source, a navigator or AWT button, carries the
        // install label, ignoring case.
        if (source instanceof NavigatorButton) {
            // Mark whether the button carries the install label
            if (((NavigatorButton) source).getLabel().equalsIgnoreCase(mnstring.toString())) {
                nextLabelMatched = true;
            } else {
                nextLabelMatched = false;
            }
        } else if (source instanceof java.awt.Button) {
            if (((java.awt.Button) source).getLabel().equalsIgnoreCase(mnstring.toString())) {
                nextLabelMatched = true;
            } else {
                nextLabelMatched = false;
            }
        } else {
            nextLabelMatched = false;
        }
        // A second Exit press while the exit dialog is up only beeps.
        if (source == initialP && initialP.isEnabled()) {
            if (!this.exitDialogShowing) {
                this.showExitDialog();
            } else {
                // Beep, since an exit dialog is already up.
                Toolkit.getDefaultToolkit().beep();
            }
        } else if (source == preP && preP.isEnabled()) {
            this.clickPreviousButton();
        } else if (source == nextP && nextP.isEnabled()) {
            this.clickNextButton();
        } else if (source == AAMgr.secretNextEventNotificationSource) {

            this.runNextInstallPiece();
        } else if (source == installFrame.getNavigator().getHelpButton()) {
            helpDialog.setVisible(true);
        } else if (helpDialog != null && source != null && helpDialog.getCloseButton() == source) {
            helpDialog.setVisible(false);
        }
    }

    private void createHelpDialog() {
        // The close button reports to actionPerformed. Without contextual help, the installer-wide
        // help text and title are set once here; with it, showInstallPanel sets them for each
        // panel.
        helpDialog = MirebexSwingComponentFactory.createHelpDialog(installFrame, false, this.getInstaller().getHtmlHelp());
        helpDialog.getCloseButton().addActionListener(this);
        ((MirebexButton) helpDialog.getCloseButton()).setEnabled(true);
        ((MirebexButton) helpDialog.getCloseButton()).applyMnemonic();
        if (!installer.getContextualHelp()) {
            helpDialog.setHelpText(VariableManager.getInstance().substitute(this.installer.getHelp().getHelpText()));
            helpDialog.setHelpTitle(VariableManager.getInstance().substitute(this.installer.getHelp().getTitle()));
        }
        helpDialog.setVisible(false);
    }

    public void showExitDialog() {
        // no exit dialog while the exit dialog is up
        this.exitDialogShowing = true;
        // exitDialogShowing guards against reentry from actionPerformed and quitRequested until
        // the end of this method. When Next shows Done, Exit acts as Next and finishes instead of
        // asking. Otherwise the manager beeps if the frame is not active and showing, and opens
        // the exit dialog unless resuming. With no current list nothing is shown.
        if (super.currentPieceList != null) {
            NavigatorButton next = this.installFrame.getNavigator().getNextButton();
            // If all actions are finished, the next button carries the
            // done label; in this case run the finishing action instead.
            if (next != null && next.getLabel().equals(new MnemonicString(InstallNavigator.DONE_LABEL).toString())) {
                this.clickNextButton();
            } else {
                if (this.isInstallFrameActive() && installFrame.isVisible() && installFrame.isShowing()) {

                } else {
                    // Beep to draw attention when the frame is not in front.
                    Toolkit.getDefaultToolkit().beep();
                }

                if (!this.isResumeInstall()) {
                    new ExitDialog().setVisible(true);
                }
            }
        }
        this.exitDialogShowing = false;
    }

    public void aboutRequested() {
    }

    public void openDocumentRequested(File file) {
    }

    public void printDocumentRequested(File file) {
    }

    public void quitRequested() {
        // If we have a quit approval listener list then allow
        // them to jump in (ex. from a service thread).
        if (this.quitApprovalListeners != null) {
            // Each approval listener is asked in order, and the first refusal or exception beeps
            // and cancels the quit. Then, with no current list but a progress panel, the progress
            // panel's exit dialog is used; otherwise the normal one opens unless already showing.
            int listeners = this.quitApprovalListeners.size();
            for (int i = 0; i < listeners; i++) {
                try {
                    QuitApprovalListener next = (QuitApprovalListener) this.quitApprovalListeners.elementAt(i);
                    if (next.quitApprovalRequested() == false) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
        }

        // They were all OK with the quit, so show the exit dialog.
        if (super.currentPieceList == null && this.progressPanel != null) {
            this.progressPanel.showExitDialog();
        } else if (!this.exitDialogShowing) {
            this.showExitDialog();
        }

    }

    /**
     * Allow additional listeners who want to have a chance to agree, or not agree to the
     * shutdown of the installer (ex. a service may have it's shutdown vetoed during a call to
     * "stop").
     */
    public synchronized void addZGQuitApprovalListener(QuitApprovalListener zgqal) {
        // The list is created lazily.
        if (this.quitApprovalListeners == null) {
            this.quitApprovalListeners = new Vector();
        }

        // Each listener is kept once, in the order added; the list is created on the first add.
        if (!this.quitApprovalListeners.contains(zgqal)) {
            this.quitApprovalListeners.addElement(zgqal);
        }
    }

    public void removeZGQuitApprovalListener(QuitApprovalListener zgqal) {
        if (quitApprovalListeners != null) {
            this.quitApprovalListeners.removeElement(zgqal);
        }
    }

    public void prepareForExit() {
        // Unregisters from ExitHandlerRegistry. showInstallPanel registers the manager when the
        // frame first appears, and releases it when Done is reached.
        this.registerForExitHandling(false);
    }

    private void registerForExitHandling(boolean registerForExiting) {
        if (registerForExiting) {
            ExitHandlerRegistry.getInstance().register(this);
        } else {
            ExitHandlerRegistry.getInstance().unregister(this);
        }
    }

    /**
     * @see WindowListener#windowActivated(WindowEvent)
     */
    public void windowActivated(WindowEvent e) {
        setInstallFrameActive(true);
    }

    /**
     * @see WindowListener#windowDeactivated(WindowEvent)
     */
    public void windowDeactivated(WindowEvent e) {
        setInstallFrameActive(false);
    }

    /**
     * @see WindowListener#windowDeiconified(WindowEvent)
     */
    public void windowDeiconified(WindowEvent e) {
        setInstallFrameActive(true);
        // After the frame is restored, a help dialog that was open is shown again.
        if (helpDialog != null && helpDialog.isVisible()) {
            helpDialog.setVisible(true);
        }
    }

    /**
     * @see WindowListener#windowIconified(WindowEvent)
     */
    public void windowIconified(WindowEvent e) {
        setInstallFrameActive(false);
    }

    /**
     * Close the install frame window.
     *
     * @see WindowListener#windowClosing(WindowEvent)
     */
    public void windowClosing(java.awt.event.WindowEvent e) {
        // While the progress panel is active, closing the window opens its exit dialog only if
        // cancelling during the install is allowed, and is ignored otherwise.
        if (this.progressPanel != null) {
            if (this.installer.isCancelButtonEnabledDuringInstall()) {
                progressPanel.showExitDialog();
            }
        } else {
            showExitDialog();
        }
    }

    /**
     * @see WindowListener#windowClosed(WindowEvent)
     */
    public void windowClosed(java.awt.event.WindowEvent event) {
    }

    /**
     * @see WindowListener#windowOpened(WindowEvent)
     */
    public void windowOpened(java.awt.event.WindowEvent event) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {

        // Entering the Exit button while Ctrl or Alt and Shift are held opens the version dialog.
        // The key state comes from keyPressed and keyReleased on the navigator buttons.
        if (this.altOrCtrlDown && this.shiftDown) {
            this.showVersionDialog();
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        // Ctrl and Alt share one flag, so either one counts together with Shift for the version
        // dialog.
        if (code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT) {
            this.altOrCtrlDown = true;
        } else if (code == KeyEvent.VK_SHIFT) {
            this.shiftDown = true;
        }
    }

    public void keyReleased(KeyEvent e) {
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT) {
            this.altOrCtrlDown = false;
        } else if (code == KeyEvent.VK_SHIFT) {
            this.shiftDown = false;
        } else if (code == KeyEvent.VK_ESCAPE) {
            this.showExitDialog();
        }
    }

    private boolean altOrCtrlDown = false;
    private boolean shiftDown = false;
    /**
     * Static, so only one version dialog can be open at a time.
     */
    private static boolean aboutDialogShowing = false;

    public boolean isInstallFrameActive() {
        return installFrameActive;
    }

    public void setInstallFrameActive(boolean b) {
        installFrameActive = b;
    }

    private void showVersionDialog() {
        // Returns at once if a version dialog is already open.
        if (AAMgr.aboutDialogShowing) {
            return;
        } else {
            AAMgr.aboutDialogShowing = true;
        }

        String lineSep = System.getProperty("line.separator");
        String copyrights = Installer.getIACopyright();

        // The message is built from the script build info, the build date and the script and build
        // identifiers supplied by Installer and ProgressMonitor.
        String message = "This installer was built using:" + "\n" + "InstallAnywhere " + Installer.getScriptBuildInfo() + "\n" + "Date: " + Installer.getDateString() + "\n" + "License ID: " + ProgressMonitor.getScriptIdentifier() + "\n" + "Build ID: " + ProgressMonitor.getBuildIdentifier();

        final iStandardDialog dialog = DialogFactory.showDialogInFrame((Frame) installFrame, "InstallAnywhere Version Info", copyrights, message);

        dialog.setAlertLevel(2);

        dialog.setDefaultButtonLabel(IAResourceBundle.getValue("FolderSelectDialog.okStr"));
        dialog.setCancelButtonLabel(IAResourceBundle.getValue("FolderSelectDialog.cancelStr"));

        // Closing the dialog and pressing either button both reset the open flag and the modifier
        // state, so the next hover needs the keys pressed again.
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent ev) {
                dialog.setVisible(false);
                dialog.dispose();
                AAMgr.aboutDialogShowing = false;
                altOrCtrlDown = false;
                shiftDown = false;
            }

        });

        dialog.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
                dialog.dispose();
                AAMgr.aboutDialogShowing = false;
                altOrCtrlDown = false;
                shiftDown = false;
            }

        });

        dialog.setVisible(true);
    }

    /**
     * Register the replay variables of the current panel.
     */
    private void registerReplayPanelVariables() {
        ReplayVariableManager rvm = ReplayVariableManager.getInstance();

        // Only panel actions have replay variables, and they are registered under the panel's
        // title.
        if (super.currentPiece instanceof InstallPanelAction) {
            rvm.register(((InstallPanelAction) super.currentPiece).getReplayVariables(), ((InstallPanelAction) super.currentPiece).getTitle());
        }
    }

    private void updateFocusAnnouncement(final InstallPanelView thePanel) {
        // The Next button's accessible name becomes title, period, description and label: Welcome,
        // Intro and Next give "Welcome. Intro Next". After 5000 ms a focus listener is added that
        // restores the plain label when focus leaves; the previous listener is removed first.
        final NavigatorButton button = installFrame.getNavigator().getNextButton();
        String accessibleLabel = thePanel.getTitle() + ". " + thePanel.getAccessibleDescription() + " " + button.getLabel();

        button.getAccessibleContext().setAccessibleName(accessibleLabel);

        if (this.focusListener != null) {
            ((JButton) button).removeFocusListener(this.focusListener);
        }

        this.focusListener = new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                button.getAccessibleContext().setAccessibleName(button.getLabel());
            }

        };

        this.helpTimer.cancel();
        this.helpTimer = new Timer();
        this.helpTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                ((JButton) button).addFocusListener(focusListener);
                // This cancels only the task, so it runs once; the timer itself is cancelled on
                // the next call.
                this.cancel();
            }

        }, 5000);
    }

    public Component getKeyboardTarget() {
        return (Component) this.installFrame;
    }

    public BidiButtonProvider getNavigator() {
        // The navigator must be a ButtonBarPanel, or the cast fails.
        return (ButtonBarPanel) installFrame.getNavigator();
    }

    public BidiButtonProvider getButtonProvider() {
        // Returns the current panel's proxy when it provides bidi buttons, and null for
        // non-proxied panels, other proxies or before any panel is shown.
        if (this.currentPanel != null) {
            if (this.currentPanel instanceof ProxiedInstallPanel) {
                ZGInstallPanelProxy proxy = ((ProxiedInstallPanel) currentPanel).getProxy();
                if (proxy != null && proxy instanceof BidiButtonProvider) {
                    return (BidiButtonProvider) proxy;
                }
            }
        }
        return null;
    }

    public String getFrameTitle() {
        // Uninstall titles come from variables, which depend on the maintenance setting; installer
        // titles come from the installer info. It depends only on the installer and the mode, so
        // initAAMgr can call it before the frame exists.
        String title = null;
        if (InstallerModeController.isUninstallMode()) {
            if (maintModeEnabled == false) {
                title = VariableFacade.getInstance().substitute("$UNINSTALLER_TITLE$");
            } else {
                title = VariableFacade.getInstance().substitute("$MAINTMODE_TITLE$");
            }
        } else {
            title = this.installer.getInstallerInfoData().getInstallerTitle();
        }
        return title;
    }

    /**
     * Number of install labels registered with the frame so far.
     */
    private int labelCount = 0;

    private void initializeLabels() {
        // labelCount is the running label offset. Installer labels are added first with offset -1;
        // then pre-install indexes, the progress index unless its option is 3, and post-install
        // indexes are collected, each new distinct index adding one. Pre-install indexes 0, 0, 2
        // and progress index 1 give labelCount 3.
        labelCount = 0;
        installFrame.addInstallLabels(this.installer, this.installer.getOrderedInstallLabels(), -1);
        Vector labelIndexesV = new Vector();
        collectLabelIndexes(installer.getPreInstallActions(), labelIndexesV);
        int defIndex = this.installer.getInstallProgressLabelIndex();
        if (this.installer.getInstallProgressLabelOption() != 3) {
            if (!labelIndexesV.contains(new Integer(defIndex))) {
                labelIndexesV.add(new Integer(defIndex));
                labelCount++;
            }
        }
        collectLabelIndexes(installer.getPostInstallActions(), labelIndexesV);
        installFrame.finishInstallLabels();
    }

    private void collectLabelIndexes(Vector pieces, Vector indexesFound) {
        // Option-3 panels are not counted because they inherit an earlier panel's label. With
        // maintenance action 0, a merge module registers its resolved labels at offset labelCount
        // and advances it by its label count. Groups are searched recursively.
        for (int i = 0; i < pieces.size(); i++) {
            InstallPiece piece = (InstallPiece) pieces.get(i);
            if (piece instanceof InstallPanelAction) {
                InstallPanelAction ipa = (InstallPanelAction) piece;
                int index = ipa.getLabelIndex();
                if (ipa.getLabelOption() != 3) {
                    if (!indexesFound.contains(new Integer(index))) {
                        indexesFound.add(new Integer(index));
                        labelCount++;
                    }
                }
            } else if (piece instanceof BuildTimeMergeModule && (InstallerModeController.getMaintenanceAction() == 0)) {
                BuildTimeMergeModule imb = (BuildTimeMergeModule) piece;
                installFrame.addInstallLabels(imb, imb.getResolvedInstallLabels(), labelCount);
                labelCount += imb.getInstallLabels().size();
            } else if (piece instanceof ActionGroup) {
                Vector vector = ((ActionGroup) piece).getVisualChildrenVector();
                if (vector != null) {
                    collectLabelIndexes(vector, indexesFound);
                }
            }
        }
    }

    public boolean isSkipUninstallSet() {
        // Reads SKIP_UNINSTALL as a BooleanVariable; when the variable is not set the answer is
        // false.
        BooleanVariable thisVar = (BooleanVariable) VariableManager.getInstance().getVariable("SKIP_UNINSTALL");
        if (thisVar != null) {
            return thisVar.getBoolean();
        }
        return false;

    }

    public void setResumeInstall(boolean b) {
        this.resumeInstall = b;
    }

    public boolean isResumeInstall() {
        return resumeInstall;
    }

    public CheckDiskSpace getCheckDiskSpace() {
        return this.diskSpaceAction;
    }

    // =========================================================================
    // Private Variables
    // =========================================================================

    /**
     * The reference to the Installer object.
     */
    private Installer installer;

    /**
     * Set when the install-set panel asks for customizing, so the customize panel that follows
     * does not record its replay variables a second time.
     */
    private boolean customizeRequested = false;

    /**
     * Selectors for storePieces and addInstallPiece; any value other than PRE_INSTALL is treated
     * as post-install.
     */
    public static final int POST_INSTALL = 0x02;
    public static final int PRE_INSTALL = 0x01;

    /**
     * Reference to the {@link CheckDiskSpace} action object.
     */
    private CheckDiskSpace diskSpaceAction;

    /**
     * Reference to the {@link InstallFrame}.
     */
    private InstallFrame installFrame;

    /**
     * Reference to the generic installation panel.
     */
    private final GenericInstallPanel genericInstallPanel = new GenericInstallPanel();

    /**
     * The progress panel action.
     */
    private ProgressActionPanel progressPanel;

    /**
     * Cached proxy handed to custom code panels.
     */
    private CustomCodePanelProxy CustomCodePanelProxy = null;

    /**
     * The installPanelDeck.
     */
    private PanelDeck installPanelDeck;

    /**
     * First pre-install panel tracking
     */
    private InstallPanelView firstPreInstallPanel = null;

    /**
     * First post-install panel tracking
     */
    private InstallPanelView firstPostInstallPanel = null;

    /**
     * A list Object listeners that "vote" as to whether it is OK to quit the installer.
     */
    private Vector quitApprovalListeners = null;

    /**
     * Flag to track if the InstallFrame is active or not.
     */
    private boolean installFrameActive = true;
    /**
     * Public flag read by quitRequested and actionPerformed; showExitDialog sets it only while it
     * runs.
     */
    public boolean exitDialogShowing = false;

}
