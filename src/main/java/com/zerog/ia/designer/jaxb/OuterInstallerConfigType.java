/*
 * Holds the outer frame part of a theme: its size, background image, title font, beveled logo
 * flag, and the settings for a window without a frame. Four of its groups are final objects
 * created with it and reached only through getters, so callers edit them in place through their
 * setters. Each nested holder stores plain values without checking them, and the background image
 * group nests its own ScaleToFit object.
 */
package com.zerog.ia.designer.jaxb;

/**
 * The outer installer frame of a theme: its size, background image, title font, beveled logo text
 * and frameless window buttons.
 */
public class OuterInstallerConfigType {
    /**
     * Created once, so the getters never return null.
     */
    private final InstallerSize installerSize = new InstallerSize();
    private final Backgroundimagesettings backgroundimagesettings = new Backgroundimagesettings();
    private final FrameLessWindow frameLessWindow = new FrameLessWindow();
    private final FontSettingsType fontsettings = new FontSettingsType();
    /**
     * false until set.
     */
    private boolean beveledLogo;

    public InstallerSize getInstallerSize() {
        return installerSize;
    }

    public Backgroundimagesettings getBackgroundimagesettings() {
        return backgroundimagesettings;
    }

    public FrameLessWindow getFrameLessWindow() {
        return frameLessWindow;
    }

    public FontSettingsType getFontsettings() {
        return fontsettings;
    }

    public boolean isBeveledLogo() {
        return beveledLogo;
    }

    public void setBeveledLogo(boolean beveledLogo) {
        this.beveledLogo = beveledLogo;
    }

    public static class InstallerSize {
        /**
         * Both 0 until set; negative or zero sizes are stored as given.
         */
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    public static class Backgroundimagesettings {
        /**
         * Final, made with the image settings, so the scaling flags always exist even when no
         * image is used.
         */
        private final ScaleToFit scaleToFit = new ScaleToFit();
        /**
         * The flag and the path are set separately, so a path can stay stored while the image is
         * switched off.
         */
        private boolean useBackgroundImage;
        private String filePath;
        /**
         * false until set.
         */
        private boolean mirrorForRTL;

        public ScaleToFit getScaleToFit() {
            return scaleToFit;
        }

        public boolean isUseBackgroundImage() {
            return useBackgroundImage;
        }

        public void setUseBackgroundImage(boolean useBackgroundImage) {
            this.useBackgroundImage = useBackgroundImage;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public boolean isMirrorForRTL() {
            return mirrorForRTL;
        }

        public void setMirrorForRTL(boolean mirrorForRTL) {
            this.mirrorForRTL = mirrorForRTL;
        }
    }

    public static class FrameLessWindow {
        /**
         * The two button image paths are kept whether or not useFrameLess is true.
         */
        private boolean useFrameLess;
        /**
         * null until set.
         */
        private String minimizeButtonPath;
        private String closeButtonPath;

        public boolean isUseFrameLess() {
            return useFrameLess;
        }

        public void setUseFrameLess(boolean useFrameLess) {
            this.useFrameLess = useFrameLess;
        }

        public String getMinimizeButtonPath() {
            return minimizeButtonPath;
        }

        public void setMinimizeButtonPath(String minimizeButtonPath) {
            this.minimizeButtonPath = minimizeButtonPath;
        }

        public String getCloseButtonPath() {
            return closeButtonPath;
        }

        public void setCloseButtonPath(String closeButtonPath) {
            this.closeButtonPath = closeButtonPath;
        }
    }

    // Whether the background image is stretched to the frame's width and height.
    public static class ScaleToFit {
        /**
         * Two independent flags, both false until set; setting only width leaves height unscaled.
         */
        private boolean width;
        private boolean height;

        public boolean isWidth() {
            return width;
        }

        public void setWidth(boolean width) {
            this.width = width;
        }

        public boolean isHeight() {
            return height;
        }

        public void setHeight(boolean height) {
            this.height = height;
        }
    }
}
