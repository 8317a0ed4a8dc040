/*
 * Carries the settings of a console serial-number step: the texts shown to the user, whether blank
 * input is allowed, the prefix flag, the four generator settings kept as strings, and the names of
 * the two output variables. The constructor loads title and prompt from the resource bundle and
 * names the console class. Text getters substitute variables at read time, while the generator
 * strings and variable names are returned exactly as stored. The property lists at the end expose
 * these fields to other code by name.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/*
 * Console step that asks for a serial number (consoles.SetSerialNumberConsoleUI). The generator
 * settings (seed, number of products, static string, number of digits) are stored encrypted by the
 * designer. The serial goes in the variable named by serialNumberEntered, the matching products
 * (comma-separated 1-based indexes) in the one named by matchingProduct.
 */
public class SetSerialNumberConsole extends InstallConsoleAction {
    /**
     * Resolved once at class load; used both for registration and as the prefix of the visual
     * name.
     */
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.SetSerialNumberConsole.visualName");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.SetSerialNumberConsoleUI";

    private String title;
    private String prompt;
    /**
     * Starts empty rather than null so getAdditionalText has something to substitute when no text
     * was set.
     */
    private String additionalText = "";
    private boolean allowBlankInput = false;
    private boolean prefix = false;
    /**
     * The four generator settings default to empty strings; their getters return them as stored,
     * with no substitution or decoding in this class.
     */
    private String seedStr = "";
    private String noOfProductsStr = "";
    private String staticStringStr = "";
    private String noOfDigitsStr = "";
    /**
     * Holds the name of the variable that receives the serial, not the serial itself.
     */
    private String serialNumberEntered = "$USER_SERIAL_NUMBER$";
    /**
     * Names the variable for the matching product indexes; like serialNumberEntered it is returned
     * unsubstituted.
     */
    private String matchingProduct = "$SERIAL_NUMBER_MATCHING_PRODUCTS$";

    static {
        ClassInfoManager.register(SetSerialNumberConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    public SetSerialNumberConsole() {
        this.title = IAResourceBundle.getValue("SetSerialNumberConsole.title");
        this.prompt = IAResourceBundle.getValue("SetSerialNumberConsole.prompt");
        // Binds the step to SetSerialNumberConsoleUI, the class that displays it.
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    public String getTitle() {
        return InstallPiece.variableFacade.substitute(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Substituted on every call; setPrompt keeps the raw text, including any variable references.
     */
    public String getPrompt() {
        return InstallPiece.variableFacade.substitute(this.prompt);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getAdditionalText() {
        return InstallPiece.variableFacade.substitute(this.additionalText);
    }

    public void setAdditionalText(String additionalText) {
        this.additionalText = additionalText;
    }

    /**
     * Defaults to false; this class does not look at input itself, it only carries the flag.
     */
    public boolean getAllowBlankInput() {
        return this.allowBlankInput;
    }

    public void setAllowBlankInput(boolean allowBlankInput) {
        this.allowBlankInput = allowBlankInput;
    }

    public boolean getPrefix() {
        return this.prefix;
    }

    public void setPrefix(boolean prefix) {
        this.prefix = prefix;
    }

    public String getSeedStr() {
        return this.seedStr;
    }

    public void setSeedStr(String seedStr) {
        this.seedStr = seedStr;
    }

    public String getNoOfProductsStr() {
        return this.noOfProductsStr;
    }

    public void setNoOfProductsStr(String noOfProductsStr) {
        this.noOfProductsStr = noOfProductsStr;
    }

    public String getStaticStringStr() {
        return this.staticStringStr;
    }

    public void setStaticStringStr(String staticStringStr) {
        this.staticStringStr = staticStringStr;
    }

    public String getNoOfDigitsStr() {
        return this.noOfDigitsStr;
    }

    public void setNoOfDigitsStr(String noOfDigitsStr) {
        this.noOfDigitsStr = noOfDigitsStr;
    }

    public String getSerialNumberEntered() {
        return this.serialNumberEntered;
    }

    public void setSerialNumberEntered(String serialNumberEntered) {
        this.serialNumberEntered = serialNumberEntered;
    }

    public String getMatchingProduct() {
        return this.matchingProduct;
    }

    public void setMatchingProduct(String matchingProduct) {
        this.matchingProduct = matchingProduct;
    }

    /**
     * Reads the raw title; null or whitespace-only falls back to NONE_YET, so a blank title gives
     * DESCRIPTION + ": " + NONE_YET.
     */
    public String getVisualNameSelf() {
        String title = this.title;
        if (title == null || title.trim().equals("")) {
            title = InstallConsoleAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    /**
     * Only the three user-visible texts are listed; generator settings, flags and variable names
     * are left out.
     */
    public String[] getExternalizedProperties() {
        return new String[] { "title", "prompt", "additionalText" };
    }

    /**
     * Each of the eleven names matches a get/set pair above; allowBlankInput and prefix are read
     * through getX methods, not isX.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "title", "prompt", "additionalText", "allowBlankInput", "prefix", "seedStr", "noOfProductsStr",
                "staticStringStr", "noOfDigitsStr", "serialNumberEntered", "matchingProduct" };
    }
}
