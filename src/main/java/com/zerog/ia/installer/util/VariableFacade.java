package com.zerog.ia.installer.util;

import java.util.Enumeration;
import java.util.Properties;

/*
 * The one access point to the variables of the installer being run: every call goes to the
 * variable manager of the current installer (a merge module has its own).
 */
public class VariableFacade {
    private static VariableFacade instance = new VariableFacade();

    public static VariableFacade getInstance() {
        return instance;
    }

    /**
     * Looked up on every call, so the facade follows whichever installer is current.
     */
    private VariableManager getManager() {
        return VariableManager.getInstance();
    }

    public Object setVariable(String name, Object value) {
        return this.getManager().setVariable(name, value);
    }

    public Object getVariable(String name) {
        return this.getManager().getVariable(name);
    }

    /*
     * Called from the script of HTML panels with the values of the form fields.
     */
    public Object setHTMLVariable(String name, Object value) {
        // Form values are stored as text, and a missing value becomes an empty string.
        return this.setVariable(name, value != null ? value.toString() : "");
    }

    public String substitute(String s) {
        return this.getManager().substitute(s);
    }

    public String substitute(String s, boolean removeUnknown) {
        return this.getManager().substitute(s, removeUnknown);
    }

    public String substituteForLog(String s, boolean removeUnknown) {
        return this.getManager().substituteForLog(s, removeUnknown);
    }

    public String substituteForBuildTimeVariables(String s, boolean removeUnknown) {
        // Goes to the build-time variables, not to the current installer's manager.
        return BuildTimeVariableManager.getInstance().substitute(s, removeUnknown);
    }

    public Enumeration names() {
        return this.getManager().names();
    }

    /*
     * Every entry of a response file or of -D options becomes a variable.
     */
    public void convertPropertiesToIAVariables(Properties properties) {
        if (properties == null) {
            return;
        }
        // propertyNames includes the keys of any defaults, and getProperty falls back to them, so
        // defaults become variables too.
        Enumeration keys = properties.propertyNames();
        while (keys.hasMoreElements()) {
            String name = (String) keys.nextElement();
            this.setVariable(name, properties.getProperty(name));
        }
    }
}
