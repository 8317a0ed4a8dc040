/*
 * Wraps an HTML-capable JEditorPane in a scroll pane that shows either a page loaded from a URL or
 * an HTML string, and remembers whichever source was used in url or text. The embedded editor
 * overrides its layout, sizing, painting and event methods so that any Throwable is logged and
 * passed to recoverEditor. recoverEditor discards the editor, builds a new one through
 * createEditor and reloads the remembered source, up to four times. Each load suppresses the undo
 * support while it runs and then re-targets it at the current editor. Activated hyperlinks scroll
 * within the current page, follow in-page anchors in string content, or open an external browser
 * when externalLinks is set; right-to-left locales get reversed pane orientation and a caret moved
 * to the first letter.
 */
package unnamed;

import com.zerog.ia.installer.util.BidiComplexExpression;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;

import edu.stanford.cs.ejalbert.BrowserLauncher;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.Beans;
import java.io.StringReader;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

/**
 * Registers itself as the editor's hyperlink listener and as its own focus listener; because
 * rebuildEditor replaces editor, an outside reference to the old editor is no longer the one
 * displayed.
 */
public class HtmlScrollPane extends JScrollPane implements TextDisplay, HyperlinkListener, FocusListener {

    /**
     * Created by createEditor and replaced on each rebuild; it is null until createEditor runs, so
     * overridden setters called earlier check for null.
     */
    public JEditorPane		editor;
    /**
     * Holds the source HTML of the last setText call, after the content-type rewrite; loadPage
     * clears it, so at most one of text and url is non-null when rebuildEditor chooses what to
     * reload.
     */
    public String			text = null;
    public URL				url = null;
    /**
     * When true, activated links outside the current page open in the system browser; otherwise
     * they are ignored.
     */
    public boolean			externalLinks = false;
    private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
    /**
     * Border of a freshly built text field, captured once at class load and used as the viewport
     * border only in the design-time Mac look-and-feel branch.
     */
    private static final Border textFieldBorder = (new JTextField()).getBorder();
    private BidiUtil bidiUtil;
    /**
     * Set only by the boolean constructor; when true, copy strips FILE_PATH bidi markers from the
     * clipboard text.
     */
    private boolean filePathCopy=false;
    /**
     * Replaced by a new TextUndoSupport on every createEditor call; loads suppress its undo
     * recording and then re-target it at the current editor.
     */
    public TextUndoSupport loadHandler = null;
    /**
     * Passed to loadHandler.setTarget together with the editor; it is null unless a caller assigns
     * it, and it is only picked up at the next load or rebuild.
     */
    public ChangeListener changeListener = null;

    /**
     * passes focus on to the next component
     */
    private static final FocusListener transferFocusListener = new FocusAdapter() {
        public void focusGained(FocusEvent event) {
            ((Component) event.getSource()).transferFocus();
        }
    };

    /**
     * The setForeground call here reaches no editor, because editor is still null; the editor gets
     * its colours and font later, in createEditor.
     */
    public HtmlScrollPane() {
        super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        if (!Beans.isDesignTime()) {
            setForeground(FontSettings.getFontColor());
            setFont(FontSettings.getDefaultFont());
        }
        // retries and fontChanged are declared further down without initializers and are reset
        // here, before any rebuild can happen.
        retries = 0;
        fontChanged = false;
        bidiUtil = BidiUtilFactory.getInstance();
        // The superclass method is called directly because the overridden setComponentOrientation
        // dereferences editor, which does not exist yet; the editor itself is not given
        // right-to-left orientation here.
        if(!bidiUtil.getPreferredOrientation().isLeftToRight())
            super.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        createEditor();
    }

    /**
     * Same setup as the no-argument constructor, followed by loading the page, so url is
     * remembered for rebuilds.
     */
    public HtmlScrollPane(URL url) {
        super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        if (!Beans.isDesignTime()) {
            setForeground(FontSettings.getFontColor());
            setFont(FontSettings.getDefaultFont());
        }
        retries = 0;
        fontChanged = false;
        bidiUtil = BidiUtilFactory.getInstance();
        if(!bidiUtil.getPreferredOrientation().isLeftToRight())
            super.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        createEditor();
        loadPage(url);
    }

