/*
 * Shows HTML from the action's message URL in an embedded StormBase browser and runs scripts
 * inside the rendered page. preparePanelProxy creates the browser, attaches it to the content
 * panel through a viewport named "demoPanel", and starts rendering. When rendering finishes,
 * propertyChange runs bidiProcessJS to prefix element text with direction marks. On Next,
 * okToContinueProxy can run formVariablesScript to copy the first form's field values into
 * installer variables. The inner callback answers script dialogs and time limits without asking
 * the user, except for errors and alerts.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.HTMLPanelAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import ice.storm.ScripterCallback;
import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.net.URLDecoder;

import unnamed.DialogFactory;
import unnamed.MirebexGraphicsUtil;

public class HTMLInstallPanel extends ZGInstallPanelProxy implements PropertyChangeListener {
    
    /**
     * Created anew in each preparePanelProxy; propertyChange and okToContinueProxy use it, so they
     * depend on preparation having run.
     */
    private StormBase stormBase;
    private boolean uiBuilt = false;
    
    // Prefixes the text of the rendered elements with LRE/RLE direction marks
    public final String bidiProcessJS = "javascript:var RLE = String.fromCharCode(8235); var LRE = String.fromCharCode(8234); try {    var elements = document.childNodes;    processChildNodes(elements,\"ltr\");} catch(e) { /*alert(e);*/}function processChildNodes(elements,dirStyle) {if(elements) {    for(var i=0; i < elements.length; i++) {        var oItem = elements.item(i);\t         if(oItem.childNodes.length > 0){            var dir = dirStyle;             if(oItem.dir && (oItem.dir != \"\"))                 dir = oItem.dir;             else if(oItem.style.direction && (oItem.style.direction != \"\"))                 dir = oItem.style.direction;                                                          processChildNodes(oItem.childNodes,dir);           }         if(oItem.nodeType > 1)             continue;                  else if(oItem.value && (oItem.value != \"\")){              oItem.value = ((dir == \"rtl\") ? RLE : LRE) + oItem.value;         }         else if(oItem.innerText && (oItem.innerText != \"\")) {             if((oItem.innerText.indexOf(LRE) >= 0) || (oItem.innerText.indexOf(RLE) >= 0))                 continue;             if(/\\ba\\b|\\bb\\b|\\bspan\\b|\\bt\\b|\\bi\\b|\\bp\\b|\\bfont\\b|\\bdiv\\b|\\bu\\b|\\btd\\b|\\btt\\b/i.test(oItem.tagName))                 oItem.innerText =((dir == \"rtl\") ? RLE : LRE) + oItem.innerText;         }           }           }               }";
	
    public HTMLInstallPanel(InstallPanelAction installAction) {
        super(installAction);
    }

    public boolean setupUIProxy(CustomCodePanelProxy cUI) {
        if (Beans.isDesignTime()) {//Always rebuild the panel at design time.
            uiPrepared = false;
        }
        // preflightPanelProxy runs only while the panel is not prepared; after preparation this
        // method does nothing but return true.
        if (! uiPrepared) {
            preflightPanelProxy();
        }
        return true;
    }

    public String getTitleProxy() {
        return getAction().getTitle();
    }
    
    public void preparePanelProxy() {
        
        if (Beans.isDesignTime()) {//Clear the panel at design time.
            this.contentPanel.removeAll();
        }
        
        // Create StormBase object
        stormBase = new StormBase();
        // Uses Swing components for the rendered content.
        stormBase.setComponentToolkitName("swing");
        
        // Container the browser renders into, registered under the viewport name "demoPanel" that
        // the later lookups use.
        ZGGridBagContainer panel = new ZGGridBagContainer();
        
        // Set the panel to StormBase
        stormBase.setContainer(panel, "demoPanel" );
        
        // Set scripter callback  
        stormBase.setScripterCallback(new IAScripterCallback());
        
        // Add panel to the GUI panel
        contentPanel.add( panel , 0, 0, 1, 1, 1, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST, 1.0, 1.0 );
        
        // Retrieve the URL which contains the html content
        URL url = ((HTMLPanelAction)getAction()).getMessageURL();
        // With no URL no viewport listener is added and nothing is rendered, yet the panel is
        // still marked prepared.
        if (url != null) {
            
            // Retrieve the viewport
            Viewport vp = stormBase.findViewportByName( "demoPanel" );
            
            // Listen to property change events from viewport
            stormBase.addPropertyChangeListener(this, vp.getId());
            
            // Render the contents in viewport
            stormBase.renderContent(URLDecoder.decode(url.toExternalForm()), null, "demoPanel");  
        }
        
        uiPrepared = true;
        
    }  
    
    /* 
       PropertyChangeListener method
    */
    public void propertyChange(PropertyChangeEvent e) {
        
        // val stays "" when the new value is not a String. A null new value makes val null, which
        // the equalsIgnoreCase check below treats as not finished.
        String prop = e.getPropertyName();
        String val = "";
        
        try {
            val = (String) e.getNewValue();
        } catch (ClassCastException ce) {
        }
        
        
        // Only the contentRendering property reaching "finished", in any letter case, triggers the
        // script.
        if (prop.equals("contentRendering") && "finished".equalsIgnoreCase(val)) {    // content rendering is finished
            // Apply text direction marks to the rendered content
			Viewport vp = stormBase.findViewportByName("demoPanel");
			                  
			// bidiProcessJS walks the DOM recursively. Direction is taken from a node's dir
			// attribute, then style.direction, and otherwise defaults to "ltr". Element values get
			// RLE (code 8235) or LRE (8234) prefixed. innerText of a, b, span, t, i, p, font, div,
			// u, td and tt elements is prefixed unless it already contains a mark.
			stormBase.getScripter("ECMAScript").evalCodeLocation(vp, bidiProcessJS);
            
        }
    }

    /*
      InstallPanelProxy method
    */
    public boolean okToContinueProxy() {
        HTMLPanelAction defaultAction = ((HTMLPanelAction) getAction());
        // Sets the HTML variable do_not_use_dummy to an empty string on every Next, whether or not
        // the form is read.
        VariableFacade.getInstance().setHTMLVariable("do_not_use_dummy", "");
        // The form is read only when the action enables reading variables from it; the method
        // returns true either way.
        if (defaultAction.isReadVariablesFromForm()) {
            stormBase.getScripter("ECMAScript").evalCodeLocation(stormBase.findViewportByName("demoPanel"), formVariablesScript);
        }
        return true;
    }
    
    /**
     * Gives the inner callback a parent component for its error dialogs; this and getAlertParent
     * both return the content panel.
     */
    public static ZGGridBagContainer getErrorParent(HTMLInstallPanel ds) {
        return ds.contentPanel;
    }
    
    public static ZGGridBagContainer getAlertParent(HTMLInstallPanel ds) {
        return ds.contentPanel;
    }
    
    // StormBase callback class
    class IAScripterCallback implements ScripterCallback {
        
	public IAScripterCallback() {
	}
        
	public boolean allowScriptClose( Viewport vp, boolean contentRendering ) {
	    return true;
        }
        
	public long getMaxScriptRunningTime() {
	    // Returns 5000 as the running-time limit for scripts.
	    return 5000;
        }
        
	/**
	 * Always agrees to interrupt a script that runs too long.
	 */
	public boolean interruptLongRunningScript(Viewport vp, long time) {
	    return true;
	}
	
	public void reportScriptError(Viewport vp, boolean contentRendering, String msg, String code, int line, String source, int tokenIndex ) {
	    // Shows the error message followed by the source value after the text "occurred at line:".
	    DialogFactory.showDialogInFrame(MirebexGraphicsUtil.getFrameAncestor((Component) getErrorParent(HTMLInstallPanel.this)), "Javascript error", "Javascript error", msg + "\n occurred at line: " + source ).setVisible(true);
        }
	
	public void scriptAlert( Viewport vp, String msg ) {    
	    DialogFactory.showDialogInFrame(MirebexGraphicsUtil.getFrameAncestor((Component) getAlertParent(HTMLInstallPanel.this)),"Javascript alert", "Javascript alert", msg ).setVisible(true);
	}
	
	/**
	 * Confirmations are answered true without showing anything to the user.
	 */
	public boolean scriptConfirm(Viewport vp, String msg) {
	    return true;
	}
	
	public void scriptPrint ( Viewport vp ) {
	    
        }
        
	/**
	 * Prompts return an empty string without asking the user.
	 */
	public String scriptPrompt( Viewport vp, String msg, String defaultVal ) {
	    return "";
	}
    }
    
    /**
     * Reads only document.forms[0]. A first pass sets every checkbox variable to "", so unchecked
     * boxes end up empty. The second pass handles each field by type. Checked boxes append their
     * values comma-separated: two checked boxes named opt with values a and b give "a,b". Checked
     * radios store their value, and select-one stores its selected option's value. select-multiple
     * joins its selected values with commas, and any other field stores its value. The instance
     * initializer runs during construction, so the script exists before any method uses it.
     */
    private String formVariablesScript = "javascript:" +
			"var manager = Packages.com.zerog.ia.installer.util.VariableFacade.getInstance();" +
			"for(i = 0; i < document.forms[0].elements.length; i++){" +
			    "var curInput = document.forms[0].elements[i];" +
			    "if(curInput.type == \"checkbox\"){" +
				    "manager.setVariable(curInput.name, \"\");" +
			    "}" +
            "}" +
            "for(i=0; i < document.forms[0].elements.length; i++){" +
			    "var curInput = document.forms[0].elements[i];" +
			    "if(curInput.type == \"checkbox\"){" +
				    "if(curInput.checked){" +
		  	            "var existingValue = manager.getVariable(curInput.name);" +
                        "if(existingValue == null || existingValue.toString() == \"\"){"+
                            "manager.setHTMLVariable(curInput.name, curInput.value);" +
                        "} else {"+
						"manager.setHTMLVariable(curInput.name, existingValue.toString() + ',' + curInput.value);" +
                        "}" +
					"}" +
			    "} else if (curInput.type == \"radio\") {" +
			        "if(curInput.checked){" +
 				        "manager.setHTMLVariable(curInput.name, curInput.value);"+
			        "}" +
			    "} else if (curInput.type == \"select-one\"){" +
                    "for(j=0; j < curInput.options.length; j++){" +
     			        "if(curInput.options[j].selected){" +
                            "manager.setHTMLVariable(curInput.name, curInput.options[j].value);" +
                        "}" +
                    "}" +
			    "} else if (curInput.type == \"select-multiple\"){" +
                    "var newValue = \"\";" +
                    "for(j=0; j< curInput.options.length; j++){" +
		      	        "if(curInput.options[j].selected){" +
                            "if(newValue == \"\"){" +
                                "newValue = curInput.options[j].value;" +
                            "} else {"+
                            "newValue += ',' + curInput.options[j].value;" +
                            "}" +
                        "}" +
				    "}" +
				"manager.setHTMLVariable(curInput.name, newValue);" +
			    "} else {" +
    		        "manager.setHTMLVariable(curInput.name, curInput.value);" +	
    		    "}" +
			"}";
}
