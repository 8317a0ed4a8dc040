package com.zerog.ia.installer;

import unnamed.ArgsProcessor;

/**
 * This is the Main class called by java.
 * <p/>
 * It processes the command-line arguments and hands them to a LifeCycleManager.
 *
 */
public class Main {

    /**
     * Holds the processed arguments; it is an empty array until main runs.
     */
    public static String[] cmdLineArgs = new String[0];

    public static void main(String args[]) throws Throwable {
        cmdLineArgs = ArgsProcessor.processArgs(args);
        new LifeCycleManager().executeApplication(cmdLineArgs);
    }
}