    /**
     * The full default setup runs first, so the flag is set only after the editor exists; copy
     * reads the flag at call time, so the late assignment still takes effect.
     */
    public HtmlScrollPane(boolean afilePathCopy){
        this();
        filePathCopy = afilePathCopy;
    }

    /**
     * moves the vertical scroll bar to its maximum and back again
     */
    public void refreshScroll() {
        // Saves the position, jumps to the maximum and restores it: a value of 120 goes to the
        // maximum and back to 120, so the scroll model fires two changes while the visible
        // position ends unchanged. Any failure is swallowed.
        int scrollValue = getVerticalScrollBar().getValue();
        try {
            getVerticalScrollBar().setValue(getVerticalScrollBar().getMaximum());
            getVerticalScrollBar().setValue(scrollValue);
        }catch (Throwable t) {}
    }

    public void loadPage(URL page) { 

        // Undo recording is suppressed while the new document is built; it is re-enabled after the
        // try block even when loading failed.
        if (loadHandler != null) loadHandler.setUndoSuppressed(true);  

        try {
            // Remembering url and clearing text lets rebuildEditor reload this page rather than
            // older string content.
            url = page;
            text = null;
            editor.setContentType("text/html");
            if (!Beans.isDesignTime()) {
                editor.setFont(FontSettings.getDefaultFont());
            }
            // A fresh document from the current editor kit replaces the old one, so styles and
            // content from earlier loads are dropped before setPage.
            javax.swing.text.Document doc =
                    (javax.swing.text.Document) editor.getEditorKit().createDefaultDocument();
            editor.setDocument(doc);
            // Unknown tags are dropped for pages, unlike in setText, which preserves them. The
            // body colour rule comes from InstallerColors: for example, red 0, green 0 and blue
            // 128 give body { color: rgb(0, 0, 128); }.
            if (doc instanceof HTMLDocument) {
                ((HTMLDocument) doc).setPreservesUnknownTags(false);

                Color c = InstallerColors.getTextColor();
                String rule = "rgb(" + c.getRed() + ", " + c.getGreen() + ", " + c.getBlue() + ")";
                ((HTMLDocument) doc).getStyleSheet().addRule("body { color: " + rule + "; }");
            }
            // Any exception from here or from the steps above is printed, and the method still
            // goes on to re-target the undo support.
            editor.setPage(page);
        }catch (Exception e){
            e.printStackTrace();
            Thread.currentThread().yield();
        }

        // Re-targets the undo support at the current editor, which may be a new one after a
        // rebuild, and turns recording back on.
        if (loadHandler != null) {
            loadHandler.setTarget(editor, changeListener);
            loadHandler.setUndoSuppressed(false);
        }
    }

