/*
 * Builds and holds the installer's shared fonts, text color and panel size metrics as static
 * state. At class load, the static block reads the configured font name, style, size and color
 * from the running installer. initFonts then fills the public font fields from logical font names,
 * DPI-scaled sizes, the locale, the platform and a size scaler; applyConfigurator repeats this for
 * a given configurator. When the configured font is not the default choice, loadFont reads a
 * bundled TrueType file and reloadCustomFonts swaps the affected fields for loaded fonts.
 * computeLayout measures the finished fonts to size the install panel and its column, so it
 * depends on initFonts having run first.
 */
package unnamed;

import com.zerog.ia.designer.gui.FontChooserImporter;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;

public class FontSettings
{
  /**
   * initFonts builds or aliases every font field below, and many fields share one Font object
   * (textFont, settingsFont and subFont are all regularFont), until reloadCustomFonts replaces
   * some of them with separate objects.
   */
  public static Font defaultFont;
  public static Font baseFont;
  public static Font titleFont;
  public static Font buttonFont;
  public static Font labelFont;
  public static Font smallFont;
  public static Font textFont;
  public static Font regularFont;
  public static Font boldFont;
  public static Font subFont;
  public static Font headingFont;
  public static Font captionFont;
  public static Font messageFont;
  public static Font emphasisFont;
  public static Font headerFont;
  public static Font largeBoldFont;
  public static Font listFont;
  public static Font panelFont;
  public static Font titleBoldFont;
  public static Font smallTextFont;
  public static Font noteFont;
  public static Font hebrewSmallFont;
  public static Font hebrewTitleFont;
  public static Font hebrewListFont;
  public static Font panelLabelFont;
  public static Font panelNoteFont;
  public static Font secondaryFont;
  public static Font accentFont;
  public static Font accentAltFont;
  public static Font bodyFont;
  public static Font monoFont;
  public static Font footerFont;
  public static Font footerAltFont;
  public static Font wideFont;
  public static Font wideNoteFont;
  public static Font wideTitleFont;
  public static Font hebrewCaptionFont;
  public static Font hebrewBoldFont;
  public static Font settingsFont;
  public static Font pathFont;
  public static Font radioButtonFont;
  /**
   * Font.PLAIN.
   */
  public static final int instructionStyle = Font.PLAIN;
  private static String logicalFontName;
  private static String dialogFontName;
  private static String sansFontName;
  private static String familyName;
  private static Color fontColor;
  public static final Color blackColor = Color.BLACK;
  /**
   * Font style read from the installer configuration, 0 (plain) until one is found.
   */
  private static int fontStyle = 0;
  /**
   * Every size field is initialized before the static block runs, so each holds the DPI-scaled
   * size of its nominal point value; at design time scaleToDpi leaves it unscaled.
   */
  public static int fontSizeNine = scaleToDpi(9);
  public static final int fontSizeTen = scaleToDpi(10);
  public static final int fontSizeEleven = scaleToDpi(11);
  /**
   * Replaced in loadInstallerFontSettings and applyConfigurator by the configured size, after DPI
   * scaling.
   */
  public static int fontSize = scaleToDpi(12);
  public static final int fontSizeThirteen = scaleToDpi(13);
  public static final int fontSizeFourteen = scaleToDpi(14);
  public static final int fontSizeSixteen = scaleToDpi(16);
  public static final int fontSizeEighteen = scaleToDpi(18);
  public static final int defaultFontSize = scaleToDpi(12);
  /**
   * Unscaled 12 pt plain SansSerif, used whenever a custom font cannot be read.
   */
  public static final Font fallbackFont = new Font("SansSerif", 0, 12);
  public static final Font headlineFont;
  public static final Font plainFont;
  public static final Font subheadingFont;
  /**
   * The fields from here to columnInnerHeight and contentTopOffset stay 0 until computeLayout
   * runs.
   */
  public static int installPanelWidth;
  public static int installPanelHeight;
  public static int columnWidth;
  public static int columnHeight;
  public static int columnInnerWidth;
  public static int columnInnerHeight;
  public static int contentTopOffset;
  /**
   * Default panel size of 587 by 340, set in the static block and overwritten by computeLayout.
   */
  public static int panelWidthScaled;
  public static int panelHeightScaled;
  /**
   * Points taken off most sizes when the dialog font renders wide: 0, 1 or 2, set by initFonts and
   * read through getFontScaler.
   */
  private static int fontScalerOffset;
  /**
   * 1 on Mac OS X, otherwise 0; added to several Mac font sizes in initFonts.
   */
  private static int macFontOffset;
  /**
   * Style used for the list, panel and wide fonts: 1 (bold) at design time or for a simple-charset
   * locale, otherwise 0.
   */
  private static int fontStyleFlag;
  /**
   * Cache for getSansFontName; null means it will be resolved on the next call.
   */
  private static String resolvedSansFontName;

