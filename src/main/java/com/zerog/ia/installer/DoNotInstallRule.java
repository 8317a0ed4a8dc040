package com.zerog.ia.installer;

import java.util.Hashtable;

/**
 * Always fails: keeps an install set, feature or component from being installed.
 */
public class DoNotInstallRule extends Rule {
    public DoNotInstallRule() {
        // Each instance gets its own rule id, which removeDoNotInstallRules drops from the piece's
        // rule expression.
        generateAndSetRuleId();
    }

    public String getVisualNameSelf() {
        return "Do Not Install";
    }

    /**
     * The hashtable is never read, so the rule fails on every check.
     */
    public boolean checkSelf(Hashtable hashtable) {
        return false;
    }

    public String getGenericDisplayString() {
        return "DNI";
    }
}
