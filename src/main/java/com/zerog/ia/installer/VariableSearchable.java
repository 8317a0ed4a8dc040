package com.zerog.ia.installer;

import java.util.ArrayList;

/*
 * A piece the designer's variable search looks into.
 */
public interface VariableSearchable {
    /**
     * The flags choose how variableName is matched and whether matches become replacement.
     */
    boolean isVariablePresentInInstallPiece(String variableName, boolean ignoreCase, boolean partialMatch, boolean replace, String replacement);

    int getVariableSearchMatchesInInstallPiece();

    ArrayList getVariableReferencesOfPiece();
}
