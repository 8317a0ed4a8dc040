/*
 * Holds one upgrade-detection rule as a scriptable bean: a detection mode string, optional lower
 * and upper Versions, and an optional previous product code with a flag for validating it.
 * getSerializableProperties names the five properties, one for each getter and setter pair below.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.Version;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.registry.UUID;

/**
 * One rule for finding installed products to upgrade: matched by product code or upgrade code
 * (detectionBasedOn PRODUCT_CODE or UPGRADE_CODE) within a version range.
 */
public class UpgradeConfiguration extends AbstractScriptObject {
    /**
     * The default is "UPGRADE_CODE"; the setter stores any string and does not check it against
     * the two modes.
     */
    private String detectionBasedOn = "UPGRADE_CODE";
    /**
     * Both version bounds stay null until a setter is called.
     */
    private Version minVersion = null;
    private Version maxVersion = null;
    private boolean requireValidationForPreviousProductCode = false;
    /**
     * Null until set, whatever the validation flag says.
     */
    private UUID previousProductCode = null;

    public static String[] getSerializableProperties() {
        return new String[]{"detectionBasedOn", "minVersion", "maxVersion", "requireValidationForPreviousProductCode", "previousProductCode"};
    }

    public String getDetectionBasedOn() {
        return this.detectionBasedOn;
    }

    public void setDetectionBasedOn(String detectionBasedOn) {
        this.detectionBasedOn = detectionBasedOn;
    }

    public Version getMinVersion() {
        return this.minVersion;
    }

    public void setMinVersion(Version minVersion) {
        this.minVersion = minVersion;
    }

    public Version getMaxVersion() {
        return this.maxVersion;
    }

    public void setMaxVersion(Version maxVersion) {
        this.maxVersion = maxVersion;
    }

    public boolean getRequireValidationForPreviousProductCode() {
        return this.requireValidationForPreviousProductCode;
    }

    public void setRequireValidationForPreviousProductCode(boolean requireValidationForPreviousProductCode) {
        this.requireValidationForPreviousProductCode = requireValidationForPreviousProductCode;
    }

    public UUID getPreviousProductCode() {
        return this.previousProductCode;
    }

    public void setPreviousProductCode(UUID previousProductCode) {
        this.previousProductCode = previousProductCode;
    }
}
