/*
 * An install piece holding a panel action whose enabled state is gated by feature flags. The
 * constructor sets the initial state from canBeEnabled, which needs every bit in FEATURE_SET to be
 * present. Disabling is always allowed because canBeDisabled returns true. While the step is
 * disabled, getPanelAction returns null.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.InstallPanelAction;

import unnamed.FeatureFlags;

public class Step extends InstallPiece {

    public InstallPanelAction panelAction;
    /**
     * Read by canBeEnabled; the constructor's check already sees this default value.
     */
    public long FEATURE_SET = FeatureFlags.flagBit21;
    private boolean enabled;

    public Step() {
        this.enabled = canBeEnabled();
    }

    public void setHeader(String str) {
    }

    public void setAbsolute(String str) {
    }

    @Override
    public String getVisualNameSelf() {
        return "";
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * A request that its can-check refuses sets the opposite state: setEnabled(true) with the
     * flags missing leaves the step disabled.
     */
    public void setEnabled(boolean b) {
        if(b == false) {
            if(this.canBeDisabled()) {
                enabled = false;
            } else {
                enabled = true;
            }
        } else {
            if(this.canBeEnabled()) {
                enabled = true;
            } else {
                enabled = false;
            }
        }
    }

    /*
     *  Flag check for enable
     */
    public boolean canBeEnabled() {
        return FeatureFlags.hasFlags(FEATURE_SET);
    }

    /*
     * Flag check for disable
     */
    public boolean canBeDisabled() {
        return true;
    }

    public boolean canBeShown() {
        return true;
    }

    public InstallPanelAction getPanelAction() {
        if(this.getEnabled()) {
            return panelAction;
        } else {
            return null;
        }
    }

    /**
     * Sets the title of the panel action, warning when there is none.
     */
    public void setTitle(String title) {
        if(panelAction != null) {
            panelAction.setTitle(title);
        } else {
            // The title is dropped; only a warning goes to standard error.
            System.err.println("*** WARNING: " + this + ": action was null");
        }
    }

    public boolean checkResources() {
        return true;
    }

}
