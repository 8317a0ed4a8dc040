/*
 * Holds the installer steps part of a theme: two strings that take keyword values, plus four
 * nested groups created once and reached only through getters. The class stores whatever strings
 * it is given, without checking them against the listed keywords. The panel image group nests a
 * labels group whose active, completed and upcoming steps share the StepLabel shape: an icon path
 * plus font settings. Nested holders follow the same pattern: plain fields with getters and
 * setters, and final child objects with getters only.
 */
package com.zerog.ia.designer.jaxb;

/**
 * The installer steps of a theme: whether and how the steps are shown (images or a list), the steps
 * panel, the labels with the font and icon of the active, completed and upcoming step, the progress
 * label and the image of the install progress panel.
 */
public class InstallerStepsConfigType {
    /**
     * Both strings are null until set, which matches none of the listed keywords.
     */
    private String showInstallerSteps;
    private String installerStepsType;
    /**
     * Final groups, made with the object, so their getters never return null.
     */
    private final InstallerStepsPanel installerStepsPanel = new InstallerStepsPanel();
    private final PanelImage panelImage = new PanelImage();
    private final ProgressLabel progressLabel = new ProgressLabel();
    private final InstallProgressPanel installProgressPanel = new InstallProgressPanel();

    public String getShowInstallerSteps() {
        return showInstallerSteps;
    }

    // "yes", "no" or "hide".
    public void setShowInstallerSteps(String showInstallerSteps) {
        this.showInstallerSteps = showInstallerSteps;
    }

    public String getInstallerStepsType() {
        return installerStepsType;
    }

    // "images" or "listofinstallersteps".
    public void setInstallerStepsType(String installerStepsType) {
        this.installerStepsType = installerStepsType;
    }

    public InstallerStepsPanel getInstallerStepsPanel() {
        return installerStepsPanel;
    }

    public PanelImage getPanelImage() {
        return panelImage;
    }

    public ProgressLabel getProgressLabel() {
        return progressLabel;
    }

    public InstallProgressPanel getInstallProgressPanel() {
        return installProgressPanel;
    }

    public static class InstallerStepsPanel {
        /**
         * Both flags are false until set.
         */
        private boolean beveledBorder;
        private boolean scaleWidth;
        /**
         * Created once with the steps panel; only its own setters change it.
         */
        private final Backgroundcolorsettings backgroundcolorsettings = new Backgroundcolorsettings();

        public boolean isBeveledBorder() {
            return beveledBorder;
        }

        public void setBeveledBorder(boolean beveledBorder) {
            this.beveledBorder = beveledBorder;
        }

        public boolean isScaleWidth() {
            return scaleWidth;
        }

        public void setScaleWidth(boolean scaleWidth) {
            this.scaleWidth = scaleWidth;
        }

        public Backgroundcolorsettings getBackgroundcolorsettings() {
            return backgroundcolorsettings;
        }

        /**
         * A flag saying whether a colour is used at all, an int type, and a "#rrggbb" string, each
         * set on its own.
         */
        public static class Backgroundcolorsettings {
            private boolean useBackgroundColor;
            /**
             * 0 until set; the holder does not check its range.
             */
            private int backgroundColorType;
            /**
             * The colour can be stored while useBackgroundColor is false.
             */
            private String color;

            public boolean isUseBackgroundColor() {
                return useBackgroundColor;
            }

            public void setUseBackgroundColor(boolean useBackgroundColor) {
                this.useBackgroundColor = useBackgroundColor;
            }

            public int getBackgroundColorType() {
                return backgroundColorType;
            }

            public void setBackgroundColorType(int backgroundColorType) {
                this.backgroundColorType = backgroundColorType;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }
        }
    }

    public static class PanelImage {
        /**
         * The path is kept apart from useSpecifiedImage, so a path can be stored while the flag is
         * false.
         */
        private String filePath;
        private boolean useSpecifiedImage;
        /**
         * Created once; its label styles are reached through its getters.
         */
        private final ConfigureLabels configureLabels = new ConfigureLabels();

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public boolean isUseSpecifiedImage() {
            return useSpecifiedImage;
        }

        public void setUseSpecifiedImage(boolean useSpecifiedImage) {
            this.useSpecifiedImage = useSpecifiedImage;
        }

        public ConfigureLabels getConfigureLabels() {
            return configureLabels;
        }

        public static class ConfigureLabels {
            /**
             * Kept as one string; splitting it at the commas is left to whoever reads it.
             */
            private String labelList;
            private boolean autoPopulate;
            /**
             * 0 until set; any int, negative included, is stored.
             */
            private int topOfOffset;
            private boolean labelTextWrap;
            /**
             * Three separate StepLabel objects, so each step's icon and font can differ.
             */
            private final ActiveStep activeStep = new ActiveStep();
            private final CompletedStep completedStep = new CompletedStep();
            private final UpcomingStep upcomingStep = new UpcomingStep();

            public String getLabelList() {
                return labelList;
            }

            // The step labels, in order, separated by commas.
            public void setLabelList(String labelList) {
                this.labelList = labelList;
            }

            public boolean isAutoPopulate() {
                return autoPopulate;
            }

            public void setAutoPopulate(boolean autoPopulate) {
                this.autoPopulate = autoPopulate;
            }

            public int getTopOfOffset() {
                return topOfOffset;
            }

            public void setTopOfOffset(int topOfOffset) {
                this.topOfOffset = topOfOffset;
            }

            public boolean isLabelTextWrap() {
                return labelTextWrap;
            }

            public void setLabelTextWrap(boolean labelTextWrap) {
                this.labelTextWrap = labelTextWrap;
            }

            public ActiveStep getActiveStep() {
                return activeStep;
            }

            public CompletedStep getCompletedStep() {
                return completedStep;
            }

            public UpcomingStep getUpcomingStep() {
                return upcomingStep;
            }

            /** How a step label looks: its icon and its font. */
            public static class StepLabel {
                private String iconImagePath;
                /**
                 * Each StepLabel owns its FontSettingsType, so changing the active step's font
                 * leaves the completed and upcoming fonts unchanged.
                 */
                private final FontSettingsType fontsettings = new FontSettingsType();

                public String getIconImagePath() {
                    return iconImagePath;
                }

                public void setIconImagePath(String iconImagePath) {
                    this.iconImagePath = iconImagePath;
                }

                public FontSettingsType getFontsettings() {
                    return fontsettings;
                }
            }

            /**
             * These subclasses add nothing; they only give the three step styles distinct types.
             */
            public static class ActiveStep extends StepLabel {
            }

            public static class CompletedStep extends StepLabel {
            }

            public static class UpcomingStep extends StepLabel {
            }
        }
    }

    public static class ProgressLabel {
        private String labelOption;
        /**
         * A separate string from labelOption; the holder does not tie the two together or check
         * either value.
         */
        private String labelToSelect;

        public String getLabelOption() {
            return labelOption;
        }

        // "highlightsame" or "choosefromlist".
        public void setLabelOption(String labelOption) {
            this.labelOption = labelOption;
        }

        public String getLabelToSelect() {
            return labelToSelect;
        }

        public void setLabelToSelect(String labelToSelect) {
            this.labelToSelect = labelToSelect;
        }
    }

    public static class InstallProgressPanel {
        /**
         * Both strings are null until set and stored as given.
         */
        private String imageOption;
        private String filePath;

        public String getImageOption() {
            return imageOption;
        }

        public void setImageOption(String imageOption) {
            this.imageOption = imageOption;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
