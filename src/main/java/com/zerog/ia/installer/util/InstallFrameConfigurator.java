/*
 * Holds the look-and-feel settings for an installer window as a script object: decoration mode,
 * background, label and button images, title and body fonts and colors, frame size, step-label
 * icons, per-state button settings and the current theme. Image locations are kept in two forms.
 * Each path setter passes its argument through the shared ZGPathManager's
 * createPathBasedOnAccessPath and stores the result. The plain path getters run the stored value
 * back through restorePath, and the getRaw variants return the stored form unchanged. Colors are
 * packed ARGB ints, with hex setters and getters converting to and from six-character RRGGBB text.
 * Panel and step backgrounds are delegated to two BackgroundColorConfigurator objects.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.script.AbstractScriptObject;

import java.awt.Color;
import java.awt.SystemColor;
import java.io.File;

import javax.swing.JProgressBar;

import unnamed.FontSettings;
import unnamed.InstallerModeController;

/**
 * The constructor gives every instance field a default except fontName, fontStyle, fontSize, the
 * eight runtimePanel button fields and useSystemBackgroundColorForInstallLabels. Those start at
 * Java's null, 0 or false.
 */
public class InstallFrameConfigurator extends AbstractScriptObject
{

    /**
     * Assigned in the static block at the end of the class. In GUI mode, Color.white.getRGB() is
     * 0xFFFFFFFF, which is -1 as an int, so adding one gives 0. The non-GUI branch also assigns 0.
     */
    public static final int PANELCOLORNOTSET;
    public static final String ENABLEPATHSUBST = "designer.color.schemez";
    public static final String INSTALLPANELBACKGROUND = "installer.panel.background.color";
    /**
     * Values for decorationType. The constructor starts at USE_LABELS (2), and setDecorationType
     * stores any int without checking it against these four.
     */
    public static final int NO_DECORATION = 0;
    public static final int USE_IMAGES = 1;
    public static final int USE_LABELS = 2;
    public static final int NOT_SET = 3;
    private int decorationType;
    private boolean bevelDecoration;
    private boolean resizePanelDecorations;
    private boolean allowLabelTextToWrap;
    /**
     * Every default*Path constant holds the same directory text. Each default path and name pair
     * is also written as literal text in the constructor and the reset methods, so editing a
     * constant here does not change those assignments.
     */
    public static final String installTimeLabelBackgroundImagePath = "com/zerog/ia/installer/images/";

    public static final String installTimeLabelBackgroundImageName = "introImage.png";
   
    public static final String defaultLabelBackgroundImagePath = "com/zerog/ia/installer/images/";

    public static final String defaultLabelBackgroundImageName = "labelBackground.png";
    
    private boolean useLabelBackgroundImage;
    /**
     * Stored in the form returned by pathManager.createPathBasedOnAccessPath, except after
     * construction or resetLabelBackgroundImageToDefault, which write the literal directly.
     */
    private String labelBackgroundImagePath;
    private String labelBackgroundImageName;
   
    public static final String defaultBackgroundImagePath = "com/zerog/ia/installer/images/";

    public static final String defaultBackgroundImageName = "Background.jpg";
    
    private boolean useBackgroundImage;
    /**
     * Same two-form storage as labelBackgroundImagePath. The constructor and
     * resetBackgroundImageToDefault bypass the path manager.
     */
    private String backgroundImagePath;
    private String backgroundImageName;
    
    /**
     * Path-manager form once set through setMinimizeBttnImagePath. The field and getter names for
     * the image name are spelled minimzeBttn, and callers must use that spelling.
     */
    private String minimizeBttnImagePath;

    private String minimzeBttnImageName;
    
    public static final String defaultMinimizeBttnImagePath = "com/zerog/ia/installer/images/";

    public static final String defaultMinimizeBttnImageName = "framelessMinimize.png";
    
    private String closeBttnImagePath;

    private String closeBttnImageName;
    
    public static final String defaultCloseBttnImagePath = "com/zerog/ia/installer/images/";

    public static final String defaultCloseBttnImageName = "framelessClose.png";
    
    private boolean zerogBannerUI;
    private boolean allowTransparentInstallerFrameUI;
    private boolean enablePathSubst;
    public static final String defaultCurrentLabelIconPath = "com/zerog/ia/installer/images/";

    public static final String defaultCurrentLabelIconName = "Active.png";
    
    private String uninstallerTitle;
    private String maintModeTitle;
    /**
     * Packed ARGB int as produced by Color.getRGB. getTitleTextColor reads it only while
     * useSystemTitleTextColorRGB is false.
     */
    private int titleTextColorRGB;
    private int titleTextFontStyle;
    private int titleTextFontSize;
    private String titleTextFontName;
    /**
     * Packed ARGB body-text color. getFontColor reads it only while useSystemFontColorRGB is
     * false.
     */
    private int fontColorRGB;
    /**
     * Not set by the constructor, so it stays null until getFontName or setFontName runs.
     */
    private String fontName;
    private int fontStyle;
    /**
     * Starts at 0. getFontSize turns a 0 into 12 on first read.
     */
    private int fontSize;
    /**
     * Three parallel groups of color, name, style and size, keyed current, previous and future.
     * Only the previous and future size getters substitute 12 for a stored 0.
     */
    private int chooseCurrentFontColorIntValue;
    private int choosePreviousFontColorIntValue;
    private int chooseFutureFontColorIntValue;
    private String chooseCurrentFontName;
    private int chooseCurrentFontStyle;
    private int chooseCurrentFontSize;
    private String choosePreviousFontName;
    private int choosePreviousFontStyle;
    private int choosePreviousFontSize;
    private String chooseFutureFontName;
    private int chooseFutureFontStyle;
    private int chooseFutureFontSize;
    
