/*
 * Install panel for when the CheckDiskSpace action reports too little free space for the install
 * directory. setupUIProxy asks the action first. With enough space it only records that and
 * returns false. Otherwise it builds, once, a CardLayout with an enough-space card and a
 * not-enough card, and shows the not-enough card. displayNotEnoughScreen fills that card with the
 * required, free and missing megabytes from the action, and displayEnoughScreen switches cards and
 * enables Next. isDone reports the enoughDiskSpace flag, which setupUIProxy, okToContinueProxy and
 * okToGoPreviousProxy set.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.CheckDiskSpace;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.DecimalFormat;

import unnamed.MirebexSwingComponentFactory;
import unnamed.FontSettings;
import unnamed.InstallFrame;
import unnamed.MirebexLabel;
import unnamed.SpacerPanel;
import unnamed.TextLabel;

public class CheckDiskSpacePanel extends ZGInstallPanelProxy {

    /**
     * Static, so one value is shared by every instance. displayEnoughScreen sets it to true and
     * displayNotEnoughScreen sets it to false.
     */
    public static boolean checkDiskSpace = true;

    /**
     * Red colors the not-enough heading; the green below colors the enough-space heading.
     */
    private static final Color warningColor = new Color(255, 30, 30);
    private static final Color successColor = new Color(40, 170, 40);

    private CheckDiskSpace diskSpaceAction;

    /**
     * Records whether the panel counts as done; isDone returns it.
     */
    private boolean enoughDiskSpace = false;
    private String title = getValue("CheckDiskSpace.title");

    private final String warningMessage = getValue("CheckDiskSpace.warning");
    /**
     * The megabyte and please-free formats carry an XXX placeholder that displayNotEnoughScreen
     * replaces with a number.
     */
    private String megsNeededFormat = getValue("CheckDiskSpace.megsNeeded");
    private String megsFreeFormat = getValue("CheckDiskSpace.megsFree");

	private String installPath="";
    private String pleaseFreeFormat = getValue("CheckDiskSpace.pleaseFree");
    private final String pleaseFreeAltMessage = getValue("CheckDiskSpace.pleaseFreeAlt");
    private final String otherwiseMessage = getValue("CheckDiskSpace.otherwise");
    private final String readyMessage = getValue("CheckDiskSpace.ready");
    private final String enoughMegsMessage = getValue("CheckDiskSpace.enoughMegs");

    private final String proceedMessage = getValue("CheckDiskSpace.proceed");

    private TextLabel megsLabel;
    private TextLabel pleaseFreeLabel;

    /**
     * Guards the one-time card build in setupUIProxy, so later visits reuse the same cards instead
     * of adding more.
     */
    private boolean containersCreated = false;

    /**
     * Field initializers run after the superclass constructor, so this copies contentPanel's font
     * as it is at that point. Later changes to that font are not picked up.
     */
    private final Font labelFont = FontSettings.substituteFont(new Font(contentPanel.getFont().getName(), contentPanel.getFont().getStyle(),
																			 contentPanel.getFont().getSize()));
    /**
     * Scale for the two heading labels, e.g. a 12-point content font gives round(15.96) = 16
     * points.
     */
    private float fontScale = 1.33f;
    /**
     * createNotEnoughPanel replaces this label, and displayNotEnoughScreen then updates the text
     * of the replacement.
     */
    private TextLabel installDirLabel = new TextLabel();

    public CheckDiskSpacePanel(InstallPanelAction ipa)
    {
        super(ipa);
        diskSpaceAction = (CheckDiskSpace) ipa;
    }

    /**
     * Builds the two cards on first use and shows the not-enough-space card:
     *
     * Panel One: Enough Disk space

     * Panel Two: Not Enough Disk Space
     *
     * Returns false when there is enough disk space.
     */
    @Override
    public boolean setupUIProxy(CustomCodePanelProxy ccp)
    {
		installPath=diskSpaceAction.getInstallPath();
        // If enough disk space, then set the state, return false.
        if (diskSpaceAction.isEnoughDiskSpace())
        {
            enoughDiskSpace = true;
            return false;
        }
        else
        {
            enoughDiskSpace = false;
            // Both card names must match the strings that the display methods pass to
            // CardLayout.show.
            if (!containersCreated)
                {
                ZGGridBagContainer enoughPanel = createEnoughPanel();
                ZGGridBagContainer notEnoughPanel = createNotEnoughPanel();
                // The layout becomes a CardLayout before the cards are added, and the casts in
                // both display methods rely on that.
                contentPanel.setLayout(new CardLayout());
                contentPanel.add(enoughPanel, "EnoughDiskSpacePanel");
                contentPanel.add(notEnoughPanel, "NotEnoughDiskSpacePanel");
                containersCreated = true;
            }
            displayNotEnoughScreen();
        }

        return true;
    }

    private ZGGridBagContainer createEnoughPanel()
    {
        Insets blankInsets = new Insets(0, 0, 0, 0);

        ZGGridBagContainer enoughPanel = new ZGGridBagContainer();

		// bold heading only when the locale uses a simple character set.
		int style = (ExternalPropertyLoader.isStaticLocaleSimpleCharSet()) ? Font.BOLD : Font.PLAIN;

        MirebexLabel readyLabel = MirebexSwingComponentFactory.createLabel(readyMessage);

		readyLabel.setForeground(successColor);
		int size = Math.round(contentPanel.getFont().getSize() * fontScale);
		readyLabel.setFont(FontSettings.substituteFont(new Font(contentPanel.getFont().getName(), style, size)));

		// this container draws an etched 3d border around its edges.
        ZGGridBagContainer readyContainer = new ZGGridBagContainer()
            {
            @Override
            public void paint(Graphics g)
                {
                super.paint(g);
                // size() is the older AWT name for getSize(). The outer rectangle is drawn sunken
                // at the full bounds and the inner one raised one pixel inside it, both in the
                // background color, which gives the etched line.
                Dimension size = size();
                g.setColor(getBackground());
                g.draw3DRect(0, 0, size.width - 1, size.height - 1, false);
                g.draw3DRect(1, 1, size.width - 3, size.height - 3, true);
            }
        };

        TextLabel enoughMegsLabel = new TextLabel(enoughMegsMessage);
        enoughMegsLabel.setFont(labelFont);
        // The proceed and otherwise texts are joined by two spaces into one label.
        TextLabel installLabel = new TextLabel(proceedMessage + "  " + otherwiseMessage);
        installLabel.setFont(labelFont);

        // Both text rows get 30 pixels above and 20 at each side. Row 1 is left empty between
        // them.
        Insets enoughInsets = new Insets(30, 20, 0, 20);
        Insets installInsets = new Insets(30, 20, 0, 20);
        readyContainer.add(enoughMegsLabel, 0, 0, 1, 1, 0, enoughInsets, GridBagConstraints.WEST, 0, 0);

        readyContainer.add(installLabel, 0, 2, 1, 1, 0, installInsets, GridBagConstraints.WEST, 0, 0);

        SpacerPanel sp = new SpacerPanel();
        // The spacer at row 10 takes all the extra weight, which pushes the labels to the top-left
        // of the box.
        readyContainer.add(sp, 0, 10, 1, 1, 1, blankInsets, GridBagConstraints.NORTHWEST, 1.0, 1.0);

        int yval = 0;
        enoughPanel.add((Component) readyLabel, 0, yval++, 1, 1, 0, blankInsets, GridBagConstraints.WEST, 0, 0);
        // The heading goes on row 0, and the bordered box goes on row 1 and fills the rest.
        enoughPanel.add(readyContainer, 0, yval++, 1, 1, 1, blankInsets, GridBagConstraints.CENTER, 1, 1);

        return enoughPanel;
    }

    private ZGGridBagContainer createNotEnoughPanel()
    {
        ZGGridBagContainer notEnoughPanel;

        Insets blankInsets = new Insets(0, 0, 0, 0);

        notEnoughPanel = new ZGGridBagContainer();

		// bold warning only when the locale uses a simple character set.
		int style = (ExternalPropertyLoader.isStaticLocaleSimpleCharSet()) ? Font.BOLD : Font.PLAIN;

		MirebexLabel warningLabel = MirebexSwingComponentFactory.createLabel(warningMessage);
		warningLabel.setForeground(warningColor);
		int size = Math.round(contentPanel.getFont().getSize() * fontScale);
		warningLabel.setFont(FontSettings.substituteFont(new Font(contentPanel.getFont().getName(), style, size)));

		// this container draws an etched 3d border around its edges.
        ZGGridBagContainer helpContainer = new ZGGridBagContainer()
            {
            @Override
            public void paint(Graphics g)
                {
                super.paint(g);
                Dimension size = size();
                g.setColor(getBackground());
                g.draw3DRect(0, 0, size.width - 1, size.height - 1, false);
                g.draw3DRect(1, 1, size.width - 3, size.height - 3, true);
            }
        };

        // Starts with the raw formats; displayNotEnoughScreen sets real numbers before the card is
        // shown.
        megsLabel = new TextLabel(megsNeededFormat + " " + megsFreeFormat);
        megsLabel.setFont(labelFont);
        String pathText = VariableManager.getInstance().substitute("$USER_INSTALL_DIR$");
        // shorten long paths to 50 characters by cutting out the middle
        if (pathText.length() > 50)
        {
            // Cuts about lessChars characters around the middle. A 60-character path gives
            // lessChars 10 and front 5, and keeps characters 0 to 24 and 35 onward. The result is
            // 25 + 3 + 25 = 53 characters.
            int lessChars = pathText.length() - 50;
            int front = lessChars / 2;
            pathText = pathText.substring(0, pathText.length() / 2 - front) + "..." + pathText.substring(pathText.length() / 2 + front);
        }

        installDirLabel = new TextLabel(pathText);
		installDirLabel.setFont(FontSettings.substituteFont(new Font(contentPanel.getFont().getName(), style, contentPanel.getFont().getSize())));
        pleaseFreeLabel = new TextLabel(pleaseFreeFormat + "  " + otherwiseMessage);
        pleaseFreeLabel.setFont(labelFont);

        Insets noMegsInsets = new Insets(30, 20, 0, 20);
        Insets pleaseFreeInsets = new Insets(20, 20, 0, 20);
        // The directory line is indented 45 pixels and sits right under the megabyte line with no
        // gap above it.
        Insets noInstallDirInsets = new Insets(0, 45, 0, 0);

        int yval = 0;
        helpContainer.add(megsLabel, 0, yval++, 1, 1, 0, noMegsInsets, GridBagConstraints.WEST, 0, 0);
        helpContainer.add(installDirLabel, 0, yval++, 1, 1, 0, noInstallDirInsets, GridBagConstraints.WEST, 0, 0);
        // The please-free label spans three grid rows.
        helpContainer.add(pleaseFreeLabel, 0, yval++, 1, 3, 0, pleaseFreeInsets, GridBagConstraints.WEST, 0, 0);

        SpacerPanel sp = new SpacerPanel();
        helpContainer.add(sp, 0, 10, 1, 1, 1, blankInsets, GridBagConstraints.NORTHWEST, 1.0, 1.0);

        yval = 0;
        notEnoughPanel.add((Component) warningLabel, 0, yval++, 1, 1, 0, blankInsets, GridBagConstraints.WEST, 0, 0);
        notEnoughPanel.add(helpContainer, 0, yval++, 1, 1, 1, blankInsets, GridBagConstraints.CENTER, 1, 1);

        return notEnoughPanel;
    }

    public void displayEnoughScreen()
    {
        // Next is enabled again before the enough-space card is shown.
        AAMgr.getInstance().setNextButtonEnabled(true);
        checkDiskSpace = true;

        ((CardLayout) contentPanel.getLayout()).show((Container) contentPanel, "EnoughDiskSpacePanel");
        // We good, display that.

        ((InstallFrame)AAMgr.getInstance().getAAFrame()).setTitleText(getValue("CheckDiskSpace.spacetitle"));
    }

    public void displayNotEnoughScreen()
    {
        // Next is disabled and Exit enabled only while enoughDiskSpace is false. The card and its
        // numbers are refreshed either way.
        if (!enoughDiskSpace)
        {
            // We not good, display that.
            AAMgr.getInstance().setNextButtonEnabled(false);
            AAMgr.getInstance().setExitButtonEnabled(true);
        }

        // Always two fraction digits, with the default locale's grouping, e.g. 1234.5 prints as
        // 1,234.50 in an English locale.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);

        checkDiskSpace=false;
        // Both values are read from the action on every call, with free space taken for the
        // current $USER_INSTALL_DIR$, so the card shows the latest state.
        double requiredDiskSpace = diskSpaceAction.requiredDiskSpaceInMegs();
        double freeDiskSpace = diskSpaceAction.freeDiskSpaceInMegs(VariableManager.getInstance().substitute("$USER_INSTALL_DIR$"));
        // Megabytes still missing; this is negative when free space exceeds the requirement.
        double over = requiredDiskSpace - freeDiskSpace;

        // Builds the text before the last XXX, then the formatted number, then the text after it,
        // so each format must contain XXX. For example, Needed: XXX MB with 512 gives Needed:
        // 512.00 MB.
        String megsNeededString = megsNeededFormat.substring(0, megsNeededFormat.lastIndexOf("XXX"));

        megsNeededString += decimalFormat.format(requiredDiskSpace);
        megsNeededString += megsNeededFormat.substring(megsNeededFormat.lastIndexOf("XXX") + 3);

        String megsFreeString = megsFreeFormat.substring(0, megsFreeFormat.lastIndexOf("XXX"));
        megsFreeString += decimalFormat.format(freeDiskSpace);
        megsFreeString += megsFreeFormat.substring(megsFreeFormat.lastIndexOf("XXX") + 3);

        String pleaseFreeString;
        // When less than one megabyte is missing, including zero or a negative value, the
        // alternate message without a number is used. For example, 500 required and 499.5 free
        // leave 0.5, so the alternate text shows.
        if (over < 1)
            pleaseFreeString = pleaseFreeAltMessage;
        else
        {
            pleaseFreeString = pleaseFreeFormat.substring(0, pleaseFreeFormat.lastIndexOf("XXX"));
            pleaseFreeString += decimalFormat.format(over);
            pleaseFreeString += pleaseFreeFormat.substring(pleaseFreeFormat.lastIndexOf("XXX") + 3);
        }

        megsLabel.setText(megsNeededString + " " + megsFreeString);
        pleaseFreeLabel.setText(pleaseFreeString + "  " + otherwiseMessage);

        // Repeats the middle-cut shortening from createNotEnoughPanel so that a changed install
        // directory shows up here.
        String pathText = VariableManager.getInstance().substitute("$USER_INSTALL_DIR$");
        // shorten long paths to 50 characters by cutting out the middle
        if (pathText.length() > 50)
        {
            int lessChars = pathText.length() - 50;
            int front = lessChars / 2;
            pathText = pathText.substring(0, pathText.length() / 2 - front) + "..." + pathText.substring(pathText.length() / 2 + front);
        }
        installDirLabel.setText(pathText);
        ((CardLayout) contentPanel.getLayout()).show((Container) contentPanel, "NotEnoughDiskSpacePanel");
        ((InstallFrame) AAMgr.getInstance().getAAFrame()).setTitleText(getValue("CheckDiskSpace.title"));
    }

    /**
     * Disables Next and starts polling the disk space.
     */
    @Override
    public void panelIsDisplayedProxy()
    {
        // Next stays disabled until another call re-enables it, such as displayEnoughScreen.
        AAMgr.getInstance().setNextButtonEnabled(false);
        diskSpaceAction.pollDiskSpace();
    }

    @Override
    public boolean okToContinueProxy()
    {
		// Checks the action again on each Next. With enough space the panel is marked done;
		// otherwise the numbers are refreshed and moving on is refused.
		if (diskSpaceAction.isEnoughDiskSpace())
        {
            enoughDiskSpace = true;
            return true;
        }
        else
        {
            displayNotEnoughScreen();
            return false;
        }
    }

    @Override
    public boolean okToGoPreviousProxy()
    {
        // If backing up, we pass by default.
        enoughDiskSpace = true;
        // Marks the panel done, so isDone reports true after going back.
        return true;
    }

    @Override
    public String getTitleProxy()
    {
        return title;
    }

    public boolean isDone() {

        return enoughDiskSpace;
    }
}
