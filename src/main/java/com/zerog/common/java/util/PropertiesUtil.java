package com.zerog.common.java.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public final class PropertiesUtil {

    private PropertiesUtil() {
    }

    /*
     * The properties of a file; none when it cannot be read.
     */
    public static Properties loadProperties(File file) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
        } catch (IOException e) {
            // A missing or unreadable file gives an empty set and a message on standard error
            // instead of an exception.
            System.err.println("Could not read properties from " + file + ": " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return properties;
    }

    /*
     * Copies every property of source (with its defaults) into target, replacing what is there.
     */
    public static void mergeIntoProps(Properties target, Properties source) {
        // The target's own defaults are left untouched. Copied values become plain entries, which
        // take precedence over those defaults.
        Enumeration names = source.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            target.setProperty(name, source.getProperty(name));
        }
    }
}
