/*
 * Records a command-line option that takes values, together with the prefix it was written with.
 * The values grow one at a time through addToResult.
 */
package com.zerog.ia.installer.util;

// An option given on the command line with its value(s); null values until one is added.
public class PropertyAndResult extends IACommandLineResult {
    private IACommandLineOption property;
    private String[] result;

    public PropertyAndResult(IACommandLineOption property, String[] result, String optionIdentifier) {
        this.property = property;
        this.result = result;
        this.setOptionIdentifier(optionIdentifier);
    }

    public IACommandLineOption getProperty() {
        return this.property;
    }

    /**
     * Returns the held array itself, not a copy.
     */
    public String[] getResult() {
        return this.result;
    }

    /**
     * Each call copies into an array one longer, keeping the order. Adding "b" to {"a"} gives
     * {"a","b"}, and the first add to a null result gives a one-element array.
     */
    public void addToResult(String value) {
        if (this.result == null) {
            this.result = new String[]{value};
            return;
        }
        String[] values = new String[this.result.length + 1];
        System.arraycopy(this.result, 0, values, 0, this.result.length);
        values[this.result.length] = value;
        this.result = values;
    }
}
