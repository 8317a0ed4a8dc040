/*
 * Records a flag option from the command line: its option definition, plus the prefix it was
 * written with, held by the base class.
 */
package com.zerog.ia.installer.util;

// A flag option given on the command line.
public class SingleArguement extends IACommandLineResult {
    private IACommandLineOption property;

    public SingleArguement(IACommandLineOption property, String optionIdentifier) {
        this.property = property;
        this.setOptionIdentifier(optionIdentifier);
    }

    public IACommandLineOption getProperty() {
        return this.property;
    }
}