    /**
     * Defaults are 600 wide by 400 high. The setters keep the old value when given zero or a
     * negative number.
     */
    private int installFrameHeight;
    private int installFrameWidth;
    
    private boolean useSystemBackgroundColorForInstallLabels;
    /**
     * Two separate BackgroundColorConfigurator instances. They can be replaced through their
     * setters, and the panel setter can also switch on frame transparency.
     */
    private BackgroundColorConfigurator installPanelBackgroundSettings;
    private BackgroundColorConfigurator installStepsBackgroundSettings;
    private boolean showInstallerStepLabels;
    private boolean displayFramelessWindow;
    private int installerStepTopOffSetValue;
    /**
     * Captured from a fresh JProgressBar in the constructor, so it reflects the look and feel
     * active when the configurator is built.
     */
    private int progressBarColorRGB;
    private boolean useProgressBarColor;
    /**
     * The eight runtimePanel behavior and color fields get no constructor default and start at 0.
     * Their setters store any int unchanged.
     */
    private int runtimePanelDisplayButtonBehavior;
    private int runtimePanelDisplayButtonColor;
    private int runtimePanelHoverButtonBehavior;
    private int runtimePanelHoverButtonColor;
    private int runtimePanelSelectedButtonBehavior;
    private int runtimePanelSelectedButtonColor;
    private int runtimePanelDisabledButtonBehavior;
    private int runtimePanelDisabledButtonColor;
    /**
     * Starts as an empty string rather than null.
     */
    private String baseThemeOfUnsavedTheme;
    public static final String defaultPreviousLabelIconPath = "com/zerog/ia/installer/images/";

    public static final String defaultPreviousLabelIconName = "Completed.png";
    
    private String currentLabelIconPath;
    private String currentLabelIconName;
   
    public static final String defaultFutureLabelIconPath = "com/zerog/ia/installer/images/";

    public static final String defaultFutureLabelIconName = "Upcoming.png";
    
    private String previousLabelIconPath;
    private String previousLabelIconName;
    private String futureLabelIconPath;
    private String futureLabelIconName;
    private boolean fitBackgroundImageHorizontally;
    private boolean fitBackgroundImageVertically;
    /**
     * Taken from ZGPathManager.getInstance in the constructor. Every path setter and path getter
     * below goes through it.
     */
    private ZGPathManager pathManager;
    private boolean panelBorder;
    /**
     * Both flags default to true, so the stored title and font RGB values are ignored by the Color
     * getters until these are cleared.
     */
    private boolean useSystemTitleTextColorRGB;
    private boolean useSystemFontColorRGB;
    /**
     * Orientation codes as strings. mirrorBidiImage starts at "2", equal to RTL_ORIENTED, and
     * setMirrorBidiImage accepts any string.
     */
    public static final String LTR_ORIENTED = "1";
    public static final String RTL_ORIENTED = "2";
    private String mirrorBidiImage;
    /**
     * Set to defaultThemeName by the constructor and by resetThemeToDefault.
     */
    private String iaCurrentThemeName;

    private static final String defaultThemeName = "defaultTheme";

    private String iaCurrentThemeLocation;

    /**
     * Built once in the static block from File.separator, so the separators match the running
     * platform, for example backslashes on Windows.
     */
    private static final String defaultThemeLocation;

