package com.zerog.lax;

import com.zerog.util.VMArgSplitter;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The Java side of a LaunchAnywhere launcher: "java com.zerog.lax.LAX file.lax [arguments]" reads
 * the LAX file, makes each of its lax.* properties a system property, and calls the method
 * lax.main.method (main) of lax.main.class with the arguments of lax.command.line.args and those
 * after the LAX file (less the launcher's own flags, lax_...).
 */
public class LAX {

    public static void main(String[] args) throws Throwable {
        if (args.length == 0) {
            System.err.println("usage: java com.zerog.lax.LAX file.lax [arguments]");
            System.exit(1);
        }
        Properties lax = new Properties();
        InputStream in = new FileInputStream(args[0]);
        try {
            lax.load(in);
        } finally {
            in.close();
        }
        for (Enumeration e = lax.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (name.startsWith("lax.") && System.getProperty(name) == null) {
                System.setProperty(name, lax.getProperty(name));
            }
        }
        Vector arguments = new Vector();
        String[] options = VMArgSplitter.parseAndSplitVMOptionsIntoStrings(lax.getProperty("lax.command.line.args", ""), true);
        for (int i = 0; i < options.length; i++) {
            arguments.addElement(options[i]);
        }
        for (int i = 1; i < args.length; i++) {
            if (!args[i].startsWith("lax_")) {
                arguments.addElement(args[i]);
            }
        }
        String mainClass = lax.getProperty("lax.main.class");
        if (mainClass == null) {
            System.err.println("LAX: " + args[0] + " names no lax.main.class");
            System.exit(1);
        }
        Method main = Class.forName(mainClass.trim()).getMethod(lax.getProperty("lax.main.method", "main").trim(), new Class[]{String[].class});
        String[] mainArgs = new String[arguments.size()];
        arguments.copyInto(mainArgs);
        try {
            main.invoke(null, new Object[]{mainArgs});
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
