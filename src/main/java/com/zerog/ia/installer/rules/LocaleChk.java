/*
 * Passes a rule only when the installer's current locale, in Locale.toString form, appears in a
 * configured list of locale strings; at design time it always passes.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import unnamed.FeatureFlags;

public class LocaleChk extends Rule
{
    /**
     * Holds locale strings such as en_US, matched by equals; it is null until set or until
     * getLocales creates an empty list.
     */
    public Vector locales;
    public static final String GENERIC_RULE_DISP_STRING = "CL";
    static
    {
        ClassInfoManager.register(LocaleChk.class, IAResourceBundle.getValue("Designer.Rule.LocaleChk.visualName"), null);
    }

    public static String[] getSerializableProperties()
    {
        return new String[] {"locales", "ruleId", "expressionID"};
    }

    public LocaleChk()
    {
        generateAndSetRuleId();
    }

    public void setLocales(Vector newLocales)
    {
        locales = newLocales;
    }

    public Vector getLocales()
    {
        if (locales == null)
        {
            // Lazily creates an empty list, so callers can add locales without calling setLocales
            // first.
            locales = new Vector();
        }
        return locales;
    }

    public static boolean canBeDisplayed()
    {
        // Offered in the designer, and allowed at install, only when the EXIT_PANEL feature flag
        // is set.
        return FeatureFlags.hasFlags(FeatureFlags.EXIT_PANEL);
    }

    @Override
    public boolean hasInstallPermissions()
    {
        return FeatureFlags.hasFlags(FeatureFlags.EXIT_PANEL);
    }

    @Override
    public boolean checkSelf(Hashtable environment)
    {
        if (!Beans.isDesignTime())
        {
            Locale l = getInstaller().getExternalPropertyLoader().getCurrentLocale();
            // Reads the field directly, so locales must be non-null before running; an empty list
            // makes the check fail.
            return locales.contains(l.toString());
        }
        return true;
    }

    public static boolean isCompatibleWith(InstallPiece piece)
    {
        // Compatibility depends only on the RULE_PANEL feature flag, not on the piece.
        return FeatureFlags.hasFlags(FeatureFlags.RULE_PANEL);
    }

    @Override
    public String getGenericDisplayString()
    {
        return GENERIC_RULE_DISP_STRING;
    }
}