  static
  {
    // Names must be set before loadInstallerFontSettings may overwrite sansFontName, and the three
    // final fonts below read dialogFontName.
    initLogicalFontNames();
    loadInstallerFontSettings();

    headlineFont = new Font(dialogFontName, 1, fontSizeEighteen);

    plainFont = new Font(dialogFontName, 0, fontSizeEleven);

    subheadingFont = new Font(dialogFontName, 1, fontSizeFourteen);

    // fontScalerOffset and macFontOffset must be set before initFonts, which reads both through
    // getFontScaler and in the Mac sizes.
    panelWidthScaled = 587;
    panelHeightScaled = 340;
    fontScalerOffset = 0;
    macFontOffset = ZGUtil.MACOSX ? 1 : 0;
    initFonts();
    // Clears the cache that initFonts may have filled, so the next getSansFontName call resolves
    // the name again from the current sansFontName.
    resolvedSansFontName = null;
  }

  public static Color getFontColor()
  {
    Boolean.valueOf(false);
    // On Windows with high contrast on, the system frame text color wins over the configured one.
    if ((ZGUtil.WIN32) && (ZGUtil.isWinHighContrastSet()))
      return InstallerColors.getWinFrameTextColor();

    // Null if neither loadInstallerFontSettings nor applyConfigurator found a configuration to
    // read.
    return fontColor;
  }

  /**
   * Sets the logical font names that every other font here is built from; applyConfigurator calls
   * it first so that a new configurator starts from these names.
   */
  private static void initLogicalFontNames()
  {
    if (!Beans.isDesignTime()) {
      logicalFontName = "SansSerif";
      dialogFontName = "dialog";
      sansFontName = "SansSerif";
      familyName = "dialog";
    }
    else
    {
      logicalFontName = "SansSerif";
      dialogFontName = "dialog";
      sansFontName = "SansSerif";
      familyName = "dialog";
    }
  }

  public static Font getDefaultFont() {
    // A custom font comes from the bundled TrueType file; the default font is built directly by
    // name.
    if (!FontChooserImporter.isDefaultFontSelected(sansFontName))
      return loadFont(sansFontName, fontStyle, fontSize);

    return new Font(sansFontName, fontStyle, fontSize);
  }

