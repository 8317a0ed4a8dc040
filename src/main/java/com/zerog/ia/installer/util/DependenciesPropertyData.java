package com.zerog.ia.installer.util;

/**
 * A dependency archive of a custom code piece: the archive's file name is the property name,
 * the directory holding it is the property value.
 */
public class DependenciesPropertyData extends PropertyData {
    public DependenciesPropertyData() {
        // A blank entry in which the file name and the directory are both empty.
        super("", "");
    }

    public DependenciesPropertyData(String fileName, String directory) {
        super(fileName, directory);
    }

    public String getRawPropertyValue() {
        return this.getRawValue();
    }
}
