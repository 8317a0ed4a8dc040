/*
 * Parses one command-line property definition of the form -Dname=value into a property name and a
 * value.
 */
package com.zerog.ia.installer.util;

import unnamed.InvalidOptionException;

public class DVariable
extends IACommandLineResult {
    private String property;
    private String value;

    /**
     * The "-D" prefix is optional. The text before the first "=" is the name, and everything after
     * it is the value. "-Dkey=a=b" gives key and "a=b", "-Dkey=" gives key and "", and text
     * without "=" throws InvalidOptionException.
     */
    public DVariable(String string) throws InvalidOptionException {
        this.setOptionIdentifier("-");
        String string2 = string;
        if (string.trim().startsWith("-D")) {
            string2 = string.substring(string.indexOf("-D") + 2);
        }
        int n = string2.indexOf('=');
        if (n == -1) {
            throw new InvalidOptionException("Invalid D Variable");
        }
        this.property = string2.substring(0, n);
        if (n == string2.length() - 1) {
            this.value = "";
        } else {
            this.value = string2.substring(n);
        }
        if (this.value.startsWith("=")) {
            this.value = this.value.substring(this.value.indexOf("=") + 1);
        }
    }

    public String getProperty() {
        return this.property;
    }

    public void setProperty(String string) {
        this.property = string;
    }

    public String toString() {
        return this.property + "=" + this.value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String string) {
        this.value = string;
    }
}