    public void setText(String text) {
        // Undo stays suppressed for the whole read, including the nested error-message call, whose
        // own tail re-enables it.
        if (loadHandler != null) loadHandler.setUndoSuppressed(true);

        try {
            // Only the first, case-sensitive occurrence is rewritten. index+7 is the hyphen after
            // content, so content-type becomes content - type and the parser no longer sees that
            // token. A null text skips this step and later fails at the StringReader, which the
            // outer catch prints.
            int index = text!=null ? text.indexOf("content-type") : -1 ;
            if (index!=-1)
                {
                    index=index+7;
                    text = new StringBuffer(text.substring(0, index)).append(" - ").append(text.substring(index+1)).toString();
                }
            url = null;
            this.text = text;
            // A fixed file URL serves as both the document base and the stream description;
            // JEditorPane.getPage returns that description, which lets hyperlinkUpdate treat
            // anchors in string content as links within the same page.
            String dummy="file://ia_non_existant_file.html";
            URL dummyURL = new URL(dummy);
            StringReader sr = new StringReader(text);

            javax.swing.text.Document doc =
                    (javax.swing.text.Document) editor.getEditorKit().createDefaultDocument();
            editor.setDocument(doc);
            // Unknown tags are preserved here so custom markup in the string stays in the
            // document.
            if (doc instanceof HTMLDocument) {
                ((HTMLDocument) doc).setPreservesUnknownTags(true);
                ((HTMLDocument) doc).setBase(dummyURL);
            }

            // If reading, font setup or caret placement fails, the method calls itself with a
            // fixed error message and returns, leaving that nested call to finish the undo and
            // orientation steps; this.text then holds the message, so a rebuild shows the message.
            try { 
                editor.read(sr, editor.getDocument());
                editor.getDocument().putProperty(Document.StreamDescriptionProperty, dummyURL);
                if (!Beans.isDesignTime()) {
                    editor.setFont(FontSettings.getDefaultFont());
                 }
                // The caret goes to the start so the view opens at the top of the text.
                editor.setCaretPosition(0);
            } catch (Exception e) {
                //If text is not correctly html formatted then show an error message instead.
                setText("An error occurred while showing help text. Please verify that all html tags are correctly formatted.");
                return;
            }        
        }catch (Exception e){
            e.printStackTrace();
            Thread.currentThread().yield();
        }

        if (loadHandler != null) {
            loadHandler.setTarget(editor, changeListener);
            loadHandler.setUndoSuppressed(false);
        }

      // For right-to-left locales the caret moves to the first letter or digit of the document's
      // plain text: text that begins with a newline, a space and then Welcome puts the caret at 2.
      // With no letter or digit, the caret stays at 0.
      if(!BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight())
         {
            try{
                    //get Document length
                    int length = editor.getDocument().getLength();
                    String htmlText = editor.getDocument().getText(0,length);
                    StringBuffer sb = new StringBuffer(htmlText);
                    //Iterate from start to end of document
                    for(int i=0;i<sb.length();i++)
                    {
                        if(Character.isLetterOrDigit(sb.charAt(i)))
                            {
                                //Found the first character. Set caret position to the position of first character in the document.
                                editor.setCaretPosition(i);
                                //break from loop
                                break;
                            }
                    }
            }
            catch(BadLocationException blex)
                {
                    //print exception trace
                    blex.printStackTrace();
                }
            }
    }

    public void setExternalLinks(boolean externalLinks) {
        this.externalLinks = externalLinks;
    }

    /**
     * Returns the content as serialized by the editor kit, which for HTML can differ from the
     * string passed to setText.
     */
    public String getText() {
        return editor.getText();
    }

    public void setContentType(String contentType) {
        editor.setContentType(contentType);
        // The property is set on the document that setContentType leaves in place; a later
        // loadPage or setText creates a new document without it.
        editor.getDocument().putProperty("IgnoreCharsetDirective",
                Boolean.TRUE);
    }

    public void setEnabled(boolean e) {
        // The editor is disabled as well, which also removes it from focus traversal through its
        // isFocusTraversable override.
        editor.setEnabled(e);
        super.setEnabled(e);
    }

    public void setEditable(boolean e) {
        editor.setEditable(e);
    }

    public void setSelectedTextColor(Color c) {
        editor.setSelectedTextColor(c);
    }

    /**
     * set background of editor, viewport and this pane
     */
    public void setBackground(Color c) {
        // The null check covers calls made before createEditor, such as the constructor's colour
        // setup; the viewport is coloured as well as the pane.
        if (editor != null)  editor.setBackground(c);
        getViewport().setBackground(c);
        super.setBackground(c);
    }

    public void setForeground(Color c) {
        // Only the editor is recoloured; the pane's own foreground is left unchanged, and calls
        // made before createEditor have no effect.
        if (editor != null) {
            editor.setForeground(c);
        }
    }

    /**
     * retries for rebuilding editor
     */
    private int retries;
    private boolean fontChanged;

    /**
     * Removes the failed editor from the viewport, builds a fresh one and, for the first four
     * rebuilds only, reloads the remembered url or else text; from the fifth rebuild on, the new
     * editor stays empty, since only the constructors reset retries.
     */
    private void rebuildEditor() {
        Thread.currentThread().yield();
        if (editor != null)
            getViewport().remove(editor);
        createEditor();
        if (retries < 4) {
            retries++;
            if (url != null) {
                loadPage(url);
            } else if (text != null) {
                setText(text);
            }
        }
        Thread.currentThread().yield();
    }

