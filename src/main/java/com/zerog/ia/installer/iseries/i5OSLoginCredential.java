/*
 * Defines an installer action that shows a login-credential panel for an i5OS system. It holds the
 * step title, prompt, system, user, connection counts, blank-input and echo-character settings,
 * and some of its text getters run through variable substitution on every read. The class
 * registers itself with ClassInfoManager when it loads and supplies the panel class name by
 * string. It lists the names of its externalized and serializable properties. When custom code is
 * zipped, it adds jt400Small.jar as a dependency.
 */
package com.zerog.ia.installer.iseries;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.FeatureFlags;
import unnamed.DependencyArchiver;

public class i5OSLoginCredential extends InstallPanelAction implements OS400Action
{
	/**
	 * Resolved once, when the class loads; the static block below passes it to
	 * ClassInfoManager.register, and getVisualNameSelf uses it as a prefix.
	 */
	public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.i5OSLoginCredential.visualName");
	
	/**
	 * Defaults come from the resource bundle. The getters for stepTitle, prompt, additionalText,
	 * connectMax and connectInit substitute variables on each call, while system and user are
	 * returned exactly as stored.
	 */
	private String stepTitle = IAResourceBundle.getValue("i5OSLoginCredential.stepTitle");
	private String prompt = IAResourceBundle.getValue("i5OSLoginCredential.prompt");
	private String system = IAResourceBundle.getValue("i5OSLoginCredential.system");
	private String user = IAResourceBundle.getValue("i5OSLoginCredential.user");
	private String connectMax = IAResourceBundle.getValue("i5OSLoginCredential.numConnect");
	private String connectInit = IAResourceBundle.getValue("i5OSLoginCredential.initConnect");
	private String additionalText = IAResourceBundle.getValue("i5OSLoginCredential.additionalText");
	private boolean allowBlankInput = false;
	
	private boolean useEchoCharacter = true;
	private char echoCharacter = '*';
	
	static
	{
		ClassInfoManager.register(i5OSLoginCredential.class, DESCRIPTION, null);
	}
	
	// Accepts only printable ASCII characters other than the space.
	public static boolean checkForValidCharacters(String s)
	{
		boolean flag = true;

        // A null argument throws NullPointerException here, and an empty string passes with true.
        char baseChars[] = s.toCharArray();
        for(int k = 0; k < baseChars.length; k++)
        {
            // The allowed range '!'..'~' is codes 33 to 126, so "ab c" fails at the space (32)
            // while "A~!" passes.
            if(baseChars[k] < '!' || baseChars[k] > '~')
                return false;
        }

        return flag;
	}
	
	/**
	 * This method is used by the base InstallPanelAction classes.
	 */
	
	public String getInstallPanelClassName()
	{
		return "com.zerog.ia.installer.installpanels.I5LoginCredentialInstallPanel";
	}
	
	public String getVisualNameSelf()
	{
		// getStepTitle has already substituted variables, so a title that expands to blank or
		// whitespace is shown as NONE_YET.
		String visualName = getStepTitle();
		if (visualName == null || visualName.trim().equals(""))
		{
			visualName = NONE_YET;
		}
		// For example, a step title of "Sign on" yields DESCRIPTION followed by ": Sign on".
		return DESCRIPTION + ": " + visualName;
	}
	
	public void setStepTitle(String title)
	{
		this.stepTitle = title;
	}
	
	public String getStepTitle()
	{	
		return InstallPiece.variableFacade.substitute(stepTitle);
	}
	
	public String getTitle()
	{
		return getStepTitle();
	}
	
	public String getTitleKey()
	{
		return "i5OSLoginCredential.stepTitle";
	}
	
	public void setPasswordFile(String destinationPath)
	{
		// The path is first rebuilt by the path manager from its access path, and then variables
		// are substituted to give a concrete file path.
		destinationPath = ZGPathManager.getInstance().createPathBasedOnAccessPath(destinationPath);
		String destinationPathSub = InstallPiece.pathManager.getSubstitutedFilePath(destinationPath);
		File f = new File(destinationPathSub);
		// The parent directory plus a trailing separator becomes the resource path, and the file
		// name becomes the resource name; with "/" as separator, "/opt/app/pw" gives "/opt/app/"
		// and "pw".
		setResourcePath(ZGUtil.removeDoubleSlashes( f.getParent()+File.separator ));
		setResourceName(f.getName());
	}
	
	public String getUser()
	{
		return user;
	}
	
