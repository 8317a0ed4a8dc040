/*
 * Root of a theme. It holds one outer frame, one inner frame and one steps configuration, created
 * with the theme and never replaced, since the fields are final and have no setters. Callers
 * change a theme by getting a part and calling its setters, so every caller that asks for a part
 * gets the same object.
 */
package com.zerog.ia.designer.jaxb;

/**
 * A theme of the installer's look: the settings of the outer installer frame, of the inner frame the
 * panels are shown in, and of the installer steps list.
 */
public class IAThemeConfigurationType {
    /**
     * Final and without a setter: each theme keeps these three part objects for its whole life.
     */
    private final OuterInstallerConfigType outerinstallerconfig = new OuterInstallerConfigType();
    private final Innerinstallerconfig innerinstallerconfig = new Innerinstallerconfig();
    private final InstallerStepsConfigType installerStepsConfig = new InstallerStepsConfigType();

    public OuterInstallerConfigType getOuterinstallerconfig() {
        return outerinstallerconfig;
    }

    public Innerinstallerconfig getInnerinstallerconfig() {
        return innerinstallerconfig;
    }

    public InstallerStepsConfigType getInstallerStepsConfig() {
        return installerStepsConfig;
    }

    /** The inner frame: panel background, border, fonts, progress bar and the runtime buttons' colours. */
    public static class Innerinstallerconfig {
        /**
         * Each part is created here once, so the getters never return null.
         */
        private final InnerFrameBGColorSettingsType backgroundcolorsettings = new InnerFrameBGColorSettingsType();
        private final FontSettingsType fontsettings = new FontSettingsType();
        private final ProgressBarConfigType progressBarConfig = new ProgressBarConfigType();
        private final RuntimeButtonConfig runtimeButtonConfig = new RuntimeButtonConfig();
        /**
         * false until set.
         */
        private boolean panelborder;

        public InnerFrameBGColorSettingsType getBackgroundcolorsettings() {
            return backgroundcolorsettings;
        }

        public FontSettingsType getFontsettings() {
            return fontsettings;
        }

        public ProgressBarConfigType getProgressBarConfig() {
            return progressBarConfig;
        }

        public RuntimeButtonConfig getRuntimeButtonConfig() {
            return runtimeButtonConfig;
        }

        public boolean isPanelborder() {
            return panelborder;
        }

        public void setPanelborder(boolean panelborder) {
            this.panelborder = panelborder;
        }
    }

    /** The colours of the installer's buttons as shown, hovered, selected and disabled. */
    public static class RuntimeButtonConfig {
        /**
         * Four separate colour objects, one per button state, so each state can use the default
         * colour or its own independently of the others.
         */
        private final ColorSettingsType displayColorSettings = new ColorSettingsType();
        private final ColorSettingsType hoverColorSettings = new ColorSettingsType();
        private final ColorSettingsType selectColorSettings = new ColorSettingsType();
        private final ColorSettingsType disableColorSettings = new ColorSettingsType();

        public ColorSettingsType getDisplayColorSettings() {
            return displayColorSettings;
        }

        public ColorSettingsType getHoverColorSettings() {
            return hoverColorSettings;
        }

        public ColorSettingsType getSelectColorSettings() {
            return selectColorSettings;
        }

        public ColorSettingsType getDisableColorSettings() {
            return disableColorSettings;
        }
    }
}
