/*
 * Collects variable names registered with a group title and, on request, writes their current
 * values from VariableManager either as a properties text file grouped by title or as an XML tree.
 * Registration order is output order, and a new group starts whenever an entry's title differs
 * from the previous one. Exclusion entries, loaded from VariableManager or added one at a time,
 * drop a variable, blank it or swap in its encrypted value. One instance is created when the class
 * loads, and the output path is shared statically.
 */
package com.zerog.ia.installer.util;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import unnamed.TextUtil;
import unnamed.XmlElement;

public class ReplayVariableManager {
    /**
     * Only kept and returned here; store and storeAsXML write regardless of it.
     */
    private boolean enabled = false;
    /**
     * ReplayVariable entries in registration order, which is also output order.
     */
    private Vector registeredVariables = new Vector();
    /**
     * ReplayVariable entries whose operation code decides how a variable of the same name is
     * written.
     */
    private Vector excludedVariables = new Vector();
    private static ReplayVariableManager instance = null;
    private VariableManager variableManager = VariableManager.getInstance();
    public static final String defaultFilename = "installer.properties";
    /**
     * Static and null until setOutputFile is given a non-empty path; while null, getOutputFile
     * derives a default.
     */
    public static String outputFilePath;
    public static final String HEADER = "# Replay feature output\n# ---------------------\n# This file was built by the Replay feature of InstallAnywhere.\n# It contains variables that were set by Panels, Consoles or Custom Code.\n\n";

    public static ReplayVariableManager getInstance() {
        return instance;
    }

    private static void createInstance() {
        instance = new ReplayVariableManager();
    }

    public void initializeExcludedReplayVariables() {
        // Replaces the current exclusions, including ones added through
        // addVariabletoExclusionVector, with VariableManager's list.
        this.excludedVariables = this.variableManager.getVariableExceptions();
    }

    public Vector getExcludedVariables() {
        return this.excludedVariables;
    }

