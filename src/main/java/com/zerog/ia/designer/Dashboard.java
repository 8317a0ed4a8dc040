/*
 * Provides an abstract GridBagLayout panel that edits a target object and serves as a Customizer.
 * setObject stores the target and then calls the subclass's setup(). setObjectWithConfigurations
 * stores it and instead passes build, appliance and Docker container configurations to overridable
 * hooks. propertyChange turns edits into PropertyChangeEvents sent to the property change manager
 * of the target's Installer. The two signing checks share the resourceSigned and dependencySigned
 * fields and both return their OR, so each result depends on what earlier calls left in those
 * fields.
 */
package com.zerog.ia.designer;

import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.DockerContainerBuildConfiguration;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.rules.CustomRule;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ui.gui.swing.JZGMagicFolderComboBox;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.beans.Beans;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import unnamed.FeatureFlags;
import unnamed.FontSettings;
import unnamed.GridPanel;

public abstract class Dashboard extends GridPanel implements Customizer
{
    private String	name;
    private static String imageBasePath = "com/zerog/ia/designer/images/";

    // Commonly-used colors
    public static Color designerColorTwo;
    /**
     * These static colors, together with designerColorTwo, are reassigned from
     * DesignerColorPalette on every constructor call, so all instances share whatever the latest
     * construction read.
     */
    public static Color designerColorThree;
    public static Color designerColorFour;

    /**
     * A per-instance color; the branch in paintComponent runs only while this color and the
     * background are both non-null, and setDesignerColorOne may replace or clear it.
     */
    private Color designerColorOne;

    /**
     * These hold the results of the last isResourceSigned and isDependenciesSigned runs. Both
     * methods return their OR, so a true dependency result from an earlier call makes
     * isResourceSigned return true even for an unsigned resource.
     */
    private boolean resourceSigned = false;
    private boolean dependencySigned = false;

    /**
     * The target object.
     */
    public Object object;

   public static final Font defaultFont = FontSettings.defaultFont; 
    
    public Dashboard()
    {
    	super();
        setLayout(new GridBagLayout());
        designerColorTwo = DesignerColorPalette.getDesignerColorTwo();
        designerColorThree = DesignerColorPalette.getDesignerColorThree();
        designerColorFour = DesignerColorPalette.getDesignerColorFour();
        designerColorOne = DesignerColorPalette.getDesignerColorOne();
    }

