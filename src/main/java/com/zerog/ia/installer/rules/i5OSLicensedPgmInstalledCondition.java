/*
 * Decides whether an install rule passes based on whether a licensed program product, given by
 * product ID, option and minimum version, is installed on the target i5/OS system. checkSelf loads
 * those values and the i5 service into the product-info service, retrieves the product
 * information, and maps the installed flag through trueIfFileExistsOnTarget. The outcome is cached
 * in cachedResult once evaluated is set. Both services are created lazily by factories unless the
 * two-argument constructor supplies them. The setters upper-case their input, so the product
 * values handed to the service are upper case.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.iseries.service.i5OSProductInfoService;
import com.zerog.ia.installer.iseries.service.i5OSProductInfoServiceFactory;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.util.Hashtable;
import java.util.StringTokenizer;

import unnamed.FeatureFlags;

public class i5OSLicensedPgmInstalledCondition extends OS400Rule {
    public static final String GENERIC_RULE_DISP_STRING = "SILPEC";
    /**
     * Chooses the polarity: true makes the rule pass when the product is installed, false makes it
     * pass when it is not.
     */
    private boolean trueIfFileExistsOnTarget;
    /**
     * Holds the outcome of the first completed evaluation; it only counts once evaluated is true,
     * which checkSelf sets after a successful lookup and never clears.
     */
    private boolean cachedResult = false;
    private boolean evaluated = false;
    private final String anyValue = "*ANY";
    private String productID = "";
    private String productOption = "*BASE";
    private String minVRM = "*ANY";
    private i5OSService i5Service;
    private i5OSProductInfoService productInfoService;

    /**
     * Static, so every instance shares whichever list setLangID stored last; it starts empty.
     */
    private static String[] langIDs;

    static {
        ClassInfoManager.register(i5OSLicensedPgmInstalledCondition.class, IAResourceBundle.getValue("Installer.rule.I5OSLicensedPgmInstalledCondition.visualName"), null);

        langIDs = new String[0];
    }

    public i5OSLicensedPgmInstalledCondition() {
    }

    /**
     * The lazy getters only create a service when the field is null, so services supplied here are
     * used instead of the factories.
     */
    public i5OSLicensedPgmInstalledCondition(i5OSService i5Service, i5OSProductInfoService productInfoService) {
        this();
        this.i5Service = i5Service;
        this.productInfoService = productInfoService;
    }

    private i5OSProductInfoService getProductInfoService() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        if (productInfoService == null) {
            productInfoService = i5OSProductInfoServiceFactory.newInstance();
        }
        return productInfoService;
    }

    /**
     * "option" matches getOption/setOption, which back the productOption field.
     */
    public static String[] getSerializableProperties() {
        String s[] = {"trueIfFileExistsOnTarget", "minVRM", "productID", "option", "ruleId", "expressionID"};
        return s;
    }

    private i5OSService getI5Service() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        if (i5Service == null) {
            i5Service = i5OSServiceFactory.newInstance();
        }
        return i5Service;
    }

    /**
     * Also sets the rule description text to match the chosen polarity.
     */
    public synchronized void setTrueIfFileExistsOnTarget(boolean flag) {
        trueIfFileExistsOnTarget = flag;
        if (flag) {
            setDescription("Install ONLY if item already exists on target");
        } else {
            setDescription("Install ONLY if item does NOT exist on target");
        }
    }

    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(FeatureFlags.flagBit46);
    }

    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(FeatureFlags.flagBit46);
    }

    public synchronized boolean getTrueIfFileExistsOnTarget() {
        return trueIfFileExistsOnTarget;
    }

    public static boolean isCompatibleWith(InstallPiece installpiece) {
        return true;
    }

    /**
     * Returns true at design time, and also when a check limited to connected sessions finds a
     * remote install that is not connected; neither case is cached. Otherwise the first successful
     * lookup is cached, so later calls skip the service. Any exception prints a stack trace and
     * returns false without setting evaluated, so the next call retries the lookup.
     */
    @Override
    public boolean checkSelf(Hashtable hashtable) {
        if (!Beans.isDesignTime()) {
            if (!evaluated) {
                try {
                    if (isOnlyCheckIfConnected() && !getI5Service().isConnected() && getI5Service().isInstallRemote()) {
                        return true;
                    }

                    productInfoService = getProductInfoService();
                    productInfoService.setProductID(productID);
                    productInfoService.setProductOption(productOption);
                    productInfoService.setMinVRM(minVRM);
                    // The i5 service must be set before retrieveProdInfo, which reads the values
                    // set on the lines above.
                    productInfoService.setI5Service(getI5Service());
                    productInfoService.retrieveProdInfo();
                    if (getTrueIfFileExistsOnTarget()) {
                        cachedResult = productInfoService.isInstalled();
                    } else {
                        cachedResult = !productInfoService.isInstalled();
                    }
                    evaluated = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // evaluated can still be false here only at design time, which yields true.
        return (evaluated) ? cachedResult : true;
    }

    /**
     * Fills a fresh ten-slot array with the space-separated tokens. Slots past the last token stay
     * null, and an eleventh token throws ArrayIndexOutOfBoundsException. A list with no tokens,
     * such as an all-space string, is stored whole as a one-element array.
     */
    public void setLangID(String list) {
        StringTokenizer token;
        langIDs = new String[10];
        token = new StringTokenizer(list, " ");
        int i = 0;
        if (token.hasMoreTokens()) {
            while (token.hasMoreTokens()) {
                langIDs[i] = token.nextToken();
                debugLog("in setLangID for i5OSLicensedPgmInstalledCondition :if has more tokens: list " + langIDs[i]);
                i++;
            }
        } else {
            langIDs = new String[1];
            langIDs[0] = list;
            debugLog("in setLangID for i5OSLicensedPgmInstalledCondition :else: list " + langIDs[0]);
        }
    }

    public String getMinVRM() {
        return minVRM;
    }

    public String getOption() {
        return productOption;
    }

    public String getProductID() {
        return productID;
    }

    /**
     * Upper-cases the value, so a null argument throws NullPointerException; the same holds for
     * setOption and setProductID.
     */
    public void setMinVRM(String versionRelMod) {
        minVRM = versionRelMod.toUpperCase();
    }

    public void setOption(String option) {
        productOption = option.toUpperCase();
    }

    public void setProductID(String id) {
        productID = id.toUpperCase();
    }

    public static void main(String[] args) {
    }

    private static void debugLog(String text) {
        System.out.println("debug: " + text);
    }

    @Override
    public String getGenericDisplayString() {
        return "SILPEC";
    }
}
