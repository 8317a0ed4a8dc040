/*
 * Shows a property tree above an HTML help pane in a vertical split, and loads the help page
 * mapped to a property key into that pane. init() must run before anything else: it builds the
 * tree over rootNode, sets up the link handler, loads the installer-title page and registers the
 * panel as the tree's node selection listener before laying out the split pane. Help paths come
 * from InlineHelpManager, which gives its no-data page when a key has no mapping. showHelpFile
 * falls back again to a file under helpDirectory when the path is not on disk.
 */
package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;

import java.awt.Desktop;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class ProjectPropertiesHelpPanel extends GridBagPanel implements NodeSelectionListener {
    private HelpViewerPane helpViewer;
    private JSplitPane splitPane;
    private AbstractTableModel emptyTableModel = new DefaultTableModel((Object[][]) null, null);
    /**
     * Built from the substituted $IA_HOME$ path plus fixed folders, and it ends with a separator
     * so showHelpFile can append a bare file name.
     */
    public String helpDirectory = ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$") + File.separatorChar + "ia-help-transform" + File.separatorChar + "input-doc-xmls" + File.separatorChar + "samle_html_Files" + File.separatorChar;
    /**
     * Header node the tree model is built on; updateRootNode hangs further sections beneath it.
     */
    private HeaderPropertyNode rootNode = new HeaderPropertyNode("generalproperties.headernode", "Project Properties", null);
    private PropertyTable tree;

    public void init() {
        this.tree = new PropertyTable(new PropertyTreeTableModel(this.rootNode));
        // Every mouse click on the tree fires a full data-changed event, so the visible rows are
        // read again from the model.
        this.tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseEvent) {
                ProjectPropertiesHelpPanel.this.refreshTree();
            }
        });
        this.helpViewer = new HelpViewerPane() {
            public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
                // Only activated (clicked) links are handled; hover events, and platforms without
                // Desktop support, do nothing.
                if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED && Desktop.isDesktopSupported()) {
                    try {
                        String href = hyperlinkEvent.getDescription();
                        URL url = hyperlinkEvent.getURL();
                        // Links relative to $IA_HOME$ are resolved to local file URLs
                        if (href.startsWith("$IA_HOME$")) {
                            String tempDirectory = ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$");
                            // Spaces are percent-encoded first because URL.toURI rejects a raw
                            // space with URISyntaxException.
                            tempDirectory = tempDirectory.replaceAll(" ", "%20");
                            StringBuffer spath = new StringBuffer(href);
                            spath.replace(0, "$IA_HOME$".length(), tempDirectory);
                            tempDirectory = spath.toString();
                            // The context-help anchor form becomes a direct path, e.g. with home
                            // "C:/My IA" the link "$IA_HOME$/h/roottopic_CSH.htm#p.htm" turns into
                            // "C:/My%20IA/h/Content/p.htm".
                            if (tempDirectory != null && tempDirectory.contains("roottopic_CSH.htm#")) {
                                tempDirectory = tempDirectory.replace("roottopic_CSH.htm#", "Content/");
                            }
                            url = new URL("file:///" + tempDirectory.toString());
                        }
                        // Links without the $IA_HOME$ prefix are opened with the URL carried by
                        // the event.
                        Desktop.getDesktop().browse(url.toURI());
                    } catch (IOException ex) {
                        // A browse failure shows a one-button dialog with the localized link-help
                        // text; URI syntax errors are only printed.
                        MessageDialog externalLinkDialog = new MessageDialog(MirebexGraphicsUtil.getFrameAncestor(this), "Inline Help ", "", IAResourceBundle.getValue("Designer.PropertySheeet.inLineLinkHelp"));
                        externalLinkDialog.setCancelButtonVisible(false);
                        externalLinkDialog.setVisible(true);
                        ex.printStackTrace();
                    } catch (URISyntaxException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        this.helpViewer.setFont(FontSettings.fallbackFont);
        this.helpViewer.setContentType("text/html; charset=utf-8");
        this.helpViewer.setBackground(DesignerColorPalette.getDarkTheme_One_Dark());
        this.helpViewer.setEditable(false);
        this.helpViewer.setCursor(null);
        this.helpViewer.getCaret().setVisible(false);
        // The first page shown is the help for the installer-title key, or the manager's no-data
        // page when that key has none.
        String propertySheetHelpPath = InlineHelpManager.getInstance().getHtmlPath("generalproperties.installerTitle");
        if (propertySheetHelpPath == null) {
            propertySheetHelpPath = InlineHelpManager.getInstance().getNoDataFoundPath();
        }
        showHelpFile(propertySheetHelpPath);
        this.tree.setNodeSelectionListener(this);
        layoutSplitPane();
    }

    private void layoutSplitPane() {
        // Orientation 0 is JSplitPane.VERTICAL_SPLIT, so the scrolled tree sits on top and the
        // divider starts 500 pixels down.
        this.splitPane = new JSplitPane(0, new JScrollPane(this.tree), this.helpViewer);
        this.splitPane.setOneTouchExpandable(true);
        this.splitPane.setDividerSize(1);
        this.splitPane.setDividerLocation(500);
        add(this.splitPane, 0, 0, 1, 1, 1, new Insets(0, 2, 1, 2), 17, 1.0d, 1.0d);
    }

    public void refreshTree() {
        ((AbstractTableModel) this.tree.getModel()).fireTableDataChanged();
    }

    /**
     * The given node is added as a child of the panel's own root; the root itself is never
     * replaced.
     */
    public void updateRootNode(HeaderPropertyNode rootNode) {
        this.rootNode.addChild(rootNode);
    }

    public void showHelpFile(String str) {
        try {
            if (!new File(str).exists()) {
                str = this.helpDirectory + "generalproperties.NoDataFound.html";
            }
            URL tempurl = null;
            tempurl = new URL("file:///" + str);
            if (tempurl != null) {
                this.helpViewer.loadPage(tempurl);
                this.helpViewer.invalidate();
                this.helpViewer.revalidate();
                this.helpViewer.repaint();
            }
        } catch (MalformedURLException ex) {
            System.err.println("Error in reading inline help files." + ex.getMessage());
        }
    }

    /**
     * Looks up the page by the node's key. A null mapping falls back to the manager's no-data
     * path, and showHelpFile falls back once more if that file is missing.
     */
    public void showHelpFor(PropertyNode node) {
        String filePath = InlineHelpManager.getInstance().getHtmlPath(node.getKey());
        if (filePath == null) {
            filePath = InlineHelpManager.getInstance().getNoDataFoundPath();
        }
        showHelpFile(filePath);
    }
}