    /**
     * Assigns defaults field by field. Image paths are stored as literals rather than through the
     * path manager, so getRaw*Path initially returns exactly these strings.
     */
    public InstallFrameConfigurator()
    {
        // 2 is USE_LABELS.
        decorationType = 2;
        bevelDecoration = false;
        resizePanelDecorations = false;
        allowLabelTextToWrap = false;
        useLabelBackgroundImage = false;
        labelBackgroundImagePath = "com/zerog/ia/installer/images/";
        labelBackgroundImageName = "labelBackground.png";
        useBackgroundImage = true;
        backgroundImagePath = "com/zerog/ia/installer/images/";
        backgroundImageName = "Background.jpg";
        minimizeBttnImagePath = "com/zerog/ia/installer/images/";
        minimzeBttnImageName = "framelessMinimize.png";
        closeBttnImagePath = "com/zerog/ia/installer/images/";
        closeBttnImageName = "framelessClose.png";
        zerogBannerUI = false;
        allowTransparentInstallerFrameUI = false;
        enablePathSubst = true;
        // Both titles carry the $PRODUCT_NAME$ token and are the two names returned by
        // getExternalizedProperties.
        uninstallerTitle = "Uninstall $PRODUCT_NAME$";
        maintModeTitle = "Configure $PRODUCT_NAME$";
        // In GUI mode this is opaque black, 0xFF000000. Otherwise it is 0, which has the same RGB
        // channels but zero alpha.
        titleTextColorRGB = InstallerModeController.isGuiMode() ? Color.black.getRGB() : 0;
        titleTextFontStyle = 1;
        // The size and family come from FontSettings, so they depend on that class's values when
        // the configurator is built.
        titleTextFontSize = FontSettings.fontSizeSixteen;
        titleTextFontName = FontSettings.fallbackFont.getFamily();
        fontColorRGB = InstallerModeController.isGuiMode() ? Color.black.getRGB() : 0;
        chooseCurrentFontName = "SansSerif";
        chooseCurrentFontStyle = 0;
        chooseCurrentFontSize = 12;
        choosePreviousFontName = "SansSerif";
        choosePreviousFontStyle = 0;
        choosePreviousFontSize = 12;
        chooseFutureFontName = "SansSerif";
        chooseFutureFontStyle = 0;
        chooseFutureFontSize = 12;
        installFrameHeight = 400;
        installFrameWidth = 600;
        installPanelBackgroundSettings = new BackgroundColorConfigurator();
        installStepsBackgroundSettings = new BackgroundColorConfigurator();
        showInstallerStepLabels = true;
        displayFramelessWindow = false;
        installerStepTopOffSetValue = 5;
        // Creates a throwaway JProgressBar only to read its default foreground color.
        progressBarColorRGB = (new JProgressBar()).getForeground().getRGB();
        useProgressBarColor = true;
        baseThemeOfUnsavedTheme = "";
        // Must run before the next two lines, which copy this value so that all three choose
        // colors start equal.
        chooseCurrentFontColorIntValue = InstallerModeController.isGuiMode() ? Color.black.getRGB() : 0;
        choosePreviousFontColorIntValue = chooseCurrentFontColorIntValue;
        chooseFutureFontColorIntValue = chooseCurrentFontColorIntValue;
        currentLabelIconPath = "com/zerog/ia/installer/images/";
        currentLabelIconName = "Active.png";
        previousLabelIconPath = "com/zerog/ia/installer/images/";
        previousLabelIconName = "Completed.png";
        futureLabelIconPath = "com/zerog/ia/installer/images/";
        futureLabelIconName = "Upcoming.png";
        fitBackgroundImageHorizontally = true;
        fitBackgroundImageVertically = true;
        // All configurators share the instance returned by getInstance.
        pathManager = ZGPathManager.getInstance();
        panelBorder = true;
        useSystemTitleTextColorRGB = true;
        useSystemFontColorRGB = true;
        // "2" is the RTL_ORIENTED value.
        mirrorBidiImage = "2";
        iaCurrentThemeName = defaultThemeName;
        // defaultThemeLocation is already set here because the static block runs when the class is
        // loaded, before any constructor.
        iaCurrentThemeLocation = defaultThemeLocation;
    }


    public void setDecorationType(int i)
    {
        decorationType = i;
    }


    public int getDecorationType()
    {
        return decorationType;
    }


    public void setBevelDecoration(boolean flag)
    {
        bevelDecoration = flag;
    }


    public boolean getBevelDecoration()
    {
        return bevelDecoration;
    }


    public void setResizePanelDecorations(boolean flag)
    {
        resizePanelDecorations = flag;
    }


    public boolean getResizePanelDecorations()
    {
        return resizePanelDecorations;
    }


    public void setAllowLabelTextToWrap(boolean flag)
    {
        allowLabelTextToWrap = flag;
    }


    public boolean getAllowLabelTextToWrap()
    {
        return allowLabelTextToWrap;
    }


    public void setUseLabelBackgroundImage(boolean flag)
    {
        useLabelBackgroundImage = flag;
    }


    public boolean getUseLabelBackgroundImage()
    {
        return useLabelBackgroundImage;
    }


    public boolean getZerogBannerUI()
    {
        return zerogBannerUI;
    }


    public void setZerogBannerUI(boolean flag)
    {
        zerogBannerUI = flag;
    }


    public boolean getAllowTransparentInstallerFrameUI()
    {
        return allowTransparentInstallerFrameUI;
    }


    public void setAllowTransparentInstallerFrameUI(boolean flag)
    {
        allowTransparentInstallerFrameUI = flag;
    }


    /**
     * Converts the caller's path with createPathBasedOnAccessPath before storing.
     * getLabelBackgroundImagePath undoes this with restorePath, and getRawLabelBackgroundImagePath
     * returns the stored form.
     */
    public void setLabelBackgroundImagePath(String path)
    {
        labelBackgroundImagePath = pathManager.createPathBasedOnAccessPath(path);
    }


    /**
     * Passes the stored value through restorePath on every call. After construction or a reset,
     * that value is the literal default path.
     */
    public String getLabelBackgroundImagePath()
    {
        return pathManager.restorePath(labelBackgroundImagePath);
    }


    /**
     * Returns the stored path without restorePath, in the form kept by the field and listed among
     * the serializable properties.
     */
    public String getRawLabelBackgroundImagePath()
    {
        return labelBackgroundImagePath;
    }


    /**
     * Image names are stored as given, without any path-manager conversion.
     */
    public void setLabelBackgroundImageName(String fileName)
    {
        labelBackgroundImageName = fileName;
    }


    public String getLabelBackgroundImageName()
    {
        return labelBackgroundImageName;
    }


    public void setUseBackgroundImage(boolean flag)
    {
        useBackgroundImage = flag;
    }


    public boolean getUseBackgroundImage()
    {
        return useBackgroundImage;
    }


    /**
     * Same conversion as setLabelBackgroundImagePath. The background image name is kept separately
     * in backgroundImageName.
     */
    public void setBackgroundImagePath(String path)
    {
        backgroundImagePath = pathManager.createPathBasedOnAccessPath(path);
    }


    public String getBackgroundImagePath()
    {
        return pathManager.restorePath(backgroundImagePath);
    }


    /**
     * Unconverted stored form of the background image path.
     */
    public String getRawBackgroundImagePath()
    {
        return backgroundImagePath;
    }


    public void setBackgroundImageName(String fileName)
    {
        backgroundImageName = fileName;
    }


    public String getBackgroundImageName()
    {
        return backgroundImageName;
    }


