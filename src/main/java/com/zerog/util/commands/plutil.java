/*
 * Runs the plutil command on a property list file, either to convert it to one of two formats or
 * to lint it. Both methods first check that the file exists, then set the arguments and run mode
 * on the shared command state and call run(), so each call replaces the previous call's arguments.
 */
package com.zerog.util.commands;

import java.io.File;
import java.util.Vector;

import unnamed.ExternalCommand;

public class plutil extends ExternalCommand {

    public plutil() {
        super("plutil");
    }

    public void convert(File plistFile, String format) throws Exception {

        // A null file or format throws a NullPointerException here before anything runs, and the
        // format must match FORMAT_XML or FORMAT_BIN exactly, case included.
        if (!plistFile.exists()) {
            throw new Exception("plist file (" + plistFile + ") does not exist");
        } else if (!format.equals(FORMAT_XML) && !format.equals(FORMAT_BIN)) {
            throw new Exception("invalid format (" + format + ") specified");
        }

        Vector arguments = new Vector();
        arguments.addElement("-convert");
        arguments.addElement(format);
        arguments.addElement(plistFile.getPath());
        setArgumentVector(arguments);
        setRunMode(2);

        run();
    }

    public boolean lint(File plistFile) throws Exception {

        if (!plistFile.exists()) {
            throw new Exception("plist file (" + plistFile + ") does not exist");
        }

        setArguments(new String[]{"-lint", plistFile.getPath()});
        setRunMode(2);

        run();

        // Any nonzero exit status counts as a failed lint.
        return (getExitCode().intValue() == 0);
    }

    public static final String FORMAT_XML = "xml1";
    public static final String FORMAT_BIN = "binary1";

    public class Exception extends java.lang.Exception {

        public Exception(String message) {
            super(message);
        }
    }
}
