/*
 * Supplies the colors the installer's Swing panels use, as static values chosen once in the class
 * initializer from the platform's system colors, the look and feel's control color, the os.name
 * property and a stored theme preference. Most getters return those fields, some through one
 * another, so getBackground and getDisabledBackground both end at the panel background. Helper
 * methods pick black or white text for a background, read the Windows frame text color and prepare
 * a component's graphics before painting.
 */
package unnamed;

import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class InstallerColors
{
   private static Color panelBackground;
   private static Color buttonBackground;
   private static Color borderColor;
   private static final Color lightGray;
   private static final Color textFieldBackground;
   private static Color controlBackground;
   private static final Color controlFace;
   private static final Color controlDefault;
   private static final Color selectionBackground;
   public static final Color black;
   private static final Color selectionForeground;
   private static Color windowTextColor;
   private static final Color blackShadow;
   private static final Color blackLabel;
   private static final Color blackBorder;
   private static final Color redColor;
   private static final Color blueColor;
   private static final Color errorColor;
   private static Color controlTextColor;
   public static final Color darkNavy;
   /**
    * Read from the designer.color.currentTheme preference in the initializer, defaulting to 1;
    * getThemeTextColor returns the lighter gray only for 1.
    */
   public static int colorTheme;

   public InstallerColors()
   {
   }

   // the background of the install frame
   public static Color getBackground()
   {
      return getPanelBackground();
   }

   public static Color getBackgroundColor()
   {
      return getBackground();
   }

   // the background of a list or field the user can use, and of one that is disabled
   public static Color getEnabledBackground()
   {
      return getTextFieldBackground();
   }

   public static Color getDisabledBackground()
   {
      return getPanelBackground();
   }

   public static Color getPanelBackground()
   {
      return InstallerColors.panelBackground;
   }

   public static Color getButtonBackground()
   {
      return InstallerColors.buttonBackground;
   }

   public static Color getTextFieldBackground()
   {
      return InstallerColors.textFieldBackground;
   }

   public static Color getControlBackground()
   {
      return InstallerColors.controlBackground;
   }

   public static Color getWindowTextColor()
   {
      return InstallerColors.windowTextColor;
   }

   public static Color getTextColor()
   {
      return SystemColor.textText;
   }

   public static Color getBlackLabel()
   {
      return InstallerColors.blackLabel;
   }

   public static Color getErrorColor()
   {
      return InstallerColors.errorColor;
   }

   public static Color getSelectionBackground()
   {
      return InstallerColors.selectionBackground;
   }

   public static Color getSelectionForeground()
   {
      return InstallerColors.selectionForeground;
   }

   public static Color getControlTextColor()
   {
      return InstallerColors.controlTextColor;
   }

   public static Color getDefaultBackground()
   {
      Color color = null;

      // White on Mac OS X or when the GUI mode is 2, otherwise the panel background.
      if ((ZGUtil.MACOSX) || (InstallerModeController.getGuiUiMode() == 2))
      {
         color = Color.white;
      }
      else
      {
         color = getPanelBackground();
      }

      return color;
   }

   public static Color getContrastingColor(Color c)
   {
      // Weighted brightness with integer weights summing to 1000, so the sum is divided down to
      // 0..255 and cut to an integer before the compare: (200,200,200) gives 200 and black text,
      // (0,0,128) gives 14 and white text.
      return (299 * c.getRed() + 587 * c.getGreen() + 114 * c.getBlue()) / 1000 >= 128.0 ? Color.black : Color.white;
   }

   public static Color getThemeTextColor()
   {
      if (colorTheme == 1)
      {
         return new Color(191, 191, 191);
      }
      else
      {
         return new Color(97, 97, 97);
      }
   }

   public static Color getWinFrameTextColor()
   {
      Toolkit tk = Toolkit.getDefaultToolkit();
      Object color = tk.getDesktopProperty("win.frame.textColor");

      // Parses the desktop property's string form, which must read like
      // java.awt.Color[r=..,g=..,b=..]; each value runs from after its prefix to just before the
      // next comma or the closing bracket, so for r=10,g=20,b=30 the red text is "10".
      String colorS = new String(color.toString());
      int indexR = colorS.indexOf("r=");
      int indexG = colorS.indexOf("g=");
      int indexB = colorS.indexOf("b=");

      String r = colorS.substring(indexR + 2, indexG - 1);
      String g = colorS.substring(indexG + 2, indexB - 1);
      String b = colorS.substring(indexB + 2, colorS.indexOf("]"));

      int red = Integer.valueOf(r).intValue();
      int green = Integer.valueOf(g).intValue();
      int blue = Integer.valueOf(b).intValue();

      return new Color(red, green, blue);
   }

   public static void prepareGraphics(JComponent c, Color parentBg, Color parentFg, Graphics g)
   {
      if (c.getParent() != null)
      {
         c.getParent().getBackground();
         // The foreground is replaced by the frame text color only on Windows with high contrast
         // on, and only when c has a parent.
         Boolean isHighContrast = ZGUtil.isWinHighContrastSet();

         if (ZGUtil.WIN32 && isHighContrast.booleanValue())
         {
            c.setForeground(getWinFrameTextColor());
         }
      }

      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
   }

   /**
    * Runs once at class load, before any getter can return, so every field the getters read is set
    * here; the preference lookup and the look-and-feel setup also happen at that moment.
    */
   static
   {
      lightGray = Color.lightGray;
      textFieldBackground = SystemColor.text;
      controlFace = SystemColor.control;
      controlDefault = SystemColor.control;
      selectionBackground = SystemColor.textHighlight;
      black = Color.BLACK;
      selectionForeground = SystemColor.textHighlightText;
      blackShadow = Color.black;
      blackLabel = Color.black;
      blackBorder = Color.black;
      redColor = Color.red;
      blueColor = Color.blue;
      errorColor = Color.red;
      darkNavy = new Color(0, 0, 64);
      colorTheme = Preferences.getPreferences().getIntegerProperty("designer.color.currentTheme", 1);

      // Panel, button and border colors become light gray when the system control color is pure
      // black or pure white, or when os.name contains hp or aix in any case; otherwise they follow
      // SystemColor.control.
      if ((SystemColor.control.getRGB() == Color.black.getRGB()) || (SystemColor.control.getRGB() == Color.white.getRGB()))
      {
         InstallerColors.panelBackground = lightGray;
         InstallerColors.buttonBackground = lightGray;
         InstallerColors.borderColor = lightGray;
      }
      else
      {
         if (System.getProperty("os.name").toLowerCase().indexOf("hp") != -1) // HP-UX
         {
            InstallerColors.panelBackground = lightGray;
            InstallerColors.buttonBackground = lightGray;
            InstallerColors.borderColor = lightGray;
         }
         else if (System.getProperty("os.name").toLowerCase().indexOf("aix") != -1) // AIX
         {
            InstallerColors.panelBackground = lightGray;
            InstallerColors.buttonBackground = lightGray;
            InstallerColors.borderColor = lightGray;
         }
         else // Any other system
         {
            InstallerColors.panelBackground = SystemColor.control;
            InstallerColors.buttonBackground = SystemColor.control;
            InstallerColors.borderColor = SystemColor.control;
         }
      }

      // Text colors are forced to black on the same os.name matches and otherwise follow the
      // system control and window text colors.
      if ((System.getProperty("os.name").toLowerCase().indexOf("aix") != -1) || (System.getProperty("os.name").toLowerCase().indexOf("hp") != -1))
      {
         InstallerColors.controlTextColor = SystemColor.black;
         InstallerColors.windowTextColor = SystemColor.black;
      }
      else
      {
         InstallerColors.controlTextColor = SystemColor.controlText;
         InstallerColors.windowTextColor = SystemColor.windowText;
      }

      Color systemColor = null;
      // The look and feel is set up first so UIManager answers for it; any Throwable from either
      // call is swallowed, leaving systemColor null and sending controlBackground to the fallback
      // below.
      try
      {
         MirebexGraphicsUtil.initLookAndFeel();
         systemColor = UIManager.getColor("control");
      }
      catch (Throwable t)
      {
      }
      if (systemColor != null)
      {
         // The look-and-feel color is used except where os.name contains hp or aix, which get
         // light gray.
         if ((System.getProperty("os.name").toLowerCase().indexOf("hp") == -1) && (System.getProperty("os.name").toLowerCase().indexOf("aix") == -1))
         {
            InstallerColors.controlBackground = systemColor;
         }
         else
         {
            InstallerColors.controlBackground = lightGray;
         }
      }
      else
      {
         Color c = SystemColor.controlLtHighlight;

         // Fallback: light gray when the light highlight color is pure black or white, or when
         // os.name contains hp; aix is not tested here, so it gets SystemColor.control.
         if ((c.getRGB() == Color.black.getRGB()) || (c.getRGB() == Color.white.getRGB()))
         {
            InstallerColors.controlBackground = lightGray;
         }
         else
         {
            if (System.getProperty("os.name").toLowerCase().indexOf("hp") != -1) // HP-UX
            {
               InstallerColors.controlBackground = lightGray;
            }
            else
            // Any other system
            {
               InstallerColors.controlBackground = SystemColor.control;
            }
         }
      }
   }
}