    public Dashboard(String name)
    {
        this();
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getImageBasePath()
    {
        return imageBasePath;
    }

    public void setDesignerColorOne(Color c)
    {
        designerColorOne = c;
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Color currentBackground = getBackground();
        if ( currentBackground != null && designerColorOne != null)
        {
            Dimension d = getSize();
            Color dark1;
            Color dark2;
            if ( ZGUtil.MACOSX || ZGUtil.MACOS ) {
              if ( DesignerColorPalette.isSystemAdaptiveColorScheme() )
              {
                dark1 = currentBackground.darker().darker().darker();
                dark2 = currentBackground.darker().darker();
              }
              else
              {
                dark1 = currentBackground.darker().darker();
                dark2 = currentBackground.darker();
              }
            }
            else
            {
              dark1 = currentBackground.darker().darker();
              dark2 = currentBackground.darker();
            }

        }
    }

    /**
     * The target object.
     */
    public synchronized void setObject(Object object)
    {
        // The target is stored first so that setup() sees the new value through getObject() or the
        // object field.
        this.object = object;
        setup();
    }

    /**
     * Sets the target object and hands the build, appliance and
     * docker container configurations to the setup methods.
     */
    public synchronized void setObjectWithConfigurations(
    Object object, BuildConfiguration theConfig,
    ApplianceBuildConfiguration appConfig,
    DockerContainerBuildConfiguration dockerConfig )
    {
      // Unlike setObject, this never calls setup(); the three hooks run in the order build,
      // appliance, container, after the target is stored.
      this.object = object;
      setupThisConfiguration( theConfig );
      setupThisApplianceBuildConfiguration( appConfig );
      setupDockerContainerConfiguration( dockerConfig );
    }

    /**
     * Private, so subclasses cannot override it and the Docker configuration passed in goes
     * unused.
     */
    private void setupDockerContainerConfiguration( DockerContainerBuildConfiguration dockerConfig )
    {
      // Intentionally empty...
    }

    /**
     * The target object.
     */
    public Object getObject()
    {
        return this.object;
    }

    /**
     * Returns the Installer of the target object, or null if the
     * target object is not an InstallPiece.
     */
    public Installer getInstaller2()
    {
        // Only an InstallPiece target has an Installer; any other target, including null, prints
        // the object and a stack trace to stderr and yields null.
        Object obj = getObject();
        if (obj instanceof InstallPiece)
        {
            return ((InstallPiece)getObject()).getInstaller();
        }
        else
        {
            System.err.println("Object does not have an Installer (" + obj + ")");
            Thread.dumpStack();
            return null;
        }
    }

    /**
     * Called by setObject after each new target is stored.
     */
    public abstract void setup();

    public void setupThisConfiguration( BuildConfiguration theConfig )
    {
      // Intentionally empty...
    }

    public void setupThisApplianceBuildConfiguration(
      ApplianceBuildConfiguration appBCF )
    {
      // Intentionally empty...
    }

    /**
     * Registered listeners are ignored; edits are reported instead through propertyChange to the
     * Installer's manager.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
    }

    /**
     * Sends a PropertyChangeEvent to the PropertyChangeManager used by the
     * Installer that contains the object.
     * @param propertyName The raw property name (i.e., not the human
     * readable version).
     */
    public void propertyChange(Object THIS, String propertyName, Object oldValue, Object newValue)
    {
        // A null source returns silently, before any Installer lookup.
        if (THIS == null)
        {
            return;
        }
        // The Installer comes from this Dashboard's target, not from THIS, so THIS may be any
        // sub-object while the event still reaches the target's Installer.
        Installer installer = getInstaller2();
        if (installer != null)
        {
            PropertyChangeManager pcm = (PropertyChangeManager)installer.getPropertyChangeManager();
            if (pcm != null)
            {
                // The event's source is THIS, and it carries the raw property name and both values
                // unchanged.
                PropertyChangeEvent evt = new PropertyChangeEvent(THIS, propertyName, oldValue, newValue);
                pcm.propertyChange(evt);
            }
            else
            {
                System.err.println("Dashboard.propertyChange: The Object: " + THIS );
                System.err.println("    contained an Installer: " + installer);
                System.err.println("    that did not possess a property change manager");
            }
        }
        else
        {
            System.err.println("Dashboard.propertyChange: Object " + THIS + " doesn't have a parent Installer");
        }
    }

    public static JZGMagicFolderComboBox createFolderComboBox()
    {
        JZGMagicFolderComboBox cb = new JZGMagicFolderComboBox();
        // Without flagBit6 set in FeatureFlags, the combo box is returned disabled.
        if(!FeatureFlags.hasFlags(FeatureFlags.flagBit6))
        {
            cb.setEnabled( false );
        }
        return cb;
    }

    public boolean isResourceSigned(InstallPiece ip)
    {
        File thisFile = null;
        File file = null;
        CustomRule rule = null;
        CustomAction action = null;
        InstallPanelAction actionInsPanel = null;
        String resourceTotalPath = null;

        // Each of the three supported types builds raw resource path plus separator plus resource
        // name; a null or empty raw path clears resourceSigned and returns false before any file
        // is checked.
        if (ip instanceof CustomRule)
        {
            rule = (CustomRule)ip;
            if ( rule.getRawResourcePath() == null || ((CustomRule)ip).getRawResourcePath().equals("") )
              {
                resourceSigned = false;
               return( false );
                  }
            else
            {
                resourceTotalPath = ((CustomRule)ip).getRawResourcePath() + File.separator + rule.getResourceName();
                file   = new File(resourceTotalPath);
            }
        }
        else if (ip instanceof CustomAction)
        {
            action = (CustomAction)ip;
            if ( action.getRawResourcePath() == null || ((CustomAction)ip).getRawResourcePath().equals("") )
              {
                resourceSigned = false;
               return( false );
                  }
            else
               {
                resourceTotalPath = ((CustomAction)ip).getRawResourcePath() + File.separator + action.getResourceName();
                file   = new File(resourceTotalPath);
            }
        }
        else if (ip instanceof InstallPanelAction)
        {
            actionInsPanel = (InstallPanelAction)ip;
            if ( actionInsPanel.getRawResourcePath() == null || ((InstallPanelAction)ip).getRawResourcePath().equals("") )
              {
                resourceSigned = false;
               return( false );
               }
         else
            {
                // The InstallPanelAction path is substituted through ZGPathManager here as well as
                // in the try block below.
                resourceTotalPath = ZGPathManager.getInstance().getSubstitutedFilePath(((InstallPanelAction)ip).getRawResourcePath()) + File.separator + actionInsPanel.getResourceName();
                file   = new File(resourceTotalPath);
            }
        }

        // For a type outside the three branches, file is still null, so getPath throws inside this
        // try; the exception is printed and resourceSigned keeps its previous value.
        try
        {
            String abstractPath = file.getPath();
            String substituedPath = null;

            // Outside design time the path goes through VariableManager substitution; at design
            // time ZGPathManager substitutes it instead.
            if(!Beans.isDesignTime())
            {
                substituedPath = VariableManager.getInstance().substitute(abstractPath);

            }else
            {
                substituedPath =  ZGPathManager.getInstance().getSubstitutedFilePath(abstractPath);
            }

            // ZGUtil.isThisJarSigned checks the absolute form of the substituted path, and its
            // result replaces resourceSigned.
            if (ZGUtil.isThisJarSigned(new File(substituedPath).getAbsolutePath()))
            {
               resourceSigned = true;
            }
               else
               resourceSigned = false;

           }
           catch(Exception e)
           {
              e.printStackTrace();
           }

        return resourceSigned || dependencySigned;
    }

    public boolean isDependenciesSigned(Object object)
    {
        File thisFile = null;
        CustomRule rule = null;
        CustomAction action = null;
        InstallPanelAction actionInsPanel = null;
        Vector vectorOfDepends = null;

        try
        {
            // When the piece reports its archives as signed, the method returns the current OR of
            // both fields without changing either.
            if (object instanceof CustomRule)
            {
                rule = (CustomRule)object;
                if (rule.isArchivesSigned())
                {
                    return resourceSigned || dependencySigned;
                }
                else
                {
                    vectorOfDepends = rule.getDependencies();
                }
            }
            else if (object instanceof CustomAction)
            {
                action = (CustomAction)object;
                if (action.isArchivesSigned())
                {
                    return resourceSigned || dependencySigned;
                }
                else
                {
                    vectorOfDepends = action.getDependencies();
                }
            }
            else if (object instanceof InstallPanelAction)
            {
                actionInsPanel = (InstallPanelAction)object;
                if (actionInsPanel.isArchivesSigned())
                {
                    return resourceSigned || dependencySigned;
                }
                else
                {
                    vectorOfDepends = actionInsPanel.getDependencies();
                }
            }

            // A target of another type, or one with no dependency list, also returns the fields
            // unchanged.
            if( vectorOfDepends == null)
            {
                // Nothing to do.
                return resourceSigned || dependencySigned;
            }

            // The loop stops at the first signed dependency, and each unsigned one sets the flag
            // false. Example: for unsigned, signed, unsigned, the flag becomes false, then true at
            // index 1, and the loop ends. An empty list leaves the previous value.
            for(int i = 0; i < vectorOfDepends.size(); i++)
            {
               DependenciesPropertyData dpd = (DependenciesPropertyData)vectorOfDepends.elementAt(i);
               // Each entry holds a directory in its raw property value and a file name in its
               // property name; the jar checked is the substituted directory plus that name.
               String abstractPath = ZGPathManager.getInstance().getSubstitutedFilePath(dpd.getRawPropertyValue());
               String filename = dpd.getPropertyName();

               if (ZGUtil.isThisJarSigned(new File(abstractPath + File.separator + filename).getAbsolutePath()))
               {
                  // Found one signed resource.  Exit from the loop and leave 'dependencySigned' true.
                  dependencySigned = true;
                  break;
               }
               else
                   dependencySigned = false;
            }
        }
        catch(Exception ioe)
        {
            // An exception mid-loop is printed, and the flag keeps whatever the last checked
            // dependency set.
            ioe.printStackTrace();
        }

        return resourceSigned || dependencySigned;
    }
}