    public void focusGained(FocusEvent e) {
        // The pane forwards its focus to the editor and makes the caret visible even when the
        // editor is not editable.
        editor.requestFocus();
        editor.getCaret().setVisible(true);
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * create JEditorPane  *
     */
    private void createEditor() 
    {       
        // The undo support is created before the editor exists and is only targeted at the editor
        // at the end of this method.
        loadHandler = new TextUndoSupport();
        // In this anonymous subclass, each guarded layout, paint and event method catches
        // Throwable, logs it to standard error and calls recoverEditor on the outer pane, which
        // replaces this editor.
        editor = new JEditorPane() {
                // Stays false until the editor or its frame is first showing; until then the
                // sizing methods return fixed defaults instead of asking the HTML view.
                public boolean layoutDone=false;
                // Cached after the first successful lookup; while it is still null, the lookup is
                // repeated on each call.
                public java.awt.Frame ownerFrame=null;

                /**
                 * jedit ovverrode:  make no (re)focus for editorPane if its disabled  *
                 */
                public boolean isFocusTraversable() {
                    return isEnabled();
                }

                /**
                 * always report focus  *
                 */
                public boolean hasFocus() {

                    // Reports focus unconditionally, whatever the actual keyboard focus is.
                    return true;
                }

                /**
                 * guard getPreferredSize()  *
                 */
                public Dimension getPreferredSize()
                {
                    // After a failure, recovery runs and control falls through to the showing
                    // check, so super is tried once more if something is showing; otherwise 500 by
                    // 300 is returned.
                    if (layoutDone) {
                        try { 

                            return super.getPreferredSize(); 
                        } catch (Throwable t) {
                            System.err.println("##### JEditorPane (gPS): " + t);
                            System.err.println("      " + t.getMessage());
                            recoverEditor(HtmlScrollPane.this);
                        }
                    }

                    if (ownerFrame == null)
                    {
                        ownerFrame = MirebexGraphicsUtil.getFrameAncestor( this );
                    }

                    // Before anything is on screen, the size comes from the fixed 500 by 300
                    // below; the first call made while showing sets layoutDone for the rest of
                    // this editor's life.
                    if ((ownerFrame!=null && ownerFrame.isShowing()) || isShowing()) {
                        layoutDone=true;
                        try { 

                            return super.getPreferredSize(); 
                        } catch (Throwable t) {
                            System.err.println("##### JEditorPane (gPS): " + t);
                            System.err.println("      " + t.getMessage());
                            recoverEditor(HtmlScrollPane.this);
                        }
                    }
                    return new Dimension(500, 300);
                }
                /**
                 * guard getScrollableTracksViewportHeight()  *
                 */
                public boolean getScrollableTracksViewportHeight() {
                    if (layoutDone) {
                        try { 

                            return super.getScrollableTracksViewportHeight(); 
                        } catch (Throwable t) {
                            System.err.println("##### JEditorPane (gSTVH): " + t);
                            System.err.println("      " + t.getMessage());
                            recoverEditor(HtmlScrollPane.this);
                        }
                    }
                    // Before layout, the editor does not stretch to the viewport height.
                    return false;
                }
                /**
                 * guard getScrollableTracksViewportWidth()  *
                 */       
                public boolean getScrollableTracksViewportWidth() {
                    if (layoutDone) {
                        try { 

                            return super.getScrollableTracksViewportWidth(); 
                        } catch (Throwable t) {
                            System.err.println("##### JEditorPane (gSTVW): " + t);
                            System.err.println("      " + t.getMessage());
                            recoverEditor(HtmlScrollPane.this);
                        }
                    }
                    // Before layout, the editor reports that it follows the viewport width.
                    return true;
                }

                /**
                 * guard doLayout()  *
                 */       
                public void doLayout() {
                    // Layout of children is skipped entirely until layoutDone is set.
                    if (layoutDone) {
                        try { 

                            super.doLayout(); 
                        } catch (Throwable t) {
                            System.err.println("##### JEditorPane (doL): " + t);
                            System.err.println("      " + t.getMessage());
                            recoverEditor(HtmlScrollPane.this);
                        }
                    }
                }

                /**
                 * guard validateTree()  *
                 */     
                public void validateTree()
                {
                    // Unlike the sizing guards, this guard also runs before layoutDone is set.
                    try {
                        super.validateTree(); 
                    }catch (Throwable t) {
                        System.err.println("##### JEditorPane (vTree): " + t);
                        System.err.println("      " + t.getMessage());
                        recoverEditor(HtmlScrollPane.this);
                    }
                }

                /**
                 * guard paintImmediatly(x, y, w, h)  *
                 */     
                public void paintImmediately( int x, int y, int w, int h) {
                    try {
                        super.paintImmediately(x, y, w, h); 
                    }catch (Throwable t) {
                        System.err.println("##### JEditorPane (pI(x,y,w,h)): " + t);
                        System.err.println("      " + t.getMessage());
                        recoverEditor(HtmlScrollPane.this);
                    }
                }

                /**
                 * guard paintImmediatly(r)   *
                 */     
                public void paintImmediately( final Rectangle r ) {
                    try {
                        super.paintImmediately(r); 
                    }catch (Throwable t) {
                        System.err.println("##### JEditorPane (pI(r)): " + t);
                        System.err.println("      " + t.getMessage());
                        recoverEditor(HtmlScrollPane.this);
                    }
                }
                /**
                 *  guard paint(Graphics g)  *
                 */     
                public void paint( Graphics graphics ) {

                    try {
                        super.paint(graphics);
                        // The font is set on the graphics object only after painting, so it
                        // affects only later drawing with the same graphics.
                        if (!Beans.isDesignTime()) {
                            graphics.setFont(FontSettings.getDefaultFont());
                        }
                    } catch (Throwable t) 
                    {
                        System.err.println("##### JEditorPane (p(g)): " + t);
                        System.err.println("      " + t.getMessage());
                        recoverEditor(HtmlScrollPane.this);

                    }
                }

                /**
                 * guard paintChildren(Graphics g)  *
                 */     
                public void paintChildren( Graphics graphics ) {    
                    try {
                        super.paintChildren(graphics);
                        if (!Beans.isDesignTime()) {
                            graphics.setFont(FontSettings.getDefaultFont());
                        }
                    } catch (Throwable t) {
                        System.err.println("##### JEditorPane (pC(g)): " + t);
                        System.err.println("      " + t.getMessage());
                        recoverEditor(HtmlScrollPane.this);
                    }
                }

                        /**
                 * guard processEvent(AWTEvent e)  *
                 */     
                public void processEvent(AWTEvent e) {  

                    // A failure while handling mouse, key or focus events rebuilds the editor
                    // instead of propagating to the event dispatch thread.
                    try {
                                super.processEvent(e);
                    } catch(Throwable t) {
                        System.err.println("##### JEditorPane (pE): " + t);
                        System.err.println("      " + t.getMessage());
                        recoverEditor(HtmlScrollPane.this);
                    }
                }   

                public void copy(){
                    // The normal copy runs first; for file-path panes, the clipboard string is
                    // then read back and replaced by the same text with FILE_PATH bidi markers
                    // removed. Non-string content and clipboard errors are only printed.
                    super.copy();
                    if(isFilePathCopy(HtmlScrollPane.this)){
                        try{
                                BidiComplexExpression bce = new BidiComplexExpression("FILE_PATH");
                                Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
                                Transferable copiedText = cb.getContents(this);
                                String actualText = (String)copiedText.getTransferData(DataFlavor.stringFlavor);
                                StringSelection newCopiedText = new StringSelection(bce.removeMarkers(actualText));
                                cb.setContents(newCopiedText,newCopiedText);
                        }catch (Exception e){
                            System.err.println(e.getMessage());
                        }     
                    }
                }



            };       
        // Makes the HTML view use the component's font and foreground instead of its own defaults.
        editor.putClientProperty ("JEditorPane.honorDisplayProperties", Boolean.TRUE); 
        if (!Beans.isDesignTime()) {
            editor.setFont(FontSettings.getDefaultFont());
        }
        // Removing the listener first keeps this pane registered only once on the editor.
        editor.removeHyperlinkListener(this);
        editor.addHyperlinkListener(this);
    
        addFocusListener(this);
        // Places the new editor in the viewport; rebuildEditor has already removed the old one.
        getViewport().setView(editor);

        // These calls go through the overridden setters, which now reach the editor as well as the
        // pane and viewport.
        this.setBackground(InstallerColors.getTextFieldBackground());
        this.setForeground(InstallerColors.getTextColor());


        
        // At run time both borders are removed; at design time the fallback font is used, and the
        // Mac look and feel also gets a text-field border on the viewport.
        if (!Beans.isDesignTime()) {
            this.setFont(FontSettings.getDefaultFont());
            this.setBorder(null);
            this.setViewportBorder(null);
        } else {
            this.setFont(FontSettings.fallbackFont);
            if(!MirebexGraphicsUtil.macLookAndFeel){
                this.setBorder(emptyBorder);
            } else {
                this.setBorder(emptyBorder);
                this.setViewportBorder(textFieldBorder);
            }
         }

        // loadHandler was assigned at the top of this method, so this check always passes;
        // changeListener may still be null here.
        if (loadHandler != null) {
            loadHandler.setTarget(editor, changeListener);
        }
    }


    /**
     * The pane joins focus traversal only when enabled, matching the editor.
     */
    public boolean isFocusTraversable() {
        return isEnabled();
    }

    public void setFont(Font f) 
    {    
        // At run time the editor always gets FontSettings' default font, whatever f is; only at
        // design time does f reach the editor. The null check covers the constructor call made
        // before createEditor.
        super.setFont(f);      
        if (editor != null) {
            fontChanged = true;
            if (!Beans.isDesignTime()) {
                editor.setFont(FontSettings.getDefaultFont());
            }else {
                editor.setFont(f);
            }    
        }
    }

    public void setComponentOrientation(ComponentOrientation o) {
        // Applies orientation and horizontal alignment only to the editor, with 0.0 for
        // left-to-right and 1.0 for right-to-left; the pane keeps its own orientation.
        editor.setComponentOrientation(o);
        editor.setAlignmentX(o.isLeftToRight() ? 0.0f : 1.0f);
    }

    public void append(String s) {
        // Rebuilds the whole text through editor.setText, bypassing setText's rewrite, its url and
        // text bookkeeping and its undo suppression, then returns the caret to the start.
        editor.setText(editor.getText() + s);
        editor.setCaretPosition(0);
    }

    public javax.swing.text.Caret getCaret() {
        return editor.getCaret();
    }












    public void hyperlinkUpdate(HyperlinkEvent he) {                                              
        // Acts only on ACTIVATED events and checks three cases in order.
        if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
        {
            try
            {
                URL u = he.getURL();
            
                // A link to the same file as the current page, including string content whose page
                // is the fixed base URL, goes through setPage, which scrolls to the reference.
                if (u != null && u.sameFile(editor.getPage())) 
                {
                    editor.setPage(u);
                } 
                else if (u == null & url == null) 
                {
                    // Reached when the link has no URL and the content came from setText: a
                    // description such as #intro is appended to the fixed base URL and handed to
                    // setPage.
                    String ref = he.getDescription();
                    if (ref != null && ref.startsWith("#")) 
                    {
                        editor.setPage(new URL("file://ia_non_existant_file.html" + he.getDescription()));
                    }
                }            
            
                else if (externalLinks) 
                {
                    // Other links open in the system browser only when externalLinks is set;
                    // launch errors are printed and the pane stays on its page.
                    try 
                    {
                        BrowserLauncher.openURL(u.toString());
                    } 
                    catch (Exception e) 
                    {
                       System.err.println("JZGEditorPane: error launching URL in external browser");
                       e.printStackTrace();
                    }
                }
            }
            catch(Throwable t)
            {
                // Any other failure, such as a setPage error, is printed and ignored.
                t.printStackTrace();
            }                              
        }
    }  


    /**
     * Static entry point the anonymous editor uses to rebuild its enclosing pane.
     */
    public static   void recoverEditor(HtmlScrollPane that) 
    {
        that.rebuildEditor();
    }

    /**
     * Static accessor that the editor's copy override reads on each copy.
     */
    public static boolean isFilePathCopy(HtmlScrollPane that) {
        return that.filePathCopy;
    }
}