    /**
     * restorePath is applied on every read, as with the other image path getters.
     */
    public String getMinimizeBttnImagePath(){
    	return pathManager.restorePath(minimizeBttnImagePath);
    }
    
   
    /**
     * The parameter shadows the field, so the assignment uses this. to store the converted path.
     */
    public void setMinimizeBttnImagePath(String minimizeBttnImagePath) {
    	 this.minimizeBttnImagePath = pathManager.createPathBasedOnAccessPath(minimizeBttnImagePath);
    }
    
    public String getMinimzeBttnImageName() {
    	return this.minimzeBttnImageName;
    }
    
    /**
     * Returns the stored form without restorePath.
     */
    public String getRawMinimizeBttnImagePath() {
    	return this.minimizeBttnImagePath;
    }
    
    public void setMinimzeBttnImageName(String minimzeBttnImageName) {
    	this.minimzeBttnImageName = minimzeBttnImageName;
    }
    
    public String getCloseBttnImagePath(){
    	return pathManager.restorePath(closeBttnImagePath);
    }
    
   
    /**
     * Converted with createPathBasedOnAccessPath, like the minimize button path.
     */
    public void setCloseBttnImagePath(String closeBttnImagePath) {
    	 this.closeBttnImagePath = pathManager.createPathBasedOnAccessPath(closeBttnImagePath);
    }
    
    public String getCloseBttnImageName() {
    	return this.closeBttnImageName;
    }
    
    public void setCloseBttnImageName(String closeBttnImageName) {
    	this.closeBttnImageName = closeBttnImageName;
    }
    
    /**
     * Stored close-button path, not passed through restorePath.
     */
    public String getRawCloseBttnImagePath() {
    	return this.closeBttnImagePath;
    }

    /**
     * The previous, current and future step icon paths follow the same convert-on-set and
     * restore-on-get pattern.
     */
    public void setPreviousLabelIconPath(String path)
    {
        previousLabelIconPath = pathManager.createPathBasedOnAccessPath(path);
    }


    public String getPreviousLabelIconPath()
    {
        return pathManager.restorePath(previousLabelIconPath);
    }


    /**
     * Unconverted stored form.
     */
    public String getRawPreviousLabelIconPath()
    {
        return previousLabelIconPath;
    }


    public void setPreviousLabelIconName(String fileName)
    {
        previousLabelIconName = fileName;
    }


    public String getPreviousLabelIconName()
    {
        return previousLabelIconName;
    }

    /**
     * Current-state icon path, stored converted.
     */
    public void setCurrentLabelIconPath(String path)
    {
        currentLabelIconPath = pathManager.createPathBasedOnAccessPath(path);
    }


    public String getCurrentLabelIconPath()
    {
        return pathManager.restorePath(currentLabelIconPath);
    }

    /**
     * Unconverted stored form.
     */
    public String getRawCurrentLabelIconPath()
    {
        return currentLabelIconPath;
    }

    public void setCurrentLabelIconName(String fileName)
    {
        currentLabelIconName = fileName;
    }


    public String getCurrentLabelIconName()
    {
        return currentLabelIconName;
    }


    /**
     * Future-state icon path, stored converted.
     */
    public void setFutureLabelIconPath(String path)
    {
        futureLabelIconPath = pathManager.createPathBasedOnAccessPath(path);
    }


    public String getFutureLabelIconPath()
    {
        return pathManager.restorePath(futureLabelIconPath);
    }


    /**
     * Unconverted stored form.
     */
    public String getRawFutureLabelIconPath()
    {
        return futureLabelIconPath;
    }


    public void setFutureLabelIconName(String fileName)
    {
        futureLabelIconName = fileName;
    }


    public String getFutureLabelIconName()
    {
        return futureLabelIconName;
    }


    public void setFitBackgroundImageHorizontally(boolean flag)
    {
        fitBackgroundImageHorizontally = flag;
    }


    public boolean getFitBackgroundImageHorizontally()
    {
        return fitBackgroundImageHorizontally;
    }


    public void setFitBackgroundImageVertically(boolean flag)
    {
        fitBackgroundImageVertically = flag;
    }


    public boolean getFitBackgroundImageVertically()
    {
        return fitBackgroundImageVertically;
    }

    /**
     * Writes into the current installPanelBackgroundSettings object. A later
     * setInstallPanelBackgroundSettings call replaces that object, and this color goes with it.
     */
    public void setInstallPanelBackgroundRGB(int pnlczRGB) {
		getInstallPanelBackgroundSettings().setColorRGB(pnlczRGB);
	}    

    public int getInstallFrameWidth()
    {
        return installFrameWidth;
    }

    
    public int getInstallFrameHeight()
    {
        return installFrameHeight;
    }
    
    /**
     * Zero or negative widths are ignored, keeping the previous value, which defaults to 600.
     */
    public void setInstallFrameWidth(int width) 
    {
    	if (width > 0)
    		installFrameWidth = width;
    }
    
    /**
     * Zero or negative heights are ignored, keeping the previous value, which defaults to 400.
     */
    public void setInstallFrameHeight(int height) 
    {
    	if (height > 0)
    		installFrameHeight = height;
    }
    public boolean getEnablePathSubst()
    {
        return enablePathSubst;
    }


    public void setEnablePathSubst(boolean flag)
    {
        enablePathSubst = flag;
    }


    public void setUninstallerTitle(String title)
    {
        uninstallerTitle = title;
    }


    public String getUninstallerTitle()
    {
        return uninstallerTitle;
    }
    public String getMaintModeTitle()
    {
        return maintModeTitle;
    }
    
