/*
 * Drives a shared progress model from a count of script steps, and returns two identifiers given
 * as bytes as text. All state is static. setNumberOfScriptIncrements resets the count, and each
 * updateScriptIncrement advances it. Each of these calls, and setProgressBar, moves the bar
 * forward only.
 */
package com.zerog.ia.installer.util;

import java.io.UnsupportedEncodingException;

import unnamed.ProgressModel;

public class ProgressMonitor {

    // marks written ahead of the data by XMLScriptWriter
    private static final byte[] SCRIPT_MARK = {12, 42, 11};
    private static final byte[] BUILD_MARK = {3, 13, 71};

    private static int numberOfIncrements = 0;
    private static int increments = 0;
    private static ProgressModel progressBar = null;
    private static byte[] scriptIdentifier = null;
    private static byte[] buildIdentifier = null;

    /**
     * Setting a new total also restarts the step count at zero.
     */
    public static synchronized void setNumberOfScriptIncrements(int n) {
        numberOfIncrements = n;
        increments = 0;
        updateProgressBar();
    }

    public static synchronized void updateScriptIncrement() {
        increments++;
        updateProgressBar();
    }

    public static synchronized void setProgressBar(ProgressModel model) {
        progressBar = model;
        updateProgressBar();
    }

    /**
     * Does nothing until both a model and a positive total exist. With minimum 0, maximum 100 and
     * 3 of 12 steps done, the value is 0 + 100*3/12 = 25. The long product keeps a large range
     * times a step count from overflowing an int.
     */
    private static void updateProgressBar() {
        if (progressBar == null || numberOfIncrements <= 0) {
            return;
        }
        int min = progressBar.getMinimum();
        int max = progressBar.getMaximum();
        // Steps beyond the total are clamped, so the value never passes the maximum.
        int done = Math.min(increments, numberOfIncrements);
        int value = min + (int) ((long) (max - min) * done / numberOfIncrements);
        // A lower value is never written, so the bar never goes back, even after a reset.
        if (value > progressBar.getValue()) {
            progressBar.setValue(value);
        }
    }

    public static void setScriptIdentifier(byte[] id) {
        scriptIdentifier = id;
    }

    public static void setBuildIdentifier(byte[] id) {
        buildIdentifier = id;
    }

    public static String getScriptIdentifier() {
        return decode(scriptIdentifier, SCRIPT_MARK);
    }

    public static String getBuildIdentifier() {
        return decode(buildIdentifier, BUILD_MARK);
    }

    /**
     * Null data gives "". When the data begins with the whole mark, the mark is skipped; otherwise
     * every byte is decoded. Decoding is UTF-8, with the platform default charset as the fallback.
     */
    private static String decode(byte[] data, byte[] mark) {
        if (data == null) {
            return "";
        }
        int start = 0;
        if (data.length >= mark.length) {
            start = mark.length;
            for (int i = 0; i < mark.length; i++) {
                if (data[i] != mark[i]) {
                    start = 0;
                    break;
                }
            }
        }
        try {
            return new String(data, start, data.length - start, "UTF8");
        } catch (UnsupportedEncodingException e) {
            return new String(data, start, data.length - start);
        }
    }
}
