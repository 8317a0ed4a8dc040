/*
 * Loads a user-supplied class by name, checks that it implements CustomCodeAction, and passes
 * install, time-estimate and uninstall calls on to that object. At install time it hands static
 * installer and uninstaller proxies to CustomCodeAction, may show a modal please-wait dialog, and
 * registers the loaded object with the rollback and cancel managers when it implements those
 * interfaces. It then records a CustomActionResource for the uninstaller. At uninstall time a
 * "className data" string is split into static fields: the class name drives a fresh reflective
 * load, and the data is served as DataInput through the nested UninstallerAccessCAImpl. The
 * proxies and uninstall fields are static and shared by all instances, so parseUninstallArgs must
 * run before estimateUninstallTime or runUninstall.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.pub.CancelButtonHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.RollbackHandler;
import com.zerog.ia.api.pub.UninstallerAccess;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.hosts.DBHostable;
import com.zerog.ia.installer.hosts.JEEHostable;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.resources.CustomActionResource;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.PleaseWaitPanelUser;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ObjectKeeper;
import com.zerog.util.ZGUtil;

import java.awt.Frame;
import java.beans.Beans;
import java.io.DataInput;
import java.io.File;

import unnamed.SystemAccessImpl;
import unnamed.CancelButtonManager;
import unnamed.VariableResolverImpl;
import unnamed.InstallerAccessImpl;
import unnamed.ProgressAccessImpl;
import unnamed.ResourceAccessImpl;
import unnamed.RollbackManager;
import unnamed.GuiAccessImpl;
import unnamed.FeatureFlags;
import unnamed.InstallerModeController;
import unnamed.DialogFactory;
import unnamed.MessageDialog;
import unnamed.SortComparator;
import unnamed.UninstallLogReader;
import unnamed.TextUtil;

/**
 * This class contains the code for the custom action.
 *
 */