    public void setMaintModeTitle(String title)
    {
        maintModeTitle = title;
    }

    /**
     * Writes the literal defaults directly, bypassing createPathBasedOnAccessPath, so the state
     * matches a freshly constructed configurator.
     */
    public void resetBackgroundImageToDefault()
    {
        backgroundImagePath = "com/zerog/ia/installer/images/";
        backgroundImageName = "Background.jpg";
    }
    
    /**
     * Restores both the path and the minimzeBttn image name to their defaults.
     */
    public void resetMinimizeBttnImageToDefault()
    {
        minimizeBttnImagePath = "com/zerog/ia/installer/images/";
        minimzeBttnImageName = "framelessMinimize.png";
    }
    
    /**
     * Restores the close-button path and name in one step.
     */
    public void resetCloseBttnImageToDefault()
    {
        closeBttnImagePath = "com/zerog/ia/installer/images/";
        closeBttnImageName = "framelessClose.png";
    }

    /**
     * Sets only the path and name. The useLabelBackgroundImage flag is left as it is.
     */
    public void resetLabelBackgroundImageToDefault()
    {
        labelBackgroundImagePath = "com/zerog/ia/installer/images/";
        labelBackgroundImageName = "labelBackground.png";
    }


    /**
     * Resets all three icon name and path pairs together. The choose* font settings are not
     * touched.
     */
    public void resetLabelIconImagesToDefault()
    {
        previousLabelIconName = "Completed.png";
        previousLabelIconPath = "com/zerog/ia/installer/images/";
        currentLabelIconName = "Active.png";
        currentLabelIconPath = "com/zerog/ia/installer/images/";
        futureLabelIconName = "Upcoming.png";
        futureLabelIconPath = "com/zerog/ia/installer/images/";
    }

    /**
     * Restores the theme name and location. baseThemeOfUnsavedTheme is not touched.
     */
    public void resetThemeToDefault()
    {
    	iaCurrentThemeName = defaultThemeName;
    	iaCurrentThemeLocation = defaultThemeLocation;
    }

    /**
     * Names the two title properties, which hold text with the $PRODUCT_NAME$ token. A fresh array
     * is returned on each call.
     */
    @Override
    public String[] getExternalizedProperties()
    {
        return (new String[] {
            "uninstallerTitle", "maintModeTitle"
        });
    }


    public void setPanelBorder(boolean flag)
    {
        panelBorder = flag;
    }


    public boolean getPanelBorder()
    {
        return panelBorder;
    }

	public int getChooseCurrentFontColorIntValue() {
		return chooseCurrentFontColorIntValue;
	}

	public void setChooseCurrentFontColorIntValue(int chooseCurrentFontColorIntValue) {
		this.chooseCurrentFontColorIntValue = chooseCurrentFontColorIntValue;
	}

	public int getChoosePreviousFontColorIntValue() {
		return choosePreviousFontColorIntValue;
	}

	public void setChoosePreviousFontColorIntValue(
			int choosePreviousFontColorIntValue) {
		this.choosePreviousFontColorIntValue = choosePreviousFontColorIntValue;
	}

	public int getChooseFutureFontColorIntValue() {
		return chooseFutureFontColorIntValue;
	}

	public void setChooseFutureFontColorIntValue(int chooseFutureFontColorIntValue) {
		this.chooseFutureFontColorIntValue = chooseFutureFontColorIntValue;
	}

	public String getChooseCurrentFontName() {
		return chooseCurrentFontName;
	}

	public void setChooseCurrentFontName(String chooseCurrentFontName) {
		this.chooseCurrentFontName = chooseCurrentFontName;
	}

	public int getChooseCurrentFontStyle() {
		return chooseCurrentFontStyle;
	}

	public void setChooseCurrentFontStyle(int chooseCurrentFontStyle) {
		this.chooseCurrentFontStyle = chooseCurrentFontStyle;
	}

	public int getChooseCurrentFontSize() {
		return chooseCurrentFontSize;
	}

	public void setChooseCurrentFontSize(int chooseCurrentFontSize) {
		this.chooseCurrentFontSize = chooseCurrentFontSize;
	}

	public String getChoosePreviousFontName() {
		return choosePreviousFontName;
	}

	public void setChoosePreviousFontName(String choosePreviousFontName) {
		this.choosePreviousFontName = choosePreviousFontName;
	}

	public int getChoosePreviousFontStyle() {
		return choosePreviousFontStyle;
	}

	public void setChoosePreviousFontStyle(int choosePreviousFontStyle) {
		this.choosePreviousFontStyle = choosePreviousFontStyle;
	}

	/**
	 * A stored 0 reads as 12 without being written back, so the field itself stays 0.
	 */
	public int getChoosePreviousFontSize() {
		
		if (choosePreviousFontSize == 0) {
			return 12;
		}
		return choosePreviousFontSize;
	}

	public void setChoosePreviousFontSize(int choosePreviousFontSize) {
		this.choosePreviousFontSize = choosePreviousFontSize;
	}

	public String getChooseFutureFontName() {
		return chooseFutureFontName;
	}

	public void setChooseFutureFontName(String chooseFutureFontName) {
		this.chooseFutureFontName = chooseFutureFontName;
	}

	public int getChooseFutureFontStyle() {
		return chooseFutureFontStyle;
	}

	public void setChooseFutureFontStyle(int chooseFutureFontStyle) {
		this.chooseFutureFontStyle = chooseFutureFontStyle;
	}

