package com.zerog.ia.installer.util;

/**
 * An option the command-line parser knows. Types: 0 a flag, 1 one value,
 * 2 several values, 3 a -Dname=value pair, 4 ignored, 5 ignored with its
 * value, 100 a LAX flag, 101 a LAX option with one value.
 */
public class IACommandLineOption {
    private String optionFlag;
    private short type;

    public IACommandLineOption(String optionFlag, short type) {
        this.optionFlag = optionFlag;
        this.type = type;
    }

    public String getOptionFlag() {
        return this.optionFlag;
    }

    public short getType() {
        return this.type;
    }

    public boolean equals(Object o) {
        if (!(o instanceof IACommandLineOption)) {
            return false;
        }
        IACommandLineOption other = (IACommandLineOption) o;
        // Equal only when both flag and type match, so one flag with two types gives two options.
        // The flag must not be null.
        return this.type == other.type && this.optionFlag.equals(other.optionFlag);
    }

    public int hashCode() {
        // Built from the same flag and type as equals, so equal options hash alike.
        return this.optionFlag.hashCode() * 31 + this.type;
    }

    public String toString() {
        return this.optionFlag;
    }
}