    public void addVariabletoExclusionVector(String variable) {
        // The name is stripped of delimiters and stored with operation 3, which the write methods
        // turn into an empty value when the variable is set; an equal entry already present is not
        // added again.
        String variableName = VariableManager.stripDELIM(variable);
        ReplayVariable replayVariable = new ReplayVariable("", variableName, 3);
        if (!this.excludedVariables.contains(replayVariable)) {
            this.excludedVariables.addElement(replayVariable);
        }

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void register(String[] variables, String title) {
        if (variables != null) {
            for(int i = 0; i < variables.length; ++i) {
                this.register(variables[i], title);
            }
        }

    }

    public void register(String variable, String title) {
        // Null or empty names are ignored; the name is stored without delimiters, and contains,
        // which relies on ReplayVariable.equals, keeps a second equal entry out.
        if (variable != null && !variable.equalsIgnoreCase("")) {
            String variableName = VariableManager.stripDELIM(variable);
            ReplayVariable replayVariable = new ReplayVariable(title, variableName);
            if (!this.registeredVariables.contains(replayVariable)) {
                this.registeredVariables.addElement(replayVariable);
            }

        }
    }

    public void unregister(String variableName, String title) {
        // The name is used as given, without the delimiter stripping register applies.
        ReplayVariable replayVariable = new ReplayVariable(title, variableName);
        this.registeredVariables.removeElement(replayVariable);
    }

    public boolean isRegistered(String variableName, String title) {
        ReplayVariable replayVariable = new ReplayVariable(title, variableName);
        return this.registeredVariables.contains(replayVariable);
    }

    public void setOutputFile(String path) {
        // Null or empty paths keep the current setting. An existing directory gets
        // installer.properties appended, so directory out becomes its absolute path, a separator
        // and installer.properties; any other path is used as the file name.
        if (path != null && !path.equals("")) {
            File file = new File(path);
            if (file.isDirectory()) {
                String directoryPath = file.getAbsolutePath();
                if (!directoryPath.endsWith(File.separator)) {
                    directoryPath = directoryPath + File.separator;
                }

                outputFilePath = directoryPath + "installer.properties";
            } else {
                outputFilePath = path;
            }

        }
    }

    public String getOutputFile() {
        if (outputFilePath == null) {
            // With no path set, the file goes in the directory held by the INSTALLER_LAUNCH_DIR
            // variable.
            Object launchDir = VariableManager.getInstance().getVariable("INSTALLER_LAUNCH_DIR");
            return launchDir + File.separator + "installer.properties";
        } else {
            return outputFilePath;
        }
    }

    public void store() throws IOException {
        // Writes UTF-8 text, header included, to the file from getOutputFile, replacing any
        // existing file.
        FileOutputStream stream = new FileOutputStream(new File(this.getOutputFile()));
        OutputStreamWriter streamWriter = new OutputStreamWriter(stream, "UTF-8");
        PrintWriter writer = new PrintWriter(streamWriter);
        this.store(writer, true);
        writer.flush();
        streamWriter.flush();
        stream.close();
    }

    public void store(PrintWriter writer, boolean writeHeader) throws IOException {
        if (writeHeader) {
            // The first header line is the current date and time as a comment.
            writer.println("# " + (new Date()).toString());
            writer.println("# Replay feature output\n# ---------------------\n# This file was built by the Replay feature of InstallAnywhere.\n# It contains variables that were set by Panels, Consoles or Custom Code.\n\n");
        }

        // Starts empty, so variables registered with an empty title before any other title get no
        // heading.
        String lastTitle = "";

        for(int i = 0; i < this.registeredVariables.size(); ++i) {
            ReplayVariable replayVariable = (ReplayVariable)this.registeredVariables.elementAt(i);
            String title = replayVariable.getTitle();
            if (!title.equals(lastTitle)) {
                writer.println();
                writer.println("#" + title);
                // The dash underline matches the title length, doubled in double-width locales: a
                // 5-character title gets 5 dashes, or 10.
                if (TextUtil.isDoubleWidthLocale() && title.length() > 0) {
                    writer.println("#" + TextUtil.repeat('-', title.length() * 2));
                } else {
                    writer.println("#" + TextUtil.repeat('-', title.length()));
                }

                lastTitle = title;
            }

            String variableName = replayVariable.getVariableName();
            Object value = this.variableManager.getVariable(variableName);
            boolean excluded = false;

            // Every exclusion with the same name is applied in order: operation 2 omits the
            // variable, 3 writes an empty value only if it is set, and 4 uses the encrypted value
            // from VariableManager.
            for(int j = 0; j < this.excludedVariables.size(); ++j) {
                ReplayVariable exception = (ReplayVariable)this.excludedVariables.get(j);
                if (variableName.equals(exception.getVariableName())) {
                    if (exception.getCurrentOperation() == 2) {
                        excluded = true;
                    } else if (exception.getCurrentOperation() == 3 && value != null) {
                        value = "";
                    } else if (exception.getCurrentOperation() == 4) {
                        value = this.variableManager.getEncryptedVariable(variableName);
                    }
                }
            }

            // Unset variables are omitted; written values go through ZGUtil.encodeExternalProperty
            // with a backslash argument.
            if (value != null && !excluded) {
                writer.println(variableName + '=' + ZGUtil.encodeExternalProperty(value.toString(), '\\'));
            }
        }

    }

    public XmlElement storeAsXML() {
        XmlElement root = new XmlElement("UserInteractions");
        String lastTitle = "";
        XmlElement group = null;

        for(int i = 0; i < this.registeredVariables.size(); ++i) {
            ReplayVariable replayVariable = (ReplayVariable)this.registeredVariables.elementAt(i);
            String title = replayVariable.getTitle();
            // The group null test makes the first entry open a group even when its title is empty,
            // unlike the text form.
            if (group == null || !title.equals(lastTitle)) {
                group = new XmlElement("InteractionGroup");
                group.setAttribute("name", title);
                root.addChild(group);
                lastTitle = title;
            }

            String variableName = replayVariable.getVariableName();
            Object value = this.variableManager.getVariable(variableName);
            boolean excluded = false;

            // Exclusions are applied exactly as in the PrintWriter form of store.
            for(int j = 0; j < this.excludedVariables.size(); ++j) {
                ReplayVariable exception = (ReplayVariable)this.excludedVariables.get(j);
                if (variableName.equals(exception.getVariableName())) {
                    if (exception.getCurrentOperation() == 2) {
                        excluded = true;
                    } else if (exception.getCurrentOperation() == 3 && value != null) {
                        value = "";
                    } else if (exception.getCurrentOperation() == 4) {
                        value = this.variableManager.getEncryptedVariable(variableName);
                    }
                }
            }

            // Each written variable becomes an InteractionVariable child holding its value as
            // text.
            if (value != null && !excluded) {
                XmlElement variableElement = new XmlElement("InteractionVariable");
                variableElement.setAttribute("name", variableName);
                variableElement.setData(value.toString());
                group.addChild(variableElement);
            }
        }

        return root;
    }

    static {
        // Builds the singleton at class load, so getInstance never returns null.
        createInstance();
        outputFilePath = null;
    }
}