	/**
	 * Same rule as the previous-size getter: 0 reads as 12 and the field is unchanged.
	 */
	public int getChooseFutureFontSize() {
		
		if (chooseFutureFontSize == 0) {
			return 12;
		}
		return chooseFutureFontSize;
	}

	public void setChooseFutureFontSize(int chooseFutureFontSize) {
		this.chooseFutureFontSize = chooseFutureFontSize;
	}
	
	public int getTitleTextFontStyle() {
		return titleTextFontStyle;
	}

	public void setTitleTextFontStyle(int titleTextFontStyle) {
		this.titleTextFontStyle = titleTextFontStyle;
	}

	public int getTitleTextFontSize() {
		return titleTextFontSize;
	}

	public void setTitleTextFontSize(int titleTextFontSize) {
		this.titleTextFontSize = titleTextFontSize;
	}

	public String getTitleTextFontName() {
		return titleTextFontName;
	}

	public void setTitleTextFontName(String titleTextFontName) {
		this.titleTextFontName = titleTextFontName;
	}

	public void setTitleTextColorRGB(int titleTextColorRGB) {
		this.titleTextColorRGB = titleTextColorRGB;
	}

	/**
	 * Fills in the FontSettings fallback family on the first read when fontName is null and keeps
	 * it. Reading can therefore change the stored name.
	 */
	public String getFontName() {
		
		if (fontName == null) {
			fontName = FontSettings.fallbackFont.getFamily();
		}		
		return fontName;
	}

