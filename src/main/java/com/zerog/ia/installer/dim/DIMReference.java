/*
 * Holds the designer settings of one DIM reference: the DIM file path, a source root, and two
 * vectors of variable paths and values. getVisualNameSelf names it by the file's last path part.
 * The vector getters return the stored objects themselves, so a change a caller makes to them
 * changes this reference.
 */
package com.zerog.ia.installer.dim;

import com.zerog.ia.installer.InstallPiece;

import java.io.File;
import java.util.Vector;

/**
 * A reference to a developer installation manifest (DIM) file whose content the build expands
 * into the install tree.
 */
public class DIMReference extends InstallPiece {
    private String dimFilePath = "";
    private String sourceRoot = "";
    /**
     * The setters store the given Vector reference without copying it.
     */
    private Vector variablePaths = new Vector();
    private Vector variableValues = new Vector();

    public static String[] getSerializableProperties() {
        return new String[]{"dimFilePath", "sourceRoot", "variablePaths", "variableValues"};
    }

    public String getVisualNameSelf() {
        // A null, empty or blank path gives the fixed label "DIM Reference". Otherwise the name is
        // the file name: "/build/app.dim" gives "app.dim".
        if (this.dimFilePath == null || this.dimFilePath.trim().equals("")) {
            return "DIM Reference";
        }
        return new File(this.dimFilePath).getName();
    }

    public String getDimFilePath() {
        return this.dimFilePath;
    }

    public void setDimFilePath(String dimFilePath) {
        this.dimFilePath = dimFilePath;
    }

    public String getSourceRoot() {
        return this.sourceRoot;
    }

    public void setSourceRoot(String sourceRoot) {
        this.sourceRoot = sourceRoot;
    }

    public Vector getVariablePaths() {
        return this.variablePaths;
    }

    public void setVariablePaths(Vector variablePaths) {
        this.variablePaths = variablePaths;
    }

    public Vector getVariableValues() {
        return this.variableValues;
    }

    public void setVariableValues(Vector variableValues) {
        this.variableValues = variableValues;
    }
}
