package com.zerog.ia.installer.dim;

/**
 * A build variable of a DIM reference: its name (NAME of $(NAME) in the DIM's source paths) and
 * the value the project gives it, a path on the build machine.
 */
public class DIMVariable {
    private String name = "";
    private String value = "";

    public static String[] getSerializableProperties() {
        return new String[]{"name", "value"};
    }

    /**
     * Leaves name and value empty.
     */
    public DIMVariable() {
    }

    /**
     * Values are stored as given, null included.
     */
    public DIMVariable(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The name. */
    public String ac() {
        return this.name;
    }

    /** The value. */
    public String ae() {
        return this.value;
    }
}
