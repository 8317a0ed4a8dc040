package com.zerog.ia.designer.manageexpressions.fileextension;

import com.zerog.ia.designer.manageexpressions.Expression;

/**
 * A file extension bound to a saved expression: files with that extension get the expression's
 * rules while the entry is enabled.
 */
public class FileExtensionEntry {
    private String fileExtension;
    private Expression expression;
    /**
     * A new entry starts enabled.
     */
    private boolean fileExtEnabled = true;

    /**
     * The extension and expression are stored as given, null included, and have no setters
     * afterwards.
     */
    public FileExtensionEntry(String fileExtension, Expression expression) {
        this.fileExtension = fileExtension;
        this.expression = expression;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public Expression getExpression() {
        return expression;
    }

    public boolean isFileExtEnabled() {
        return fileExtEnabled;
    }

    public void setFileExtEnabled(boolean fileExtEnabled) {
        this.fileExtEnabled = fileExtEnabled;
    }
}
