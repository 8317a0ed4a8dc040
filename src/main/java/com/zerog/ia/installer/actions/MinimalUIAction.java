package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import unnamed.BuildErrorReporter;
import unnamed.HtmlScrollPane;
import unnamed.TextDisplay;

/**
 * A panel step that shows a message: text typed in the designer, or a text or HTML file of the
 * installer (resourcePath/resourceName, which the build puts into the installer by its name). Plain
 * text is shown as it is, HTML in an HTML pane.
 */
public abstract class MinimalUIAction extends InstallPanelAction {

    private String messageText = "";
    private boolean plainText = false;
    private transient TextDisplay textComponent;

    public String getMessageText() {
        // A resource name takes precedence over messageText. The file is decoded as UTF-8 and
        // returned without variable substitution. If it cannot be opened or read, the typed text
        // is used instead.
        if (getResourceName() != null && getResourceName().trim().length() > 0) {
            try {
                InputStream in = ZGUtil.getInputStream(getResourceName());
                if (in != null) {
                    try {
                        return new String(in.readAllBytes(), "UTF-8");
                    } finally {
                        in.close();
                    }
                }
            } catch (java.io.IOException e) {
                System.err.println("MinimalUIAction: " + e);
            }
        }
        return InstallPiece.variableFacade.substitute(this.messageText);
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public boolean isPlainText() {
        return this.plainText;
    }

    public void setPlainText(boolean plainText) {
        this.plainText = plainText;
    }

    // the message file as a resource of the installer (its jar entry), or null without one
    public URL getMessageURL() {
        if (getResourceName() == null || getResourceName().trim().length() == 0) {
            return null;
        }
        String entry = getResourceName();
        // The system class loader is tried first, then the loader of this class.
        URL url = ClassLoader.getSystemResource(entry);
        return url != null ? url : MinimalUIAction.class.getClassLoader().getResource(entry);
    }

    // the pane that shows the message, filled on first use
    public TextDisplay getTextComponent() {
        // The pane is built once. Later changes to the text, resource or plainText are not shown.
        // The field is transient, so it is rebuilt after deserialization.
        if (this.textComponent == null) {
            HtmlScrollPane pane = new HtmlScrollPane();
            pane.setEditable(false);
            this.textComponent = pane;
            URL url = getMessageURL();
            // Plain text, or HTML without a message file, is set as a string. An HTML file is
            // loaded from its URL instead.
            if (this.plainText || url == null) {
                this.textComponent.setContentType(this.plainText ? "text/plain" : "text/html");
                this.textComponent.setText(getMessageText());
            } else {
                this.textComponent.loadPage(url);
            }
        }
        return this.textComponent;
    }

    // the message file goes into the installer jar, where getMessageText and getMessageURL find it
    public void build(BuildServices services) {
        super.build(services);
        if (getResourceName() != null && getResourceName().trim().length() > 0) {
            File file = new File(ZGUtil.makeFileSourcePath(ZGPathManager.getInstance().getSubstitutedFilePath(getRawResourcePath()), getResourceName()));
            // A missing file is reported to the build error reporter instead of throwing, so the
            // build goes on without it.
            if (file.isFile()) {
                services.addCommonFile(file);
            } else {
                BuildErrorReporter.getInstance().reportResourceError(getVisualNameSelf(), getResourceName(), file.getParent(),
                        "The file " + file.getPath() + " does not exist.");
            }
        }
    }

    public static String[] getSerializableProperties() {
        return new String[] { "title", "messageText", "plainText", "resourcePath", "resourceName" };
    }
}
