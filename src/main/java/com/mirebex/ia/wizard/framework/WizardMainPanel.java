package com.mirebex.ia.wizard.framework;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * One page of a wizard. The wizard creates its components (createUI) when it is set up, calls
 * fineTuneUI each time the page is shown, and asks it where Next and Back lead.
 */
public abstract class WizardMainPanel extends JPanel {

    /**
     * Called once, the first time the wizard is shown, before the page is added as a card.
     */
    public abstract void createUI();

    /**
     * Called on every showing, right after the page becomes the visible card.
     */
    public abstract void fineTuneUI();

    /** The HTML title shown above the page. */
    public abstract String getHTMLTitleForPanel();

    public abstract boolean okToGoNext();

    public abstract boolean okToGoPrevious();

    public abstract WizardMainPanel getNextPanel();

    public abstract WizardMainPanel getPreviousPanel();

    /**
     * When true, validateBeforeProceeding runs on Next before okToGoNext is asked.
     */
    public abstract boolean shouldValidationBeDoneBeforeProceeding();

    /**
     * When true, Next finishes the wizard instead of moving to getNextPanel.
     */
    public abstract boolean isThisTheLastPanel();

    /** What is wrong on the page (nothing by default); the wizard stays on it while there is. */
    public List<WizardValidationMessage> validateBeforeProceeding() {
        // The wizard also goes on when null is returned.
        return new ArrayList<WizardValidationMessage>();
    }

    /** The page that sums up before the work is done (its Next button starts the work). */
    public boolean isThisSummaryPanel() {
        return false;
    }

    /** A page whose work (performProgressAction) the wizard runs in the background once shown. */
    public boolean isThisProgressPanel() {
        return false;
    }

    public void performProgressAction() {
    }
}