	public void setFontName(String fontName) {
		
		if (fontName == null) {
			this.fontName = FontSettings.fallbackFont.getFamily();
		}
		this.fontName = fontName;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	/**
	 * Unlike the choose* size getters, this writes 12 back into the field when it finds 0. The
	 * field starts at 0, so the first read sets it.
	 */
	public int getFontSize() {

		if (fontSize == 0) {
			fontSize = 12;
		}
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		
		if (fontSize == 0) {
			this.fontSize = 12;
		}
		this.fontSize = fontSize;
	}

	public void setFontColorRGB(int fontColorRGB) {
		this.fontColorRGB = fontColorRGB;
	}
	
	/**
	 * Only a non-null, six-character string is parsed. Anything else leaves titleTextColorRGB
	 * unchanged.
	 */
	public void setTitleTextColorAsHex(String hexValue) {
        if (hexValue != null && hexValue.length() == 6)
        {
            try
            {

            // Each pair of characters is read as a base-16 channel. For example, "FF8000" gives
            // red 255, green 128 and blue 0, which packs to 0xFFFF8000 with full alpha.
            int red = Integer.parseInt(hexValue.substring(0, 2), 16);
            int green = Integer.parseInt(hexValue.substring(2, 4), 16);
            // Since the length is exactly 6, substring(4, length) is the last two characters.
            int blue = Integer.parseInt(hexValue.substring(4, hexValue.length()), 16);
            
            Color tempColor = new Color(red, green, blue);
            
            titleTextColorRGB = tempColor.getRGB();
            }
            catch(Exception e)
            {
            	// Reached when a pair is not hex, such as "GG0000". It is also reached when a
            	// signed pair like "-1" parses to a negative number and the Color constructor
            	// rejects it. The color is then forced to opaque black, not left unchanged.
            	titleTextColorRGB = Color.black.getRGB();
            }
        }
    }
	
	/**
	 * Same parsing and fallback rules as setTitleTextColorAsHex, applied to fontColorRGB.
	 */
	public void setFontColorAsHex(String hexValue) {
        if (hexValue != null && hexValue.length() == 6)
        {
            try
            {

            int red = Integer.parseInt(hexValue.substring(0, 2), 16);
            int green = Integer.parseInt(hexValue.substring(2, 4), 16);
            int blue = Integer.parseInt(hexValue.substring(4, hexValue.length()), 16);
            
            Color tempColor = new Color(red, green, blue);
            
            fontColorRGB = tempColor.getRGB();
            }
            catch(Exception e)
            {
            	fontColorRGB = Color.black.getRGB();
            }
        }
    }
	
	public int getTitleTextColorRGB() {
		return titleTextColorRGB;
	}

	public int getFontColorRGB() {
		return fontColorRGB;
	}
	
    /**
     * When the system flag is set, returns SystemColor.activeCaptionText and ignores
     * titleTextColorRGB. Otherwise new Color(int) builds an opaque color, so any alpha in the
     * stored value is dropped.
     */
    public Color getTitleTextColor()
    {
        if(!useSystemTitleTextColorRGB)
            return new Color(getTitleTextColorRGB());
        else
            return SystemColor.activeCaptionText;
    }

    /**
     * Also uses SystemColor.activeCaptionText when the system flag is set. The stored RGB applies
     * only when useSystemFontColorRGB is false.
     */
    public Color getFontColor()
    {
        if(!useSystemFontColorRGB)
            return new Color(getFontColorRGB());
        else
            return SystemColor.activeCaptionText;
    }

    /**
     * Drops alpha and writes each channel as two uppercase hex digits. For example, 0xFFFF8000
     * becomes "FF8000", the same text setTitleTextColorAsHex accepts.
     */
    public String getTitleTextColorAsHex()
    {
        Color titleTextColor = new Color(getTitleTextColorRGB());
        return toPaddedHex(titleTextColor.getRed()) + toPaddedHex(titleTextColor.getGreen()) + toPaddedHex(titleTextColor.getBlue());
    }

    /**
     * Same conversion as getTitleTextColorAsHex, applied to the body font color.
     */
    public String getFontColorAsHex()
    {
        Color fontColor = new Color(getFontColorRGB());
        return toPaddedHex(fontColor.getRed()) + toPaddedHex(fontColor.getGreen()) + toPaddedHex(fontColor.getBlue());
    }

    /**
     * Expects a channel value from 0 to 255. For example, 10 gives "a", is padded to "0a" and
     * returned as "0A", while 255 gives "FF".
     */
    private String toPaddedHex(int dDigit)
    {
        String dText = Integer.toHexString(dDigit);
        if(dDigit < 16)
            dText = "0" + dText;
        dText = dText.toUpperCase();
        return dText;
    }
    
    public int getProgressBarColorRGB() {
		return progressBarColorRGB;
	}

	public void setProgressBarColorRGB(int progressBarColorRGB) {
		this.progressBarColorRGB = progressBarColorRGB;
	}

	public boolean isUseProgressBarColor() {
		return useProgressBarColor;
	}

	public void setUseProgressBarColor(boolean useProgressBarColor) {
		this.useProgressBarColor = useProgressBarColor;
	}
	
    /**
     * Lists setting names matching the field names. A new setting added to this class would also
     * need its name added here to be in this list. getExternalizedProperties returns a separate,
     * two-name list.
     */
    public static String[] getSerializableProperties()
    {
        return (new String[] {
            "decorationType", "bevelDecoration", "resizePanelDecorations", "useLabelBackgroundImage", "labelBackgroundImagePath", "labelBackgroundImageName", "useBackgroundImage", "backgroundImagePath", "backgroundImageName", "mirrorBidiImage", 
            "currentLabelIconPath", "currentLabelIconName", "previousLabelIconPath", "previousLabelIconName", "futureLabelIconPath", "futureLabelIconName", "enablePathSubst", "fitBackgroundImageHorizontally", "fitBackgroundImageVertically", "zerogBannerUI", 
            "allowTransparentInstallerFrameUI", "uninstallerTitle", "maintModeTitle", "panelBorder", "titleTextColorRGB", "fontColorRGB", "installFrameWidth", "installFrameHeight", "useSystemTitleTextColorRGB","useSystemFontColorRGB",
            "useSystemBackgroundColorForInstallLabels","installPanelBackgroundSettings","installStepsBackgroundSettings","allowLabelTextToWrap","chooseCurrentFontColorIntValue","choosePreviousFontColorIntValue","chooseFutureFontColorIntValue","showInstallerStepLabels","displayFramelessWindow",
            "minimizeBttnImagePath","minimzeBttnImageName","closeBttnImagePath","closeBttnImageName","fontName","fontStyle","fontSize","titleTextFontStyle","titleTextFontSize","titleTextFontName","installerStepTopOffSetValue","chooseCurrentFontName","chooseCurrentFontStyle","chooseCurrentFontSize","choosePreviousFontName","choosePreviousFontStyle","choosePreviousFontSize","chooseFutureFontName","chooseFutureFontStyle","chooseFutureFontSize",
            "runtimePanelDisplayButtonBehavior", "runtimePanelDisplayButtonColor", "runtimePanelHoverButtonBehavior", "runtimePanelHoverButtonColor", "runtimePanelSelectedButtonBehavior", "runtimePanelSelectedButtonColor", "runtimePanelDisabledButtonBehavior", "runtimePanelDisabledButtonColor","iaCurrentThemeName","iaCurrentThemeLocation","baseThemeOfUnsavedTheme",
            "progressBarColorRGB", "useProgressBarColor"
        });
    }

    /**
     * Maps true to panel background behavior 0 and false to behavior 2 on the current settings
     * object. No matching getter exists in this class.
     */
    public void setUseSystemInstallPanelBackgroundRGB(boolean toSet)
    {
        if(toSet)
        {
            getInstallPanelBackgroundSettings().setBehavior(0);
        } else
        {
            getInstallPanelBackgroundSettings().setBehavior(2);
        }
    }

    public boolean getUseSystemTitleTextColorRGB()
    {
        return useSystemTitleTextColorRGB;
    }

    public boolean getUseSystemFontColorRGB()
    {
        return useSystemFontColorRGB;
    }

    public void setUseSystemTitleTextColorRGB(boolean b)
    {
        useSystemTitleTextColorRGB = b;
    }

    public void setUseSystemFontColorRGB(boolean b)
    {
        useSystemFontColorRGB = b;
    }

    public String getMirrorBidiImage()
    {
        return mirrorBidiImage;
    }

    public void setMirrorBidiImage(String toMirror)
    {
        mirrorBidiImage = toMirror;
    }

	public boolean getUseSystemBackgroundColorForInstallLabels()
    {
        return useSystemBackgroundColorForInstallLabels;
    }

    public void setUseSystemBackgroundColorForInstallLabels(boolean b)
    {
        useSystemBackgroundColorForInstallLabels = b;
    }

    public BackgroundColorConfigurator getInstallPanelBackgroundSettings()
    {
        return installPanelBackgroundSettings;
    }
    
    /**
     * Replaces the whole settings object. A behavior of 3 also switches frame transparency on, but
     * other behaviors never switch it off. A null argument throws from getBehavior after the field
     * is already assigned.
     */
    public void setInstallPanelBackgroundSettings(BackgroundColorConfigurator setting)
    {
        installPanelBackgroundSettings = setting;
        if(setting.getBehavior() == 3)
        	setAllowTransparentInstallerFrameUI(true);
    }
    
    /**
     * Delegates to getRuntimeColor on the current panel settings, so it follows whichever object
     * was last set.
     */
    public Color getInstallPanelBackgroundColor()
    {
        return getInstallPanelBackgroundSettings().getRuntimeColor();
    }
    
    public BackgroundColorConfigurator getInstallStepsBackgroundSettings()
    {
        return installStepsBackgroundSettings;
    }

    /**
     * Unlike the panel setter, this has no side effect on frame transparency.
     */
    public void setInstallStepsBackgroundSettings(BackgroundColorConfigurator setting)
    {
        installStepsBackgroundSettings = setting;
    }
    
    public boolean isShowInstallerStepLabels() {
    	return showInstallerStepLabels;
    }
    
    public void setShowInstallerStepLabels(boolean shwLabls) {
    	showInstallerStepLabels = shwLabls;
    }
    
    public boolean isDisplayFramelessWindow() {
    	return displayFramelessWindow;
    }
    
    public void setDisplayFramelessWindow(boolean frmFlg) {
    	displayFramelessWindow = frmFlg;
    }
    
    /**
     * Defaults to 5. The setter stores any int, including negatives.
     */
    public int getInstallerStepTopOffSetValue() {
    	return installerStepTopOffSetValue;
    }
    
    public void setInstallerStepTopOffSetValue(int topOffSetVal) {
    	installerStepTopOffSetValue = topOffSetVal;
    }

    public int getRuntimePanelDisplayButtonBehavior()
    {
        return runtimePanelDisplayButtonBehavior;
    }

    public void setRuntimePanelDisplayButtonBehavior(int runtimePanelDisplayButtonBehavior)
    {
        this.runtimePanelDisplayButtonBehavior = runtimePanelDisplayButtonBehavior;
    }

    public int getRuntimePanelDisplayButtonColor()
    {
        return runtimePanelDisplayButtonColor;
    }

    public void setRuntimePanelDisplayButtonColor(int runtimePanelDisplayButtonColor)
    {
        this.runtimePanelDisplayButtonColor = runtimePanelDisplayButtonColor;
    }
    
    public int getRuntimePanelHoverButtonBehavior()
    {
        return runtimePanelHoverButtonBehavior;
    }

    public void setRuntimePanelHoverButtonBehavior(int runtimePanelHoverButtonBehv)
    {
        this.runtimePanelHoverButtonBehavior = runtimePanelHoverButtonBehv;
    }

    public int getRuntimePanelHoverButtonColor()
    {
        return runtimePanelHoverButtonColor;
    }

    public void setRuntimePanelHoverButtonColor(int runtimePanelHoverButtonColor)
    {
        this.runtimePanelHoverButtonColor = runtimePanelHoverButtonColor;
    }
    
    public int getRuntimePanelSelectedButtonBehavior()
    {
        return runtimePanelSelectedButtonBehavior;
    }

    public void setRuntimePanelSelectedButtonBehavior(int runtimePanelSelectedButtonBehv)
    {
        this.runtimePanelSelectedButtonBehavior = runtimePanelSelectedButtonBehv;
    }

    public int getRuntimePanelSelectedButtonColor()
    {
        return runtimePanelSelectedButtonColor;
    }

    public void setRuntimePanelSelectedButtonColor(int runtimePanelSelectedButtonColor)
    {
        this.runtimePanelSelectedButtonColor = runtimePanelSelectedButtonColor;
    }
    
    public int getRuntimePanelDisabledButtonBehavior()
    {
        return runtimePanelDisabledButtonBehavior;
    }

    public void setRuntimePanelDisabledButtonBehavior(int runtimePanelDisabledButtonBehv)
    {
        this.runtimePanelDisabledButtonBehavior = runtimePanelDisabledButtonBehv;
    }

    public int getRuntimePanelDisabledButtonColor()
    {
        return runtimePanelDisabledButtonColor;
    }

    public void setRuntimePanelDisabledButtonColor(int runtimePanelDisabledButtonColor)
    {
        this.runtimePanelDisabledButtonColor = runtimePanelDisabledButtonColor;
    }
    
    /**
     * Starts as defaultThemeName, and resetThemeToDefault restores it.
     */
    public String getIaCurrentThemeName()
    {
        return iaCurrentThemeName;
    }
    
    public void setIaCurrentThemeName(String value)
    {
        iaCurrentThemeName = value;
    }
    
    /**
     * Starts as defaultThemeLocation, built in the static block.
     */
    public String getIaCurrentThemeLocation()
    {
        return iaCurrentThemeLocation;
    }
    
    public void setIaCurrentThemeLocation(String value)
    {
        iaCurrentThemeLocation = value;
    }
    
    /**
     * Starts as an empty string, and resetThemeToDefault does not clear it.
     */
    public String getBaseThemeOfUnsavedTheme()
    {
        return baseThemeOfUnsavedTheme;
    }
    
    public void setBaseThemeOfUnsavedTheme(String value)
    {
        baseThemeOfUnsavedTheme = value;
    }

    /**
     * Runs once when the class is loaded, before any instance exists. Both static finals must be
     * assigned here because their declarations have no initializer.
     */
    static
    {
        // In GUI mode, white's packed value 0xFFFFFFFF is -1 as an int, so the sum is 0. The
        // non-GUI branch also yields 0.
        PANELCOLORNOTSET = InstallerModeController.isGuiMode() ? Color.white.getRGB() + 1 : 0;
        // $IA_HOME$/ui_themes/defaultTheme/defaultTheme_contents
        defaultThemeLocation = (new StringBuilder(String.valueOf("$IA_HOME$"))).append(File.separator).append("ui_themes").append(File.separator).append(defaultThemeName).append(File.separator).append(defaultThemeName).append("_contents").toString();
    }
}
