/*
 * Decides whether an install rule passes based on the primary language of the target i5/OS
 * operating system. checkSelf asks the product-info service for the *OPSYS *BASE product, then
 * turns doNotInstallOnList and installOnList into space-separated code lists. It hands each list
 * to evaluateRule, which stores the codes in the shared langIDs array and compares them with the
 * reported primary language. A match in the do-not-install list fails the rule, a match in the
 * install list passes it, and otherwise an install list holding "Unlisted architectures" passes
 * it. The matched and result fields cache a match, so once one occurs later calls return it
 * without querying the service.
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.FeatureFlags;

public class i5OSPrimaryLanguageInstallCondition extends OS400Rule {

    public static final String GENERIC_RULE_DISP_STRING = "SIPLIC";
    /**
     * Entries are strings whose text before the first space is the code compared with the primary
     * language; the rest is a label.
     */
    private Vector installOnList = new Vector();

    /**
     * Prefilled by the constructor, so by default a primary language equal to any listed code
     * fails the rule.
     */
    private Vector doNotInstallOnList = new Vector();

    /**
     * Static, so all instances share whichever list setLangID stored last.
     */
    private static String[] langIDs;
    /**
     * Set once any code equals the primary language and never cleared; from then on checkSelf and
     * evaluateRule return result unchanged.
     */
    private boolean matched = false;
    private boolean result;
    private i5OSProductInfoService productInfoService;

    /**
     * Modes for evaluateRule: trueMode turns a match into false and is used for the do-not-install
     * list, while falseMode turns a match into true and is used for the install list.
     */
    private final int falseMode = 0;
    private final int trueMode = 1;

    private i5OSService i5Service;

    static {
        ClassInfoManager.register(i5OSPrimaryLanguageInstallCondition.class, IAResourceBundle.getValue("Designer.Rule.I5OSPrimaryLanguageInstallCondition.visualName"), null);
        langIDs = new String[0];
    }


    /**
     * Each entry puts the code first, then padding and a name; checkSelf cuts the entry at its
     * first space.
     */
    public i5OSPrimaryLanguageInstallCondition() {
        doNotInstallOnList.addElement("2902    Estonian                      ");
        doNotInstallOnList.addElement("2903    Lithuanian                    ");
        doNotInstallOnList.addElement("2904    Latvian                       ");
        doNotInstallOnList.addElement("2905    Vietnamese                    ");
        doNotInstallOnList.addElement("2906    Lao                           ");
        doNotInstallOnList.addElement("2909    Belgian English               ");
        doNotInstallOnList.addElement("2911    Slovenian                     ");
        doNotInstallOnList.addElement("2912    Croatian                      ");
        doNotInstallOnList.addElement("2913    Macedonian                    ");
        doNotInstallOnList.addElement("2914    Serbian Cyrillic              ");
        doNotInstallOnList.addElement("2922    Portuguese                    ");
        doNotInstallOnList.addElement("2923    Dutch Netherlands             ");
        doNotInstallOnList.addElement("2924    English                       ");
        doNotInstallOnList.addElement("2925    Finnish                       ");
        doNotInstallOnList.addElement("2926    Danish                        ");
        doNotInstallOnList.addElement("2928    French                        ");
        doNotInstallOnList.addElement("2929    German                        ");
        doNotInstallOnList.addElement("2931    Spanish                       ");
        doNotInstallOnList.addElement("2932    Italian                       ");
        doNotInstallOnList.addElement("2933    Norwegian                     ");
        doNotInstallOnList.addElement("2937    Swedish                       ");
        doNotInstallOnList.addElement("2938    English Uppercase DBCS        ");
        doNotInstallOnList.addElement("2939    German Multinational          ");
        doNotInstallOnList.addElement("2940    French Multinational          ");
        doNotInstallOnList.addElement("2942    Italian Multinational         ");
        doNotInstallOnList.addElement("2950    English Uppercase             ");
        doNotInstallOnList.addElement("2954    Arabic                        ");
        doNotInstallOnList.addElement("2956    Turkish                       ");
        doNotInstallOnList.addElement("2957    Greek                         ");
        doNotInstallOnList.addElement("2958    Icelandic                     ");
        doNotInstallOnList.addElement("2961    Hebrew                        ");
        doNotInstallOnList.addElement("2962    Japanese Kanji DBCS           ");
        doNotInstallOnList.addElement("2963    Belgian Dutch                 ");
        doNotInstallOnList.addElement("2966    Belgian French                ");
        doNotInstallOnList.addElement("2972    Thai                          ");
        doNotInstallOnList.addElement("2974    Bulgarian                     ");
        doNotInstallOnList.addElement("2975    Czech                         ");
        doNotInstallOnList.addElement("2976    Hungarian                     ");
        doNotInstallOnList.addElement("2978    Polish                        ");
        doNotInstallOnList.addElement("2979    Russian                       ");
        doNotInstallOnList.addElement("2980    Brazilian Portuguese          ");
        doNotInstallOnList.addElement("2981    Canadian French               ");
        doNotInstallOnList.addElement("2984    English DBCS                  ");
        doNotInstallOnList.addElement("2986    Korean DBCS                   ");
        doNotInstallOnList.addElement("2987    Traditional Chinese DBCS      ");
        doNotInstallOnList.addElement("2989    Simplified Chinese DBCS (PRC) ");
        doNotInstallOnList.addElement("2992    Romanian                      ");
        doNotInstallOnList.addElement("2994    Slovakian                     ");
        doNotInstallOnList.addElement("2995    Albanian                      ");
        doNotInstallOnList.addElement("2996    Portuguese Multinational      ");
        doNotInstallOnList.addElement("2998    Farsi                         ");

    }

    /**
     * The lazy getters only create a service when the field is null, so services supplied here are
     * used instead of the factories.
     */
    public i5OSPrimaryLanguageInstallCondition(i5OSService i5Service, i5OSProductInfoService productInfoService) {
        this();
        this.i5Service = i5Service;
        this.productInfoService = productInfoService;
    }

    /**
     * Allocates exactly arrayLength slots and reads that many tokens. A list with fewer tokens
     * throws NoSuchElementException from nextToken, and extra tokens are ignored. checkSelf's
     * lists carry one trailing extra token, which this drops. A list with no tokens is stored
     * whole as a single entry.
     */
    public void setLangID(String list, int arrayLength) {
        StringTokenizer token;

        {
            langIDs = new String[arrayLength];
            token = new StringTokenizer(list, " ");

            if (token.hasMoreTokens()) {
                // only the first arrayLength tokens are taken
                for (int i = 0; i < arrayLength; i++) {
                    langIDs[i] = token.nextToken();
                }
            } else {
                langIDs = new String[1];
                langIDs[0] = list;
                debugLog("in setLangID for i5OSPrimaryLanguageInstallCondition :else: list " + langIDs[0]);
            }
        }
    }

    /**
     * Only the two lists and the rule identifiers are named; langIDs and the match cache are not.
     */
    public static String[] getSerializableProperties() {
        String s[] = {"installOnList", "doNotInstallOnList", "ruleId", "expressionID"};
        return s;
    }

    public static boolean canBeDisplayed() {
        return (FeatureFlags.hasFlags(FeatureFlags.flagBit46));
    }

    public static boolean isCompatibleWith(InstallPiece installpiece) {
        return true;
    }

    @Override
    public boolean hasInstallPermissions() {
        return (FeatureFlags.hasFlags(FeatureFlags.flagBit46));
    }

    public String[] getLangID() {
        return langIDs;
    }

    /**
     * Returns the current result for a null or empty list, or once matched is set. setLangID runs
     * before the matched test, so langIDs is replaced even when the cached result comes back.
     * Otherwise result starts false and each stored code is compared with the primary language. A
     * match sets result according to whichMode and sets matched. The loop continues after a match,
     * but every match gives the same value.
     */
    public boolean evaluateRule(String list, int arrayLength, int whichMode)
    {
        String tempList = list;
        if (tempList == null || tempList == "") {

            return result;
        } else {

            setLangID(tempList, arrayLength);

            if (matched || tempList.length() <= 0) {
                return result;
            } else {
                result = false; //start out assuming the rule is false

                for (int i = 0; i < langIDs.length; i++) {
                    debugLog("in evaluateRule for i5OSPrimaryLanguageInstallCondition  " + langIDs[i]);
                    // Relies on productInfoService as checkSelf left it; the primary language must
                    // equal the code token exactly.
                    if (productInfoService.getPrimLang().equals(langIDs[i])) {
                        if (whichMode == trueMode) {
                            result = false;
                        } else {
                            result = true;
                        }
                        matched = true;
                    }
                    debugLog("in i5OSPrimaryLanguageInstallCondition : langID[i] : " + langIDs[i] + " true? " + result);
                }

                return result;
            }


        }



    }


    public static void main(String args[]) {
    }

    private static void debugLog(String text) {
        System.out.println("debug: " + text);
    }

    /**
     * Returns true at design time when no match is cached, and when a check limited to connected
     * sessions meets an unconnected remote install. Failures while fetching product info are
     * printed, but the list checks still run; any other exception returns false.
     */
    @Override
    public boolean checkSelf(Hashtable hashtable) {
        String dnioList = null;
        String ioList = null;
        debugLog("in checkSelf : langID[i] :  true? " + result);
        int ioCount = 0;
        int dnioCount = 0;

        if (!Beans.isDesignTime()) {
            if (!matched) {
                try {
                    if (isOnlyCheckIfConnected() && !getI5Service().isConnected() && getI5Service().isInstallRemote()) {
                        return true;
                    }

                    // Queries the operating system product so that getPrimLang has a value to
                    // report.
                    try {
                        productInfoService = getProductInfoService();
                        productInfoService.setProductID("*OPSYS");
                        productInfoService.setProductOption("*BASE");
                        productInfoService.setI5Service(getI5Service());
                        productInfoService.retrieveProdInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String element;
                    Enumeration eList = doNotInstallOnList.elements();
                    while (eList.hasMoreElements()) {
                        element = (String) eList.nextElement();
                        // Each code is prepended with its trailing space, and the list starts as
                        // null, which string concatenation renders as "null". For entries "2902
                        // ..." then "2903 ...", dnioList becomes "2902 null" and then "2903 2902
                        // null": two codes counted plus one extra token that setLangID drops. An
                        // entry with no space adds nothing but is still counted.
                        dnioList = element.substring(0, element.indexOf(" ") + 1) + dnioList; // String tokenizers would not work with these entries
                        dnioCount++;
                    }

                    // A matched do-not-install code makes evaluateRule return false with matched
                    // set, so it is the matched test that fails the rule here.
                    if (evaluateRule(dnioList, dnioCount, trueMode) || matched) {
                        return false;
                    }  // This rule works opposite the normal .equals style of other rules
                    else {
                        element = null;
                        eList = installOnList.elements();
                        while (eList.hasMoreElements()) {
                            element = (String) eList.nextElement();
                            ioList = element.substring(0, element.indexOf(" ") + 1) + ioList;
                            ioCount++;
                        }

                        // falseMode turns a match in the install list into true.
                        if (evaluateRule(ioList, ioCount, falseMode)) {
                            return true;
                        }
                    }

                    // Compares whole entry strings, so only an entry exactly equal to this text
                    // passes the rule when no code matched.
                    if (installOnList.contains("Unlisted architectures")) {
                        return true;
                    }

                    // Reached with no match in either list, so this is the false set by the last
                    // evaluateRule pass, or the earlier value if both lists were empty.
                    return result;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    return false;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return false;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // After a cached match this returns that outcome; with no match it is reached only at
        // design time and yields true.
        return (matched) ? result : true;
    }

    /**
     * Stores the given Vector itself, so later changes by the caller show through;
     * setDoNotInstallOnList does the same.
     */
    public void setInstallOnList(Vector v) {
        installOnList = v;
    }

    public void setDoNotInstallOnList(Vector v) {
        doNotInstallOnList = v;
    }

    public Vector getInstallOnList() {
        return installOnList;
    }

    public Vector getDoNotInstallOnList() {
        return doNotInstallOnList;
    }

    private i5OSService getI5Service() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        if (i5Service == null) {
            i5Service = i5OSServiceFactory.newInstance();
        }
        return i5Service;
    }

    private i5OSProductInfoService getProductInfoService() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        if (productInfoService == null) {
            productInfoService = i5OSProductInfoServiceFactory.newInstance();
        }
        return productInfoService;
    }

    /**
     * Moves the entry: adds it here if absent and removes it from installOnList, so this call
     * leaves the entry in only one list. Matching uses equals on the whole entry string.
     */
    public void addToDoNotInstallOnList(String ccsid) {

        if (!doNotInstallOnList.contains(ccsid))
            doNotInstallOnList.addElement(ccsid);
        if (installOnList.contains(ccsid))
            installOnList.removeElement(ccsid);

    }

    /**
     * removeElement drops only the first equal entry and ignores an entry that is absent.
     */
    public void removeFromDoNotInstallOnList(String ccsid) {
        doNotInstallOnList.removeElement(ccsid);
    }

    /**
     * Mirrors addToDoNotInstallOnList: adds the entry here if absent and removes it from
     * doNotInstallOnList.
     */
    public void addToInstallOnList(String ccsid) {
        System.err.println(" addToInstallOnList : add " + ccsid);
        if (!installOnList.contains(ccsid)) {
            installOnList.addElement(ccsid);
        }

        if (doNotInstallOnList.contains(ccsid)) {
            doNotInstallOnList.removeElement(ccsid);
        }
    }

    public void removeFromInstallOnList(String ccsid) {
        installOnList.removeElement(ccsid);
    }

    public void listOfLanguages() {
    }

    @Override
    public String getGenericDisplayString() {
        return GENERIC_RULE_DISP_STRING;
    }
}