	public void setUser(String user)
	{
		this.user = user;
	}
	
	public String getSystem()
	{
		return system;
	}
	
	public void setSystem(String system)
	{
		this.system = system;
	}
	
	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}
	
	public String getPrompt()
	{
		return InstallPiece.variableFacade.substitute(prompt);
	}
	
	public void setAdditionalText(String text)
	{
		this.additionalText = text;
	}
	
	public String getAdditionalText()
	{
		return InstallPiece.variableFacade.substitute(additionalText);
	}
	
	public void setAllowBlankInput(boolean allow)
	{
		this.allowBlankInput = allow;
	}
	
	public boolean getAllowBlankInput()
	{
		return allowBlankInput;
	}

	public void setConnectMax(String s)
	{
		// Stored raw; getConnectMax substitutes variables only when read, and the same holds for
		// connectInit.
		connectMax = s;
	}

	public String getConnectInit()
	{
		return InstallPiece.variableFacade.substitute(connectInit);
	}

	public void setConnectInit(String s)
	{
		connectInit = s;
	}
	
	public String getConnectMax()
	{
		return InstallPiece.variableFacade.substitute(connectMax);
	}

	public boolean getUseEchoCharacter()
	{
		return useEchoCharacter;
	}

	public void setUseEchoCharacter(boolean flag)
	{
		useEchoCharacter = flag;
	}

	public char getEchoCharacter()
	{
		return echoCharacter;
	}

	public void setEchoCharacter(char c)
	{
		echoCharacter = c;
	}

	public static boolean canBePreAction() {
		// The action may run before installation but never after it, and canBeDisplayed depends on
		// a feature flag.
		return true;
	}

	public static boolean canBePostAction() {
		return false;
	}

	public static boolean canBeDisplayed(){
		return FeatureFlags.hasFlags(FeatureFlags.flagBit46);
	}

	public boolean hasInstallPermissions(){
		// Depends on the shared permission flags, not on any state of this instance.
		return FeatureFlags.hasFlags(InstallPanelAction.permissionFlags);
	}

	public void updatePieceSelf()
	{
}

	public void zipCustomCodeSelf(ZipCreator creator)
	{
		Vector v = new Vector(16);
   		// Adds jt400Small.jar, found under the resource directory's ibm/os400 folder, through
   		// DependencyArchiver for this action.
   		v.add(new DependenciesPropertyData("jt400Small.jar", ZGUtil.getResourceDirectory() + File.separator + "ibm" + File.separator + "os400"));
   		DependencyArchiver.addDependencies(creator, this, v);
	}
	
	public String[] getExternalizedProperties()
	{
		// Unlike the serializable list below, this one leaves out the image option, label
		// settings, resource path and name, the blank-input flag and the echo settings.
		return new String[]
		{
			"imagePath",
			"imageName",
			"stepTitle",
			"prompt",
			"connectMax",
			"connectInit",
			"additionalText",
			"help",
			"system",
			"user"
		};
	}

	public static String[] getSerializableProperties()
	{
		// A fixed array of 18 slots; adding a property means raising the size and filling the next
		// index, or the last entry is lost or the index is out of bounds.
		String[] serializableProperties = new String[18];
		serializableProperties[0] = "imageOption";
		serializableProperties[1] = "imagePath";
		serializableProperties[2] = "imageName";
		serializableProperties[3] = "stepTitle";
		serializableProperties[4] = "prompt";
		serializableProperties[5] = "additionalText";
		serializableProperties[6] = "allowBlankInput";
		serializableProperties[7] = "labelOption";
		serializableProperties[8] = "labelIndex";
		serializableProperties[9] = "resourceName";
		serializableProperties[10] = "resourcePath";
		serializableProperties[11] = "system";
		serializableProperties[12] = "user";
		serializableProperties[13] = "connectMax";
		serializableProperties[14] = "connectInit";
		serializableProperties[15] = "useEchoCharacter";
		serializableProperties[16] = "echoCharacter";
		serializableProperties[17] = "help";
		return serializableProperties;
	}
	
	public void zipTo(ZGBuildOutputStream zgbuildoutputstream, Hashtable hashtable)
                    throws Exception
	{		
		// Delegates unchanged to InstallPanelAction.
		super.zipTo(zgbuildoutputstream, hashtable);
	}
	
	public static boolean canBePreUninstallAction() {
		// Like the install side, it may run before uninstallation but not after it.
		return true;
	}
	
	public static boolean canBePostUninstallAction() {
		return false;
	}
}
