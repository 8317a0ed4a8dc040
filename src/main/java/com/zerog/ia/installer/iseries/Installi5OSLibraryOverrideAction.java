/*
 * Holds the prompt and library list set in the designer for the i5/OS library override panel, and
 * registers the action with ClassInfoManager when the class loads. The getters return both strings
 * with installer variables substituted on each call, while the setters store them unchanged. The
 * static can* methods allow the action as a pre-install step but not a post-install one, and allow
 * it to be displayed only under a feature flag. getSerializableProperties lists the property names
 * saved with it.
 */
package com.zerog.ia.installer.iseries;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.FeatureFlags;

/**
 * The panel step that lets the user install the product's i5/OS libraries under other names
 * (installpanels.Installi5OSLibraryOverrideActionPanel). libraries names the default libraries,
 * separated by spaces; the names typed for them are what i5OSLibraryBaseOverride.resolveLib answers.
 */
public class Installi5OSLibraryOverrideAction extends InstallPanelAction implements OS400Action {

	/**
	 * Used both for the ClassInfoManager registration and as the prefix of the visual name.
	 */
	public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.Installi5OSLibraryOverrideAction.visualName");

	private String prompt = IAResourceBundle.getValue("Installi5OSLibraryOverrideAction.prompt");
	/**
	 * Stored unsubstituted, with names separated by spaces; it is empty by default.
	 */
	private String libraries = "";

	static {
		// Runs once, when the class is loaded.
		ClassInfoManager.register(Installi5OSLibraryOverrideAction.class, DESCRIPTION, null);
	}

	public String getTitle() {
		String title = super.getTitle();
		// A null or empty title from the superclass falls back to the default step title from the
		// resource bundle.
		return title == null || title.length() == 0 ? IAResourceBundle.getValue("Installi5OSLibraryOverrideAction.stepTitle") : title;
	}

	public String getVisualNameSelf() {
		// The library list is substituted first, so a list "LIBA LIBB" gives the description
		// followed by ": LIBA LIBB".
		return DESCRIPTION + ": " + getLibraries();
	}

	public String getPrompt() {
		// Substitution happens on each call, so changes to the variables after setPrompt show up
		// in the text returned.
		return InstallPiece.variableFacade.substitute(prompt);
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getLibraries() {
		return InstallPiece.variableFacade.substitute(libraries);
	}

	public void setLibraries(String libraries) {
		this.libraries = libraries;
	}

	public static boolean canBeDisplayed() {
		return FeatureFlags.hasFlags(FeatureFlags.flagBit46);
	}

	public static boolean canBePreAction() {
		return true;
	}

	public static boolean canBePostAction() {
		return false;
	}

	public static String[] getSerializableProperties() {
		// "prompt" and "libraries" match the getter and setter pairs above; the other names come
		// from the superclass.
		return new String[] { "title", "prompt", "libraries", "imageOption", "imagePath", "imageName", "labelOption", "labelIndex", "help" };
	}
}
