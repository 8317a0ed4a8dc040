package com.zerog.ia.installer.util;

// One item the command-line parser recognised, with the prefix its option was written with.
public abstract class IACommandLineResult {
    /**
     * The prefix as written on the command line; the PropertyAndResult and SingleArguement
     * constructors set it.
     */
    private String optionIdentifier;

    public String getOptionIdentifier() {
        return this.optionIdentifier;
    }

    public void setOptionIdentifier(String optionIdentifier) {
        this.optionIdentifier = optionIdentifier;
    }
}