  /**
   * Opens "<trimmed name>.ttf" from the runtimefonts archive at run time, or from the designer's
   * font directory at design time, then derives the requested style and size. For example,
   * loadFont(" Foo ", 1, 12) reads "Foo.ttf" and returns a bold 12 pt font. A missing file gives
   * fallbackFont in the requested style and size. A file that fails to parse gives fallbackFont
   * itself, plain at 12 pt.
   */
  public static Font loadFont(String fontName, int style, float size)
  {
    InputStream is = null;
    String fontsPath = ZGPathManager.getInstance().getSubstitutedFilePath("runtimefonts");
    try {
      // Any exception while opening is printed and leaves the stream null, which selects the
      // fallback below.
      if (!Beans.isDesignTime())
        is = ZGUtil.getInputStream(ZGUtil.makeZipArchivePath(fontsPath, new StringBuilder().append(fontName.trim()).append(".ttf").toString()));
      else {
        is = ZGUtil.getInputStream(new StringBuilder().append(FontChooserImporter.IA_FONT_DIR).append(File.separator).append(fontName.trim()).append(".ttf").toString());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    Font f = null;

    Font derivedBaseFont = null;
    try {
      if (is == null)
      {
        f = fallbackFont;
      }
      else f = Font.createFont(0, is);
      derivedBaseFont = f.deriveFont(style, size);
    } catch (FontFormatException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Reached when createFont threw, so the requested style and size are not applied.
    if (derivedBaseFont == null)
    {
      derivedBaseFont = fallbackFont;
    }
    return derivedBaseFont;
  }

  /**
   * Reads the font settings from the AAMgr installer when it has one, otherwise from the
   * LifeCycleManager installer; at design time, or when neither is available, the defaults stay
   * unchanged.
   */
  public static void loadInstallerFontSettings()
  {
    InstallerMetaData installer = LifeCycleManager.getInstaller();
    if (!Beans.isDesignTime())
    {
      if ((AAMgr.getInstance() != null) && (AAMgr.getInstance().getInstaller() != null))
      {
        fontColor = new Color(AAMgr.getInstance().getInstaller().getInstallFrameConfigurator().getFontColorRGB());

        fontStyle = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator().getFontStyle();

        fontSize = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator().getFontSize();
        // The configured size is in points and is DPI-scaled here like the size constants.
        fontSize = scaleToDpi(fontSize);

        sansFontName = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator().getFontName();

        if (!FontChooserImporter.isDefaultFontSelected(sansFontName))
        {
          Font f = loadFont(sansFontName, fontStyle, fontSize);
          // The name becomes the face name of the loaded font, or "SansSerif" if loading fell
          // back, so later lookups by this name use that value.
          sansFontName = f.getName();
        }
      } else if ((installer != null) && (installer.getInstaller() != null)) {
        fontColor = new Color(installer.getInstaller().getInstallFrameConfigurator().getFontColorRGB());

        fontStyle = installer.getInstaller().getInstallFrameConfigurator().getFontStyle();

        fontSize = installer.getInstaller().getInstallFrameConfigurator().getFontSize();
        fontSize = scaleToDpi(fontSize);

        sansFontName = installer.getInstaller().getInstallFrameConfigurator().getFontName();

        if (!FontChooserImporter.isDefaultFontSelected(sansFontName))
        {
          Font f = loadFont(sansFontName, fontStyle, fontSize);
          sansFontName = f.getName();
        }
      }
    }
  }

  /**
   * Applies a configurator's color, style, size and font name the same way
   * loadInstallerFontSettings does, then rebuilds all fonts. The family name is switched to
   * fallbackFont's family before initFonts runs.
   */
  public static void applyConfigurator(InstallFrameConfigurator configurator)
  {
    initLogicalFontNames();

    fontColor = new Color(configurator.getFontColorRGB());

    fontStyle = configurator.getFontStyle();

    fontSize = configurator.getFontSize();
    fontSize = scaleToDpi(fontSize);

    sansFontName = configurator.getFontName();

    if (!FontChooserImporter.isDefaultFontSelected(sansFontName))
    {
      Font f = loadFont(sansFontName, fontStyle, fontSize);
      sansFontName = f.getName();
    }
    familyName = fallbackFont.getFamily();
    initFonts();
  }

  /**
   * Sizes the install panel from a base size plus whatever the built fonts need beyond fixed
   * limits, then sizes the column. It needs panelFont, titleBoldFont and panelLabelFont from
   * initFonts.
   */
  public static void computeLayout(Dimension columnMax, boolean longText)
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();

    int scaler = 0;
    int contentHeightAdjust = 0;
    FontMetrics panelFM = toolkit.getFontMetrics(panelFont);
    // The heights of panelFont and titleBoldFont together are allowed 37 pixels. For example,
    // heights of 20 and 22 exceed that by 5, so the adjustment is 8 and contentTopOffset becomes
    // 114 + 4 = 118.
    int fontHeightDiff = panelFM.getAscent() + panelFM.getDescent();

    FontMetrics titleBoldFM = toolkit.getFontMetrics(titleBoldFont);
    fontHeightDiff += titleBoldFM.getAscent() + titleBoldFM.getDescent() - 37;

    if (fontHeightDiff > 0)
      contentHeightAdjust = fontHeightDiff + 3;
    else {
      contentHeightAdjust = 0;
    }
    installPanelHeight = (columnMax.height + contentHeightAdjust);
    // The DPI scaling is applied after the font adjustment, so the extra pixels are scaled too.
    installPanelHeight = ZGUtil.getDPIScaleSize(installPanelHeight);
    panelHeightScaled = installPanelHeight;

    if (contentHeightAdjust > 0)
      contentTopOffset = (114 + contentHeightAdjust / 2);
    else {
      contentTopOffset = 114;
    }
    FontMetrics labelFM = toolkit.getFontMetrics(panelLabelFont);
    String indentString = "I do NOT accept the terms of the License Agreement";

    // The longest radio label may be 325 pixels wide in panelLabelFont. For example, a width of
    // 350 widens the panel by 25.
    int maxIndentWidth = 325;
    int fontWidthDiff = labelFM.stringWidth(indentString) - maxIndentWidth;

    if (fontWidthDiff > 0) {
      scaler = fontWidthDiff;
    }
    else
      scaler = 0;
    installPanelWidth = Math.max(columnMax.width + scaler, columnMax.width);
    // Unix adds 3 pixels before DPI scaling.
    installPanelWidth += (ZGUtil.UNIX ? 3 : 0);
    installPanelWidth = ZGUtil.getDPIScaleSize(installPanelWidth);
    panelWidthScaled = installPanelWidth;

    DebugLog.debug(new StringBuilder().append("INSTALLPANEL_HEIGHT = ").append(installPanelHeight).toString());

    DebugLog.debug(new StringBuilder().append(" Panel BaseLine (user specified) = ").append(columnMax.height).toString());

    DebugLog.debug(new StringBuilder().append(" INSTALLPANEL_WIDTH = ").append(installPanelWidth).toString());

    DebugLog.debug(new StringBuilder().append(" Panel BaseLine (user specified) = ").append(columnMax.width).toString());

    DebugLog.debug(new StringBuilder().append("\n Scaler was = ").append(scaler).toString());

    computeColumnSizes(longText);
  }

  /**
   * With longText the column takes 29% of the already computed installPanelWidth (600 gives 174);
   * otherwise it is 176. In both cases the width then passes through getDPIScaleSize, while the
   * height stays 307 unscaled. Inner sizes are 2 pixels smaller.
   */
  private static void computeColumnSizes(boolean longText) {
    if (longText) {
      Double columnWidthDouble = new Double(installPanelWidth * 0.29D);
      columnWidth = columnWidthDouble.intValue();
    }
    else {
      columnWidth = 176;
    }
    columnWidth = ZGUtil.getDPIScaleSize(columnWidth);
    columnHeight = 307;

    columnInnerWidth = (columnWidth - 2);
    columnInnerHeight = (columnHeight - 2);
  }

  /**
   * Rebuilds every font field from the current names, sizes, locale and platform; aliases are
   * assigned after the fonts they point to. It finishes by reloading custom fonts when the sans
   * font is not the default choice.
   */
  public static void initFonts()
  {
    fontStyleFlag = (Beans.isDesignTime()) || (ExternalPropertyLoader.isStaticLocaleSimpleCharSet()) ? 1 : 0;

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    String locale = null;
    Locale currentLocale = IAResourceBundle.getDesiredLocale();
    if (currentLocale != null) {
      locale = currentLocale.getLanguage();
    }
    else {
      // A null locale is treated as English.
      locale = "en";
    }

    // shrink fonts when the dialog font renders this sample wider than expected
    String titleText = "I do NOT accept the terms of the License Agreement";
    FontMetrics typicalFont = toolkit.getFontMetrics(new Font(dialogFontName, 0, defaultFontSize));
    // A width of 355 gives an excess of 10 and an offset of 1; 370 gives 25 and an offset of 2. No
    // excess leaves the previous offset in place rather than resetting it.
    int TextWidth = typicalFont.stringWidth(titleText);
    TextWidth -= 345;
    if (TextWidth > 0) {
      if (TextWidth > 15)
        fontScalerOffset = 2;
      else {
        fontScalerOffset = 1;
      }
    }
    getSansFontName();
    getFamilyName();

    // One point smaller whenever any shrink is in effect, not by the full scaler.
    defaultFont = new Font(logicalFontName, 0, fontSizeTen - (
      getFontScaler() > 0 ? 1 : 0));
    baseFont = defaultFont;
    smallFont = new Font(dialogFontName, 0, defaultFontSize - getFontScaler());
    // These two use an unscaled 12, unlike the DPI-scaled defaultFontSize used by smallFont and
    // captionFont.
    regularFont = new Font(logicalFontName, 0, 12 - getFontScaler());
    boldFont = new Font(logicalFontName, 1, 12 - getFontScaler());
    captionFont = new Font(logicalFontName, 0, defaultFontSize - getFontScaler());
    largeBoldFont = new Font(dialogFontName, 1, fontSizeTen);

    textFont = regularFont;

    settingsFont = regularFont;

    subFont = regularFont;

    messageFont = defaultFont;

    monoFont = new Font(familyName, 0, defaultFontSize - getFontScaler());
    bodyFont = new Font(sansFontName, 0, fontSize - getFontScaler());
    listFont = monoFont;
    accentFont = new Font(sansFontName, 0, fontSize - getFontScaler());
    accentAltFont = bodyFont;

    // For Hebrew ("iw") the small and text fonts are one step larger. With fontSize 12,
    // hebrewSmallFont starts from round(10.2) = 10 here, against round(8.5) = 9 in the other
    // branch, before scaleWithMinimum applies the scaler and floor.
    if ((locale != null) && (locale.equals("iw")))
    {
      int round = Math.round(0.85F * fontSize);
      hebrewSmallFont = new Font(sansFontName, 0, scaleWithMinimum(round));
      int round1 = Math.round(0.85F * (fontSize + 2));
      smallTextFont = new Font(sansFontName, 0, scaleWithMinimum(round1));
      if (!Beans.isDesignTime())
        hebrewBoldFont = new Font(familyName, (!ZGUtil.WIN32) && (!ZGUtil.MACOSX) ? 0 : 1, ZGUtil.MACOSX ? fontSizeFourteen : fontSizeThirteen);
      else {
        hebrewBoldFont = new Font(dialogFontName, (!ZGUtil.WIN32) && (!ZGUtil.MACOSX) ? 0 : 1, ZGUtil.MACOSX ? fontSizeFourteen : fontSizeThirteen);
      }
      if (!Beans.isDesignTime())
        hebrewCaptionFont = new Font(familyName, 0, ZGUtil.MACOSX ? scaleWithMinimum(fontSizeEleven) : scaleWithMinimum(fontSizeEleven));
      else {
        hebrewCaptionFont = new Font(logicalFontName, 0, ZGUtil.MACOSX ? scaleWithMinimum(fontSizeEleven) : scaleWithMinimum(fontSizeEleven));
      }
    }
    else
    {
      int round = Math.round(0.85F * (fontSize - 2));
      hebrewSmallFont = new Font(sansFontName, 0, scaleWithMinimum(round));
      int round1 = Math.round(0.85F * fontSize);
      smallTextFont = new Font(sansFontName, 0, scaleWithMinimum(round1));
      if (!Beans.isDesignTime())
        hebrewBoldFont = new Font(familyName, (!ZGUtil.WIN32) && (!ZGUtil.MACOSX) ? 0 : 1, ZGUtil.MACOSX ? fontSizeFourteen : defaultFontSize);
      else {
        hebrewBoldFont = new Font(dialogFontName, (!ZGUtil.WIN32) && (!ZGUtil.MACOSX) ? 0 : 1, ZGUtil.MACOSX ? fontSizeFourteen : defaultFontSize);
      }
      if (!Beans.isDesignTime())
        hebrewCaptionFont = new Font(familyName, 0, ZGUtil.MACOSX ? scaleWithMinimum(fontSizeEleven) : scaleWithMinimum(fontSizeTen));
      else {
        hebrewCaptionFont = new Font(logicalFontName, 0, ZGUtil.MACOSX ? scaleWithMinimum(fontSizeEleven) : scaleWithMinimum(fontSizeTen));
      }
    }

    noteFont = bodyFont;
    panelNoteFont = bodyFont;
    panelLabelFont = monoFont;
    footerAltFont = smallTextFont;

    // Windows uses the 12 pt bold font, Mac OS X the small dialog font, and other systems a bold
    // 10 pt.
    if (ZGUtil.WIN32)
      headerFont = boldFont;
    else if (ZGUtil.MACOSX)
      headerFont = smallFont;
    else {
      headerFont = new Font(logicalFontName, 1, fontSizeTen - getFontScaler());
    }

    // Non-Mac platforms share boldFont for titles, buttons, labels and emphasis.
    if ((!ZGUtil.MACOS) && (!ZGUtil.MACOSX))
    {
      titleFont = boldFont;
      buttonFont = titleFont;
      labelFont = titleFont;
      emphasisFont = titleFont;
      headingFont = new Font(logicalFontName, 1, fontSizeThirteen - getFontScaler());
      hebrewTitleFont = new Font(sansFontName, 1, scaleWithMinimum(fontSize));
      // The branch below reassigns hebrewListFont in every case, and titleBoldFont unless a custom
      // font is used at run time, so the Hebrew +1 remains only in titleBoldFont with a custom
      // runtime font.
      if ((locale != null) && (locale.equals("iw"))) {
        hebrewListFont = new Font(sansFontName, fontStyleFlag, defaultFontSize - getFontScaler() + 1);
        titleBoldFont = new Font(sansFontName, 1, fontSize - getFontScaler() + 1);
      }
      else {
        hebrewListFont = new Font(sansFontName, fontStyleFlag, defaultFontSize - getFontScaler());
        titleBoldFont = new Font(sansFontName, 1, fontSize - getFontScaler());
      }
      if ((!FontChooserImporter.isDefaultFontSelected(sansFontName)) && (!Beans.isDesignTime())) {
        // A custom font is loaded at the configured style and size, with no scaler applied.
        hebrewListFont = loadFont(sansFontName, fontStyle, fontSize);
      }
      else {
        hebrewListFont = new Font(sansFontName, fontStyleFlag, defaultFontSize - getFontScaler());
        titleBoldFont = new Font(sansFontName, 1, fontSize - getFontScaler());
      }
      panelFont = new Font(sansFontName, fontStyleFlag, fontSizeSixteen - getFontScaler());
      secondaryFont = bodyFont;
      wideFont = new Font(sansFontName, fontStyleFlag, fontSizeSixteen - getFontScaler());
      wideNoteFont = new Font(sansFontName, fontStyleFlag, fontSizeFourteen - getFontScaler());
      footerFont = bodyFont;
      wideTitleFont = bodyFont;
    }
    else
    {
      titleFont = smallFont;
      buttonFont = titleFont;
      labelFont = titleFont;
      emphasisFont = titleFont;
      headingFont = new Font(logicalFontName, 1, fontSizeThirteen - getFontScaler());
      Font boldTitle;
      // Classic Mac OS reuses the title font; Mac OS X builds a bold sans font one point larger
      // through macFontOffset.
      if (ZGUtil.MACOS)
        boldTitle = titleFont;
      else {
        boldTitle = new Font(sansFontName, 1, fontSize + macFontOffset - getFontScaler());
      }
      // Mac OS X always uses monoFont here; other systems get an 11 pt sans font minus the scaler.
      secondaryFont = ZGUtil.MACOSX ? monoFont : new Font(sansFontName, 0, fontSizeEleven - getFontScaler());
      if ((!FontChooserImporter.isDefaultFontSelected(sansFontName)) && (!Beans.isDesignTime())) {
        boldTitle = loadFont(sansFontName, 1, fontSize);
        secondaryFont = ZGUtil.MACOSX ? monoFont : new Font(sansFontName, 0, fontSizeEleven - getFontScaler());
      }
      else {
        secondaryFont = ZGUtil.MACOSX ? monoFont : loadFont(sansFontName, 0, fontSizeEleven - getFontScaler());
      }
      titleBoldFont = boldTitle;
      hebrewTitleFont = boldTitle;
      hebrewListFont = titleBoldFont;
      panelFont = new Font(sansFontName, 0, fontSizeSixteen + macFontOffset - getFontScaler());
      wideFont = new Font(familyName, 0, fontSizeSixteen + macFontOffset - getFontScaler());
      wideNoteFont = new Font(familyName, 0, fontSizeFourteen + macFontOffset - getFontScaler());
      footerFont = regularFont;
      wideTitleFont = boldTitle;
    }

    // pathFont and radioButtonFont share their objects with these fonts as they stand now;
    // reloadCustomFonts does not update these two.
    pathFont = secondaryFont;
    radioButtonFont = buttonFont;

    if (!FontChooserImporter.isDefaultFontSelected(sansFontName))
      reloadCustomFonts();
  }

  /**
   * Replaces twenty font fields by their loaded custom versions. Fields whose font name is the
   * default choice are left as they are. Fields that shared one object before, such as noteFont
   * and bodyFont, afterwards hold separate fonts.
   */
  public static void reloadCustomFonts()
  {
    listFont = resolveFont(listFont);
    panelFont = resolveFont(panelFont);
    titleBoldFont = resolveFont(titleBoldFont);
    smallTextFont = resolveFont(smallTextFont);
    noteFont = resolveFont(noteFont);
    hebrewSmallFont = resolveFont(hebrewSmallFont);
    hebrewTitleFont = resolveFont(hebrewTitleFont);
    hebrewListFont = resolveFont(hebrewListFont);
    panelLabelFont = resolveFont(panelLabelFont);
    panelNoteFont = resolveFont(panelNoteFont);
    secondaryFont = resolveFont(secondaryFont);
    accentFont = resolveFont(accentFont);
    accentAltFont = resolveFont(accentAltFont);
    bodyFont = resolveFont(bodyFont);
    monoFont = resolveFont(monoFont);
    footerFont = resolveFont(footerFont);
    footerAltFont = resolveFont(footerAltFont);
    wideFont = resolveFont(wideFont);
    wideNoteFont = resolveFont(wideNoteFont);
    wideTitleFont = resolveFont(wideTitleFont);
  }

  /**
   * Returns the custom font loaded under the given font's name, style and size, or the font itself
   * when its name is the default choice. font must not be null.
   */
  public static Font resolveFont(Font font)
  {
    if (!FontChooserImporter.isDefaultFontSelected(font.getName()))
      return loadFont(font.getName(), font.getStyle(), font.getSize());

    return font;
  }

  // the font itself, or the custom font loaded by its name; a font that lacks the glyphs of the
  // install language gives way to the logical sans font of the same style and size
  public static Font substituteFont(Font font)
  {
    // A null font gives the default font.
    if (font == null)
      return getDefaultFont();

    Font resolved = resolveFont(font);
    Locale currentLocale = IAResourceBundle.getDesiredLocale();
    if (currentLocale != null) {
      // The test sample is the locale's own name for its language, such as "Deutsch" for German.
      // canDisplayUpTo returns -1 only when every character has a glyph.
      String sample = currentLocale.getDisplayLanguage(currentLocale);
      if (resolved.canDisplayUpTo(sample) != -1)
        return new Font(logicalFontName, font.getStyle(), font.getSize());
    }
    return resolved;
  }

  /**
   * A FONT_SCALER variable, read only outside design time, overrides the measured offset and is
   * negated. For example, "3" gives -3, so every size written as "size - getFontScaler()" grows by
   * 3. A value that is not an integer string throws.
   */
  public static int getFontScaler()
  {
    if ((!Beans.isDesignTime()) && (VariableManager.getInstance().getVariable("FONT_SCALER") != null)) {
      DebugLog.info(new StringBuilder().append("Overriding font scaler with: ").append(VariableManager.getInstance().getVariable("FONT_SCALER")).toString());
      return -Integer.parseInt((String)VariableManager.getInstance().getVariable("FONT_SCALER"));
    }
    return fontScalerOffset;
  }

  /**
   * Subtracts the scaler but never goes below the locale's minimum. For example, size 9 with
   * scaler 1 and the Japanese minimum of 12 gives 12, because 8 is too small.
   */
  private static int scaleWithMinimum(int size)
  {
    int minimumSize = getMinimumFontSize();
    int scaler = getFontScaler();
    if (size - scaler >= minimumSize)
      return size - scaler;

    return minimumSize;
  }

  // extra points needed by CJK languages
  private static int getLocaleSizeBoost()
  {
    // The table is rebuilt on each call; languages not listed get no boost.
    Hashtable<String, Integer> sizeBoosts = new Hashtable<String, Integer>();
    sizeBoosts.put("zh", new Integer(2));
    sizeBoosts.put("ko", new Integer(1));
    sizeBoosts.put("ja", new Integer(2));
    Locale currentLocale = IAResourceBundle.getDesiredLocale();
    if (currentLocale == null)
      return 0;

    String language = currentLocale.getLanguage();
    if (language == null)
      return 0;

    if (sizeBoosts.get(language) == null)
      return 0;

    return sizeBoosts.get(language);
  }

  /**
   * A MINIMUM_FONT_SIZE variable wins outside design time. Otherwise the minimum is 10 plus the
   * boost for Chinese, Japanese and Korean (12, 12 and 11), and 0, meaning no floor, for other
   * languages.
   */
  private static int getMinimumFontSize()
  {
    if ((!Beans.isDesignTime()) && (VariableManager.getInstance().getVariable("MINIMUM_FONT_SIZE") != null))
      return Integer.parseInt((String)VariableManager.getInstance().getVariable("MINIMUM_FONT_SIZE"));

    int boost = getLocaleSizeBoost();
    return boost > 0 ? 10 + boost : 0;
  }

  /**
   * Drops spaces and lowercases, so "Lucida Sans" becomes "lucidasans".
   */
  private static String normalizeFontName(String name)
  {
    StringBuffer buffer = new StringBuffer();
    char[] chars = name.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      if (chars[i] != ' ')
        buffer.append(chars[i]);
    }
    return buffer.toString().toLowerCase();
  }

  /**
   * An unknown name makes Font fall back to another family, so the normalized family equals the
   * normalized request only when the font is installed. The check is also printed to standard
   * output.
   */
  private static boolean isFontAvailable(String name)
  {
    System.out.println(new StringBuilder().append("checking: ").append(normalizeFontName(new Font(normalizeFontName(name), 0, 1).getFamily())).append(" = ").append(normalizeFontName(name)).toString());
    return normalizeFontName(new Font(normalizeFontName(name), 0, 1).getFamily()).equals(normalizeFontName(name));
  }

  /**
   * Caches the configured sans name at run time, or the logical name at design time. On Red Hat 9
   * it instead returns the first installed candidate in order, without caching it, so each call
   * checks the candidates again.
   */
  private static String getSansFontName()
  {
    if (resolvedSansFontName == null) {
      if (!Beans.isDesignTime())
        resolvedSansFontName = sansFontName;
      else {
        resolvedSansFontName = logicalFontName;
      }
      if (ZGUtil.isRedhat9()) {
        System.err.println(new StringBuilder().append("finding a more suitable font for Redhat ").append(ZGUtil.getRedhatVersion()).toString());
        String[] candidates = { "Lucida Sans", "Lucida Bright", "SansSerif" };
        for (int i = 0; i < candidates.length; i++) {
          if (isFontAvailable(candidates[i])) {
            System.out.println(new StringBuilder().append("Sans Serif Font: ").append(candidates[i]).toString());
            return candidates[i];
          }
        }
      }
    }
    return resolvedSansFontName;
  }

  /**
   * On Unix other than Mac OS X the family is the sans font name; elsewhere it is familyName at
   * run time and the dialog name at design time.
   */
  private static String getFamilyName()
  {
    String dialogName = (ZGUtil.UNIX) && (!ZGUtil.MACOSX) ? getSansFontName() : dialogFontName;
    String resolvedFamily;
    if (!Beans.isDesignTime())
      resolvedFamily = (ZGUtil.UNIX) && (!ZGUtil.MACOSX) ? getSansFontName() : familyName;
    else {
      resolvedFamily = (ZGUtil.UNIX) && (!ZGUtil.MACOSX) ? getSansFontName() : dialogFontName;
    }
    return resolvedFamily;
  }

  /**
   * A null font becomes a plain 12 pt font in fallbackFont's family. At run time the size is
   * DPI-scaled; at design time the font is returned unchanged.
   */
  public static Font scaleFontToDpi(Font font)
  {
    if (!Beans.isDesignTime()) {
      if (font == null)
        font = new Font(fallbackFont.getFamily(), fallbackFont.getStyle(), 12);

      int dpiScaleSize = ZGUtil.getDPIScaleSize(font.getSize());
      return new Font(font.getName(), font.getStyle(), dpiScaleSize);
    }
    if (font == null)
      font = new Font(fallbackFont.getFamily(), fallbackFont.getStyle(), 12);

    return font;
  }

  /**
   * Used by the size fields during class initialization, before the static block runs.
   */
  public static int scaleToDpi(int size)
  {
    if (!Beans.isDesignTime())
      return ZGUtil.getDPIScaleSize(size);

    return size;
  }

  /**
   * Same result as getFontColor, including the high-contrast override.
   */
  public static Color getTextColor()
  {
    return getFontColor();
  }

  public static Color getColor()
  {
    return getFontColor();
  }

  public static Font getFont()
  {
    return getDefaultFont();
  }

  // the default font in the given style (Font.PLAIN, BOLD, ITALIC)
  public static Font getFont(int style)
  {
    return getDefaultFont().deriveFont(style);
  }

  /**
   * This is the 12 pt regularFont minus the scaler, not the final plainFont field.
   */
  public static Font getPlainFont()
  {
    return regularFont;
  }

  public static Font getTextFont()
  {
    return textFont;
  }

  public static Font getLabelFont()
  {
    return labelFont;
  }

  /**
   * buttonFont is boldFont on non-Mac platforms and smallFont on Mac.
   */
  public static Font getControlFont()
  {
    return buttonFont;
  }
}
