/*
 * Holds the settings of one installer panel step (title, help, label and image choices, a message
 * resource, dependencies) and builds the panel that shows them. getInstallPanel loads the panel
 * class by name through reflection, constructs it with this action as the only argument, and wraps
 * the result with MirebexSwingComponentFactory.createInstallPanel. The proxy and the view are
 * cached in transient fields, so they are built at most once per successful call and are not
 * serialized. The panel class is the one given to setInstallPanelClassName, or else a name derived
 * from the concrete subclass. installSelf does no work and reports success.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.Help;
import com.zerog.util.IAResourceBundle;

import java.lang.reflect.Constructor;
import java.util.Vector;

import unnamed.FeatureFlags;
import unnamed.InstallPanelView;
import unnamed.MirebexSwingComponentFactory;

public abstract class InstallPanelAction extends Action {
    /**
     * Looked up once, when the class loads, from the resource bundle.
     */
    public static final String NONE_YET = IAResourceBundle.getValue("Designer.Customizer.noTitleSpecified");
    public static long permissionFlags = FeatureFlags.flagBit21;
    /**
     * Ends with a dot so the derived panel name can be appended directly.
     */
    private static final String PANELS_PACKAGE = "com.zerog.ia.installer.installpanels.";

    // label option: 1 the default label, 2 the label at labelIndex, 3 the label of the previous panel
    // image option: 0 none, 1 the installer's panel image, 2 imagePath/imageName, 3 the current image
    private String title = "";
    private Help help = new Help();
    private int labelOption = 1;
    private int labelIndex = 0;
    private int imageOption = 1;
    private String imagePath = "";
    private String imageName = "";
    private String resourcePath = "";
    private String resourceName = "";
    private Vector dependencies = new Vector();
    private boolean archivesSigned = false;
    /**
     * Null means getInstallPanelClassName derives the name from the subclass.
     */
    private String installPanelClassName = null;
    /**
     * Set by getInstallPanel before the view is created; null until then.
     */
    private transient ZGInstallPanelProxy installPanelProxy = null;
    private transient InstallPanelView installPanel = null;

    public void setInstallPanelClassName(String className) {
        this.installPanelClassName = className;
    }

    // by default the panel of Xxx is installpanels.XxxPanel
    public String getInstallPanelClassName() {
        if (this.installPanelClassName != null) {
            return this.installPanelClassName;
        }
        String name = this.getClass().getName();
        // For example, com.zerog.ia.installer.actions.LicenseAgrAction gives
        // com.zerog.ia.installer.installpanels.LicenseAgrActionPanel; a class with no package has
        // lastIndexOf -1, so the whole name is used.
        return PANELS_PACKAGE + name.substring(name.lastIndexOf('.') + 1) + "Panel";
    }

    public InstallPanelView getInstallPanel() {
        if (this.installPanel == null) {
            String className = this.getInstallPanelClassName();
            try {
                Class panelClass = Class.forName(className);
                // The panel class needs a public constructor whose only parameter type is exactly
                // InstallPanelAction, because getConstructor matches declared types.
                Constructor ctor = panelClass.getConstructor(new Class[] { InstallPanelAction.class });
                // The new object must implement ZGInstallPanelProxy, or the cast throws and the
                // catch below handles it.
                this.installPanelProxy = (ZGInstallPanelProxy) ctor.newInstance(new Object[] { this });
                this.installPanel = (InstallPanelView) MirebexSwingComponentFactory.createInstallPanel(this.installPanelProxy);
            } catch (Exception e) {
                System.err.println("InstallPanelAction: unable to create the panel " + className);
                e.printStackTrace();
            }
        }
        return this.installPanel;
    }

    /**
     * Returns null until getInstallPanel has created the proxy.
     */
    public ZGInstallPanelProxy getInstallPanelProxy() {
        return this.installPanelProxy;
    }

    public String getTitle() {
        // The title is stored raw, and variables are substituted on every read.
        return InstallPiece.variableFacade.substitute(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Help getHelp() {
        return this.help;
    }

    public void setHelp(Help help) {
        this.help = help;
    }

    public int getLabelOption() {
        return this.labelOption;
    }

    public void setLabelOption(int labelOption) {
        this.labelOption = labelOption;
    }

    public int getLabelIndex() {
        return this.labelIndex;
    }

    public void setLabelIndex(int labelIndex) {
        this.labelIndex = labelIndex;
    }

    public int getImageOption() {
        return this.imageOption;
    }

    public void setImageOption(int imageOption) {
        this.imageOption = imageOption;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return this.imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Returns the path exactly as stored, the same value getResourcePath returns.
     */
    public String getRawResourcePath() {
        return this.resourcePath;
    }

    public String getResourcePath() {
        return this.resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourceName() {
        return this.resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Returns the stored Vector itself, so changes made through it change this action.
     */
    public Vector getDependencies() {
        return this.dependencies;
    }

    public void setDependencies(Vector dependencies) {
        this.dependencies = dependencies;
    }

    public boolean isArchivesSigned() {
        return this.archivesSigned;
    }

    public void setArchivesSigned(boolean archivesSigned) {
        this.archivesSigned = archivesSigned;
    }

    // whether the panel needs runtime classes of its own in the installer
    public boolean addsRuntimeClasses() {
        return true;
    }

    public String[] getReplayVariables() {
        // A new empty array on each call: this panel records no replay variables.
        return new String[0];
    }

    public IAStatus installSelf() {
        // Reports success without doing anything at install time.
        return new IAStatus(this, IAStatus.SUCCESSFUL);
    }
}
