/*
 * Builds the wizard's review page. Each call to fineTuneUI copies the first page's fields into the
 * wizard's shared JVMPack and writes a four-line summary of it. Navigation leads back to the first
 * page or on to the progress page, with no validation in between.
 */
package com.zerog.util.vmpackcreation;

import com.mirebex.ia.vapp.wizard.WizardUtils;
import com.mirebex.ia.wizard.framework.WizardMainPanel;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTextArea;

/*
 * The summary page of the JVM pack wizard: takes what the first page holds into the JVMPack and
 * shows it; its Next button creates the pack.
 */
public class SummaryPageForJVMPack extends WizardMainPanel {
    /**
     * Gives access to the first page, the shared JVMPack and the progress page.
     */
    private final JVMPackWizard wizard;
    private JTextArea summary;

    public SummaryPageForJVMPack(JVMPackWizard wizard) {
        super();
        this.wizard = wizard;
    }

    public void createUI() {
        // Read-only and transparent, so it reads as a label on the page background.
        summary = new JTextArea(6, 30);
        summary.setEditable(false);
        summary.setOpaque(false);
        this.setLayout(new GridBagLayout());
        this.add(summary, WizardUtils.addIntoGrid(0, 0, 0, 0, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0));
    }

    public void fineTuneUI() {
        FirstPageForJVMPack first = wizard.getJvmInfoPage();
        // The wizard's data object is the JVMPack that the pack creator later reads.
        JVMPack pack = (JVMPack) wizard.getDataForWizard();
        // selecting the platform again lets the first page set it into the pack (it does so on a selection)
        first.getPlatformBox().setSelectedItem(first.getPlatformBox().getSelectedItem());
        // The fields are trimmed, so spaces typed around a path or name do not reach the pack.
        pack.setJreDirectory(first.getChooseDirTextField().getText().trim());
        pack.setDestinationDirectory(first.getLocationField().getText().trim());
        pack.setName(first.getNameTextField().getText().trim());
        // The pack file line is derived from the values just set. For example, destination /out,
        // name jre8 and platform 3 give /out/jre8_linux.vm.
        summary.setText(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.sourceLabel") + " " + pack.getJreDirectory() + "\n"
                + IAResourceBundle.getValue("Designer.VmPackUtility.wizard.platformLabel") + " " + first.getPlatformBox().getSelectedItem() + "\n"
                + IAResourceBundle.getValue("Designer.VmPackUtility.wizard.nameLabel") + " " + pack.getName() + "\n"
                + IAResourceBundle.getValue("Designer.VmPackUtility.wizard.packFileLabel") + " " + pack.getPackFile().getPath());
    }

    public String getName() {
        return "summaryPage";
    }

    public String getHTMLTitleForPanel() {
        return IAResourceBundle.getValue("Designer.VmPackUtility.wizard.gui.summaryPageTitle");
    }

    /**
     * The page itself checks nothing, so Next is always allowed.
     */
    public boolean okToGoNext() {
        return true;
    }

    public boolean okToGoPrevious() {
        return true;
    }

    /**
     * Moving on from here is what starts pack creation.
     */
    public WizardMainPanel getNextPanel() {
        return wizard.getProgressPage();
    }

    public WizardMainPanel getPreviousPanel() {
        return wizard.getJvmInfoPage();
    }

    public boolean shouldValidationBeDoneBeforeProceeding() {
        return false;
    }

    public boolean isThisTheLastPanel() {
        return false;
    }

    public boolean isThisSummaryPanel() {
        return true;
    }
}
