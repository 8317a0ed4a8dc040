/*
 * Turns splash settings into a SplashWindow or its InteractiveSplash subclass through four static
 * factories. The factories differ in two ways: frameless window buttons or a decorated window with
 * an icon, and whether a language choice is offered. All four build the text colour, font and
 * progress bar colour through the same private helpers. A blank font name yields a null font, a
 * blank image name a null image, and a progress bar colour is set only when its flag reads "true".
 * Frameless window buttons are added after the splash is constructed.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.util.List;
import java.util.Locale;

/**
 * Builds the installer's splash from the preinstaller.properties settings: frameless windows get
 * their own minimize / close button images, decorated ones the installer icon; with a language
 * choice the splash is an InteractiveSplash. The parent frame is attached by the caller.
 */
public class SplashScreenFactory {

    // Frameless splash with a language choice.
    public static SplashWindow createLocalizedInstaller(String title, String confirmMessage, String instructions,
            Image image, Locale[] locales, Frame parentFrame, String displayFrameLess,
            String minimizeImageName, String minimizeImageFolder, String closeImageName, String closeImageFolder,
            int fontColor, String fontName, int fontSize, int fontStyle, List buttonStates,
            String useProgressBarColor, int progressBarColorRGB) {
        // Only the exact lowercase string "true" makes the splash frameless; "TRUE" or null gives
        // a decorated window, unlike the progress bar flag, which ignores case.
        boolean frameless = "true".equals(displayFrameLess);
        InteractiveSplash splash = new InteractiveSplash(title, confirmMessage, instructions, image, locales,
                new Color(fontColor), makeFont(fontName, fontSize, fontStyle), null, frameless, buttonStates,
                progressBarColor(useProgressBarColor, progressBarColorRGB));
        // The window buttons go on the right everywhere except macOS. addWindowButtons does
        // nothing for a decorated splash, so this call has no effect when frameless is false.
        splash.addWindowButtons(loadImage(minimizeImageFolder, minimizeImageName),
                loadImage(closeImageFolder, closeImageName), !ZGUtil.MACOSX);
        return splash;
    }

    // Decorated splash with a language choice and the installer icon.
    public static SplashWindow createLocalizedInstallerWithDefaults(String title, String confirmMessage,
            String instructions, Image image, Locale[] locales, Frame parentFrame, int fontColor, String fontName,
            int fontSize, int fontStyle, String iconImageName, List buttonStates, String useProgressBarColor,
            int progressBarColorRGB) {
        // Passes frameless as false, so this splash never gets window buttons; the icon is loaded
        // from a bare name with no folder.
        return new InteractiveSplash(title, confirmMessage, instructions, image, locales, new Color(fontColor),
                makeFont(fontName, fontSize, fontStyle), loadImage(null, iconImageName), false, buttonStates,
                progressBarColor(useProgressBarColor, progressBarColorRGB));
    }

    // Splash without a language choice (an InteractiveSplash over the default locale if one is asked for);
    // buttonsOnRight places a frameless splash's window buttons as Windows does.
    public static SplashWindow createInstaller(String title, Image image, boolean showProgress,
            boolean buttonsOnRight, Frame parentFrame, String displayFrameLess, String minimizeImageName,
            String minimizeImageFolder, String closeImageName, String closeImageFolder, int fontColor,
            String fontName, int fontSize, int fontStyle, boolean localeSelectionRequired,
            String useProgressBarColor, int progressBarColorRGB) {
        boolean frameless = "true".equals(displayFrameLess);
        SplashWindow splash;
        // A required locale choice swaps in an InteractiveSplash with no messages, locales or
        // button states, and showProgress is not passed on.
        if (localeSelectionRequired) {
            splash = new InteractiveSplash(title, null, null, image, null, new Color(fontColor),
                    makeFont(fontName, fontSize, fontStyle), null, frameless, null,
                    progressBarColor(useProgressBarColor, progressBarColorRGB));
        } else {
            // Only this plain SplashWindow branch honours showProgress.
            splash = new SplashWindow(title, image, showProgress, new Color(fontColor),
                    makeFont(fontName, fontSize, fontStyle), null, frameless, null,
                    progressBarColor(useProgressBarColor, progressBarColorRGB));
        }
        splash.addWindowButtons(loadImage(minimizeImageFolder, minimizeImageName),
                loadImage(closeImageFolder, closeImageName), buttonsOnRight);
        return splash;
    }

    // Decorated splash with the installer icon.
    public static SplashWindow createInstallerWithDefaults(String title, Image image, boolean showProgress,
            boolean buttonsOnRight, Frame parentFrame, int fontColor, String fontName, int fontSize, int fontStyle,
            String iconImageName, boolean localeSelectionRequired, String useProgressBarColor,
            int progressBarColorRGB) {
        // The icon is loaded once and used by whichever branch runs.
        Image icon = loadImage(null, iconImageName);
        if (localeSelectionRequired) {
            return new InteractiveSplash(title, null, null, image, null, new Color(fontColor),
                    makeFont(fontName, fontSize, fontStyle), icon, false, null,
                    progressBarColor(useProgressBarColor, progressBarColorRGB));
        }
        return new SplashWindow(title, image, showProgress, new Color(fontColor),
                makeFont(fontName, fontSize, fontStyle), icon, false, null,
                progressBarColor(useProgressBarColor, progressBarColorRGB));
    }

    // No font name: the look and feel's font.
    private static Font makeFont(String fontName, int fontSize, int fontStyle) {
        // A null or whitespace-only name returns null, so the look and feel's font stays. A size
        // of zero or less falls back to FontSettings.defaultFontSize, so ("Dialog", 0, Font.BOLD)
        // gives a bold Dialog font at the default size.
        if (fontName == null || fontName.trim().length() == 0) {
            return null;
        }
        return new Font(fontName, fontStyle, fontSize > 0 ? fontSize : FontSettings.defaultFontSize);
    }

    private static Color progressBarColor(String useProgressBarColor, int rgb) {
        // Matching ignores case, so "TRUE" works too; any other value, null included, gives null
        // and the bar keeps its default foreground.
        return "true".equalsIgnoreCase(useProgressBarColor) ? new Color(rgb) : null;
    }

    private static Image loadImage(String folder, String name) {
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        // With a blank folder the name is used as the path itself; otherwise
        // ZGUtil.makeZipArchivePath joins folder and name.
        String path = folder == null || folder.trim().length() == 0 ? name : ZGUtil.makeZipArchivePath(folder, name);
        return MirebexGraphicsUtil.loadImage(path);
    }
}