public class CustomAction
        extends CustomActionBase
        implements ResourceUser, PleaseWaitPanelUser, UninstallService, OSHostable, JEEHostable, DBHostable {

    /**
     * Raw class name as configured; getClientClassFullName applies variable substitution on every
     * read, so callers should use the getter.
     */
    private String clientClassFullName;

    /**
     * Feature bit tested by both canBeDisplayed and hasInstallPermissions.
     */
    public static long FEATURE_SET = FeatureFlags.flagBit16;

    /**
     * Master switch for the please-wait dialog; when false, openProgressDialog never creates one
     * and getExternalizedProperties returns null.
     */
    public boolean showIndeterminateDialog = false;
    /**
     * Dialog text; it is passed through variable substitution only when the dialog is actually
     * shown.
     */
    private String dialogLabel = IAResourceBundle.getValue("Designer.Customizer.executingCustomCode");
    /**
     * One of two alternative conditions that allow the dialog; the other is that the install has
     * already started.
     */
    private boolean showPleaseWaitPanel = true;

    /**
     * Shared by every instance: each constructor replaces both proxies, and setInstaller replaces
     * installerProxy, so the most recent call wins for all actions.
     */
    public static InstallerProxy installerProxy = null;
    public static UninstallerProxy uninstallerProxy = null;
    /**
     * Copied from the per-action rollback settings at the start of installSelf, so they reflect
     * the action that ran most recently.
     */
    public static boolean rollbackOnError = false;
    public static boolean rollbackOnCancel = false;

    /**
     * Transient, so it is not serialized; it is filled lazily by getCustomCodeAction and reused
     * for the life of this instance.
     */
    private transient CustomCodeAction cachedAction;
    /**
     * Holds a MessageDialog while one is open, otherwise null; methods cast it to MessageDialog
     * before use.
     */
    public Object progressDialog = null;
    public static String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.CustomCode.visualName");
    public static final String TAG = DESCRIPTION + ": ";
    public static final String NONE_YET = IAResourceBundle.getValue("Designer.Action.CustomCode.noCustomCodeClassSpecified");
    /**
     * Identifier passed to the CustomActionResource that installSelf records.
     */
    private String uniqueName = null;
    /**
     * Static uninstall state, filled by parseUninstallArgs and estimateUninstallTime or
     * runUninstall; it is shared across all instances.
     */
    private static CustomCodeAction uninstallAction;
    private static String uninstallClassName;
    private static String uninstallData;
    /**
     * Chooses the log type ID written in installSelf: "customcode_post" when true, "customcode"
     * otherwise.
     */
    private boolean runsAfterFileDeletesNotBefore = false;


    static {
        // Registers the visual name and icon for this action class once, when the class is loaded.
        ClassInfoManager.register(
                CustomAction.class,
                DESCRIPTION,
                "com/zerog/ia/designer/images/actions/CustomAction.png");
    }


    /**
     * Builds the shared proxies from whatever installer the base class holds at construction;
     * setInstaller rebuilds installerProxy later once the real installer is known.
     */
    public CustomAction() {
        VariableResolverImpl vr = new VariableResolverImpl();
        installerProxy = new InstallerProxy(installer,
                new ResourceAccessImpl(),
                new GuiAccessImpl(),
                new SystemAccessImpl(),
                vr,
                new InstallerAccessImpl(installer));
        uninstallerProxy = new UninstallerProxy(
                new ResourceAccessImpl(),
                new GuiAccessImpl(),
                new SystemAccessImpl(),
                new UninstallerAccessCAImpl()
        );

    }


    /**
     * Only installerProxy is rebuilt here; uninstallerProxy does not depend on the installer and
     * keeps its value.
     */
    public void setInstaller(Installer i) {
        super.setInstaller(i);
        VariableResolverImpl vr = new VariableResolverImpl();
        installerProxy = new InstallerProxy(i,
                new ResourceAccessImpl(),
                new GuiAccessImpl(),
                new SystemAccessImpl(),
                vr,
                new InstallerAccessImpl(i));

    }


    /**
     * Returns a string describing the action to be displayed in the UI.
     *
     * @return a user displayable string describing this CustomAction
     */
    public String getVisualNameSelf() {
        String customCodeClassName;
        // At design time, no custom code is loaded and only the configured class name is shown; at
        // run time, the loaded object supplies the text.
        if (Beans.isDesignTime()) {
            customCodeClassName = getClientClassFullName();
            // A null or whitespace-only name shows as TAG followed by NONE_YET instead of an empty
            // label.
            if (customCodeClassName == null || customCodeClassName.trim().equals("")) {
                customCodeClassName = NONE_YET;
            }

            return (TAG + customCodeClassName);
        } else {
            customCodeClassName = "";
            ZGUtil.verifyForSignedJars(this);

            CustomCodeAction cca;
            try {
                // The static proxies are installed before loading, so the custom code can reach
                // them as soon as it exists.
                CustomCodeAction.setInstallerProxy(installerProxy);
                CustomCodeAction.setUninstallerProxy(uninstallerProxy);
                cca = getCustomCodeAction();
            } catch (ClassNotFoundException e) {
                System.err.println(DESCRIPTION);
                System.err.println(e + " 1   class " + getClientClassFullName() + " unavailable.");
                // A class that cannot be loaded yields an empty name rather than an exception.
                return "";
            }

            try {
                // Exceptions thrown by the client's getInstallStatusMessage are logged and
                // replaced by an empty string.
                customCodeClassName = cca.getInstallStatusMessage();
            } catch (RuntimeException re) {
                System.err.println(DESCRIPTION);
                System.err.println("    class " + getClientClassFullName() + ".getInstallStatusMessage() runtime exception:");
                re.printStackTrace();
                customCodeClassName = "";
            }

            return customCodeClassName;

        }
    }


    /**
     * Short-circuit evaluation: the archive lookup runs only when both the class name and the
     * resource name are non-blank, and it uses the variable-substituted resource path.
     */
    public boolean isInInvalidState() {
        if ((getClientClassFullName() == null) || (getClientClassFullName().trim().equals("")) ||
                (getResourceName() == null) || (getResourceName().trim().equals("")) ||
                (!ZGUtil.isClassPresentInJarOrZip(InstallPiece.pathManager.getSubstitutedFilePath(getResourcePath()), getResourceName(), getClientClassFullName()))) {
            return true;
        }

        return false;
    }


    /**
     * Returns the estimated time to install the action
     *
     * @return long
     */
    public long getEstimatedTimeToInstallSelf() {
        // Stays 0 when loading or the client call fails, because every Throwable is caught and
        // logged.
        long estimatedTime = 0;
        try {
            ZGUtil.verifyForSignedJars(this);
            CustomCodeAction.setInstallerProxy(installerProxy);
            CustomCodeAction.setUninstallerProxy(uninstallerProxy);
            CustomCodeAction cca = getCustomCodeAction();
            // The client receives a new InstallerProxy built from the installer, not the static
            // installerProxy.
            estimatedTime = cca.getEstimatedTimeToInstall(new InstallerProxy(installer));
        } catch (ClassNotFoundException e) {
            System.err.println(DESCRIPTION);
            System.err.println(e + " 2   class " + getClientClassFullName() + " unavailable.");
        } catch (RuntimeException re) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + getClientClassFullName() + ".getEstimatedTimeToInstallSelf() runtime exception:");

            re.printStackTrace();
        } catch (Throwable t) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + getClientClassFullName() + ".getEstimatedTimeToInstallSelf() Unexpected Fatal Error:");
            t.printStackTrace();
        }
        return estimatedTime;
    }


    /**
     * Installs by calling the install method on our CustomCodeAction.
     *
     * @return the installation log
     */
    public IAStatus installSelf()
            throws Exception {
        // The status starts with code 95 and the padded description followed by the class name;
        // failures below append entries with code 96 or 97 without rethrowing, so the caller
        // always receives this status.
        IAStatus iaStatus = new IAStatus(this, 95, TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.customAction.description"), 26) + getClientClassFullName());
        iaStatus.setDestinationName(getClientClassFullName());
        //
        // Bring a "please wait dialog up" to cover the load time for the CustomCode class.
        //
        openProgressDialog();

        // Polls every 100 ms until the dialog reports visible, so the custom code does not start
        // before the dialog is on screen.
        if (progressDialog != null) {
            do
                try {
                    Thread.sleep(100L);
                } catch (Exception ex) {
                }
            while (!((MessageDialog) progressDialog).isVisible());
        }


        try {
            // The rollback settings are published into the static flags before the client code
            // runs.
            rollbackOnCancel = getRollbackEnabledCancel();
            rollbackOnError = getRollbackEnabledError();
            CustomCodeAction.setInstallerProxy(installerProxy);
            CustomCodeAction.setUninstallerProxy(uninstallerProxy);
            CustomCodeAction cca = getCustomCodeAction();

            // Handler registration happens before install, so rollback and cancel handling already
            // cover the client's install call.
            if (cca instanceof RollbackHandler) {
                RollbackManager.getInstance().addHandler((RollbackHandler) cca);
            }
            if (cca instanceof CancelButtonHandler) {
                CancelButtonManager.getInstance().addHandler((CancelButtonHandler) cca);
            }

            // The action marks itself as the current piece before install; the ProgressAccessImpl
            // bound to this action lets the client report progress, and it is detached after a
            // normal return.
            installer.setCurrentlyInstallingPiece(this);
            InstallerProxy ip = new InstallerProxy(installer);
            ip.setProgressAccess(new ProgressAccessImpl(this));
            cca.install(ip);
            ip.setProgressAccess(null);
            String logTypeID = "";
            // The log type tells the uninstaller whether this entry runs after or before file
            // deletes.
            if (runsAfterFileDeletesNotBefore) {
                logTypeID = "customcode_post";
            } else {
                logTypeID = "customcode";
            }
            // A resource is recorded only when an install component exists; its text is the class
            // name, a space and the client's log output, the same "className data" shape that
            // parseUninstallArgs splits.
            if (getInstallComponent() != null) {
                addResource(new CustomActionResource(uniqueName, logTypeID, getInstallComponent(), getClientClassFullName() + " " + ip.getLogOutputAsString(), true, getRollbackEnabledCancel(), getRollbackEnabledError()));
            }


        } catch (ClassNotFoundException e) {
            System.err.println(DESCRIPTION);
            System.err.println(e + " 2   class " + getClientClassFullName() + " unavailable.");
            iaStatus.appendStatus(IAResourceBundle.getValue("Installlog.CustomAction.unavailable") + " " + getClientClassFullName(), 97);
        } catch (FatalInstallException e) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + getClientClassFullName() + " FatalInstallException " + e.getMessage());
            iaStatus.appendStatus("    class " + getClientClassFullName() + " FatalInstallException: " + e.getMessage(), 96);
        } catch (NonfatalInstallException e) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + getClientClassFullName() + " NonfatalInstallException " + e.getMessage());
            iaStatus.appendStatus("    class " + getClientClassFullName() + " NonfatalInstallException " + e.getMessage(), 97);
        } catch (RuntimeException re) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + getClientClassFullName() + ".install() runtime exception:");
            re.printStackTrace();
            iaStatus.appendStatus("    class " + getClientClassFullName() + ".install() runtime exception:", 97);
        } catch (Throwable t) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + getClientClassFullName() + ".install() Unexpected Fatal Error:");
            t.printStackTrace();
            iaStatus.appendStatus(IAResourceBundle.getValue("Installlog.CustomAction.FatalError") + " " + getClientClassFullName() + ".install()", 97);
        }

        //
        // tear down any please wait dialog we may have put up.
        //

        maybeHideDialog();

        return (iaStatus);
    }


    /**
     * Waits in 100 ms steps until the dialog is visible before hiding it, so a dialog still
     * appearing is not closed early; it then disposes the dialog and clears the field so a second
     * call does nothing.
     */
    public void maybeHideDialog() {
        if (progressDialog != null) {
            do
                try {
                    Thread.sleep(100L);
                } catch (Exception ex) {
                }
            while (!((MessageDialog) progressDialog).isVisible());
            ((MessageDialog) progressDialog).setVisible(false);
            ((MessageDialog) progressDialog).dispose();
            progressDialog = null;
        }
    }

    /**
     * Clears any earlier reference first; a dialog is created only when showIndeterminateDialog is
     * set, the UI mode is 1 or 2, and either showPleaseWaitPanel is set or the install has
     * started.
     */
    public void openProgressDialog() {
        progressDialog = null;
        if (showIndeterminateDialog && ((InstallerModeController.getUiMode() == 1 ||
                InstallerModeController.getUiMode() == 2) &&
                (showPleaseWaitPanel || IAStatusLog.getInstance().getInstallWasStarted()))) {
            progressDialog = DialogFactory.showIconDialog((Frame) AAMgr.getInstance().getAAFrame(),
                    InstallPiece.variableFacade.substitute("$PRODUCT_NAME$"),
                    InstallPiece.variableFacade.substitute(dialogLabel));
        }
    }


    /**
     * Returns the estimated time it will take to uninstall this component, as well as
     * sets the data for the calls later coming from the uninstall.
     *
     * @return long
     */
    public long getEstimatedTimeToUninstall(String data) {
        // Parsing stores the class name and data in static fields that estimateUninstallTime and
        // the log reader later read.
        parseUninstallArgs(data);
        return estimateUninstallTime();
    }


    /**
     * Returns 0 if loading or the client call fails; every Throwable is logged here.
     */
    public long estimateUninstallTime() {
        long estimatedTime = 0;
        try {
            // A fresh instance is loaded from uninstallClassName instead of using cachedAction,
            // because the name comes from the uninstall data.
            uninstallAction = loadCustomCodeAction(uninstallClassName);

            CustomCodeAction.setUninstallerProxy(uninstallerProxy);

            ObjectKeeper.addObject(uninstallAction.getClass());

            // The client gets a new UninstallerProxy whose UninstallerAccessCAImpl reads the
            // static uninstallData.
            UninstallerProxy proxy = new UninstallerProxy(new ResourceAccessImpl(),
                    new GuiAccessImpl(),
                    new SystemAccessImpl(),
                    new UninstallerAccessCAImpl());
            estimatedTime = uninstallAction.getEstimatedTimeToUninstall(proxy);
        } catch (ClassNotFoundException e) {
            System.err.println(DESCRIPTION);
            System.err.println("3    class " + uninstallClassName + " unavailable.");
        } catch (RuntimeException re) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + uninstallClassName + ".getEstimatedTimeToUninstall() runtime exception:");
            re.printStackTrace();
        } catch (Throwable t) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + uninstallClassName + ".getEstimatedTimeToUninstall() Unexpected Fatal Error:");
            t.printStackTrace();
        }
        return estimatedTime;
    }

    /**
     * Runs the uninstall of the custom code class named in the given uninstall data.
     *
     * @param data the uninstall data, formatted as <code>className data</code>
     * @return an empty array
     */
    public String[] uninstall(String data) {
        // Always returns an empty array; failures are only logged by runUninstall.
        parseUninstallArgs(data);
        runUninstall();
        return new String[]{};
    }


    /**
     * Requires parseUninstallArgs to have run; with a null or empty uninstallClassName, the load
     * throws and only a stderr message results.
     */
    public void runUninstall() {
        try {
            ZGUtil.verifyForSignedJars(this);
            uninstallAction = loadCustomCodeAction(uninstallClassName);
            CustomCodeAction.setUninstallerProxy(uninstallerProxy);

            ObjectKeeper.addObject(uninstallAction.getClass());

            UninstallerProxy proxy = new UninstallerProxy(new ResourceAccessImpl(),
                    new GuiAccessImpl(),
                    new SystemAccessImpl(),
                    new UninstallerAccessCAImpl());
            // Progress access is bound to this action for the client call and detached after a
            // normal return.
            proxy.setProgressAccess(new ProgressAccessImpl(this));
            uninstallAction.uninstall(proxy);
            proxy.setProgressAccess(null);
        } catch (ClassNotFoundException e) {
            System.err.println(DESCRIPTION);
            System.err.println("3    class " + uninstallClassName + " unavailable.");
        } catch (FatalInstallException e) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + uninstallClassName + " FatalInstallException.");
        } catch (NonfatalInstallException e) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + uninstallClassName + " NonfatalInstallException.");
        } catch (InstallException e) {
        } catch (RuntimeException re) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + uninstallClassName + ".uninstall() runtime exception:");
            re.printStackTrace();
        }

    }


    /**
     * Returns an int specifying where in the uninstallation sequence this action needs
     * to be called.
     */
    public int getUninstallSequenceNum() {
        // Fixed position 1500 in the uninstall order for every custom action.
        return 1500;
    }

    /**
     * Custom Action has no file to uninstall.
     *
     * @return null
     */
    public String getUninstallFilePath(String osName) {
        return null;
    }

    /**
     * Custom Action has no file to uninstall.
     *
     * @return null, since there is no display name to return
     */
    public String getUninstallDisplayName(String osName) {
        return null;
    }

    /**
     * Custom Action has no file to uninstall.
     */
    public int getUninstallSortType() {
        return 0;
    }


    /**
     * createSortComparisonObject
     *
     * @return null
     */
    public SortComparator createSortComparisonObject() {
        return null;
    }

    /**
     * Splits the uninstall data into the class name and the remaining data.
     * The format is expected to be:
     * <code>className data</code>
     *
     * @param data the raw uninstall data
     */
    public static void parseUninstallArgs(String data) {
        // Fills both static uninstall fields from a single "className data" string.
        uninstallClassName = parseUninstallClassName(data);
        uninstallData = parseUninstallData(data);
    }

    /**
     * Returns the class name part of the uninstall data, formatted as
     * <code>className data</code>.
     *
     * @param data the data string from which the class name will be returned
     */
    public static String parseUninstallClassName(String data) {
        // The text before the first space; for "com.x.Foo a b" this gives "com.x.Foo". Data
        // without a space makes substring receive -1 and throw StringIndexOutOfBoundsException.
        String name = data.substring(0, data.indexOf(' '));
        return name;
    }

    /**
     * Returns the part of the uninstall data after the class name, formatted as
     * <code>className data</code>.
     *
     * @param data the data string from which the data will be returned
     */
    public static String parseUninstallData(String data) {
        // The text after the first space; "com.x.Foo a b" gives "a b". With no space, indexOf
        // returns -1, so the start is 0 and the whole string is returned.
        String data1 = data.substring(data.indexOf(' ') + 1);
        return data1;
    }


    /**
     * Every loading problem is turned into ClassNotFoundException: a blank name, a missing class
     * definition, an abstract type, a non-public constructor, any other Throwable, or an object of
     * the wrong type.
     */
    private CustomCodeAction loadCustomCodeAction(String className)
            throws ClassNotFoundException {
        Object instance;
        try {
            if (className == null || className.equals("")) {
                System.err.println(DESCRIPTION + ": ");
                System.err.println("    no client class was specified,");
                System.err.println("    or we haven't been initialized yet.");
                throw new ClassNotFoundException();
            }

            // Needs a public no-argument constructor, because newInstance calls it reflectively.
            Class cc = Class.forName(className);
            instance = cc.newInstance();
        } catch (NoClassDefFoundError e) {
            throw new ClassNotFoundException(className);
        } catch (java.lang.InstantiationException e) {
            System.err.println(DESCRIPTION + ": ");
            System.err.println("    " + className + " is an interface or an abstract class.");
            throw new ClassNotFoundException(className);
        } catch (java.lang.IllegalAccessException e) {
            System.err.println(DESCRIPTION + ": ");
            System.err.println("    " + className + " or its default constructor is not public");
            throw new ClassNotFoundException(className);
        } catch (Throwable t) {
            System.err.println(DESCRIPTION + ": ");
            System.err.println("    " + className + " was unable to be loaded: " + t);
            throw new ClassNotFoundException(className);
        }

        // The instance is created before the type check, so any constructor side effects happen
        // even when the class is rejected.
        if (!(instance instanceof CustomCodeAction)) {
            System.err.println(DESCRIPTION + ": ");
            System.err.println("    " + className + " does not implement com.zerog.ia.pub.CustomCodeAction");
            throw new ClassNotFoundException(className);
        }
        return (CustomCodeAction) instance;
    }


    /**
     * The first successful load is cached; a failed load leaves the cache null, so the next call
     * tries again.
     */
    public CustomCodeAction getCustomCodeAction()
            throws ClassNotFoundException {
        if (cachedAction != null) {
            return cachedAction;
        }

        cachedAction = loadCustomCodeAction(getClientClassFullName());

        return cachedAction;

    }


    /**
     * Both display and install permission depend on the same feature bit.
     */
    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(FEATURE_SET);
    }


    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(FEATURE_SET);
    }


    public static boolean canBePreAction() {
        return true;
    }


    public static boolean canBePostAction() {
        return true;
    }


    public static boolean canBePreUninstallAction() {
        return false;
    }


    public static boolean canBePostUninstallAction() {
        return false;
    }


    /**
     * dialogLabel is offered for externalization only while the indeterminate dialog is enabled.
     */
    public String[] getExternalizedProperties() {
        if (showIndeterminateDialog) {
            return new String[]{"dialogLabel"};
        }

        return null;
    }


    public void setREF(int index) {
    }

    /**
     * Returns <code>true</code> if the given code archive name ends in
     * .jar or .zip, <code>false</code> otherwise.
     */
    public boolean verifyCodeArchive(String codeArchive) {
        // The check ignores case, so "Code.JAR" passes; null and any other extension give false.
        boolean result = false;
        if (codeArchive != null) {
            String lArchive = codeArchive.toLowerCase();
            if (lArchive.endsWith(".jar") || lArchive.endsWith(".zip")) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Sets the resource path and resource name from the location of the
     * custom code archive.
     *
     * @param codeSetPath Where the custom code archive is located.
     */
    public void setCodeArchive(String codeSetPath) {
        // For a substituted path ending in "lib/code.jar", the resource path becomes the parent
        // directory plus a trailing separator (passed through ZGUtil.removeDoubleSlashes), and the
        // resource name becomes "code.jar".
        String accessPath = ZGPathManager.getInstance().createPathBasedOnAccessPath(codeSetPath);
        String temp = InstallPiece.pathManager.getSubstitutedFilePath(accessPath);
        File accessFile = new File(temp);
        setResourcePath(ZGUtil.removeDoubleSlashes(accessFile.getParent() + File.separator));
        setResourceName(accessFile.getName());
    }


    public void setShowPleaseWaitPanel(boolean newVal) {
        showPleaseWaitPanel = newVal;
    }


    public boolean getShowPleaseWaitPanel() {
        return (showPleaseWaitPanel);
    }


    public void setShowIndeterminateDialog(boolean newVal) {
        showIndeterminateDialog = newVal;
    }


    public boolean getShowIndeterminateDialog() {
        return (showIndeterminateDialog);
    }


    public void setDialogLabel(String indeterminateDialogLabel) {
        dialogLabel = indeterminateDialogLabel;
    }


    public String getDialogLabel() {
        return (dialogLabel);
    }


    /**
     * Substitution happens on each read, so the result follows the current variable values.
     */
    public String getClientClassFullName() {
        return (InstallPiece.variableFacade.substitute(clientClassFullName));
    }


    public void setClientClassFullName(String name) {
        clientClassFullName = name;
    }


    /**
     * Property names that are persisted; cachedAction and the static fields are absent, so they
     * are rebuilt at run time.
     */
    public static String[] getSerializableProperties() {
        return (new String[]{"showPleaseWaitPanel",
                "showIndeterminateDialog",
                "dialogLabel",
                "clientClassFullName",
                "resourcePath",
                "resourceName",
                "dependencies",
                "runsAfterFileDeletesNotBefore",
                "uniqueName",
                "archivesSigned"});
    }

    public void setRunsAfterFileDeletesNotBefore(boolean b) {
        runsAfterFileDeletesNotBefore = b;
    }


    public boolean getRunsAfterFileDeletesNotBefore() {
        return runsAfterFileDeletesNotBefore;
    }


    public String getTopologyType() {
        return null;
    }


    public String getIUName() {
        return null;
    }


    public String getUniqueName() {
        return uniqueName;
    }


    public void setUniqueName(String s) {
        uniqueName = s;
    }


    public static String getUninstallData() {
        return uninstallData;
    }


    /**
     * Serves the uninstall data to the client as DataInput; the reader is created on the first
     * getLogInput call from the static uninstallData and is reused afterwards, so
     * parseUninstallArgs must run before that first call.
     */
    static class UninstallerAccessCAImpl implements UninstallerAccess {
        public UninstallLogReader logReader;

        public DataInput getLogInput() {
            if (logReader == null) {
                logReader = new UninstallLogReader(CustomAction.getUninstallData());
            }
            return logReader;
        }
    }

}
