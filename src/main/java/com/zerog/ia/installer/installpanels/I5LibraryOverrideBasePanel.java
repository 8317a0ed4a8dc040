package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.iseries.Installi5OSLibraryOverrideAction;
import com.zerog.ia.installer.iseries.i5OSLibraryBaseOverride;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Locale;

import unnamed.CancellationCleanup;
import unnamed.DialogFactory;
import unnamed.FontSettings;
import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexLabel;
import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexTextInput;
import unnamed.TextUtil;

/**
 * The panel that shows each default i5/OS library of its action with a field for the name to
 * install it under, and keeps the names typed in $IA_OS400_OVERRIDE_LIBS$ (the defaults in
 * $IA_OS400_DEFAULT_LIBS$, same order; see i5OSLibraryBaseOverride). It is a progress panel too:
 * Installi5OSLibraryOverrideActionPanel and its listeners report install progress on it.
 */
public class I5LibraryOverrideBasePanel extends ProgressActionPanel {

	private String[] defaults = new String[0];
	private MirebexTextInput[] fields = new MirebexTextInput[0];

	public I5LibraryOverrideBasePanel(InstallPanelAction action) {
		super(action, null);
	}

	public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
		// Built once, so later visits keep the fields and whatever was typed in them.
		if (!panelPrepared) {
			Installi5OSLibraryOverrideAction a = (Installi5OSLibraryOverrideAction) getAction();
			// defaults and fields share indexes; okToContinueProxy pairs them by position.
			defaults = TextUtil.split(a.getLibraries(), " ");
			fields = new MirebexTextInput[defaults.length];
			MirebexLabel prompt = MirebexSwingComponentFactory.createLabel(a.getPrompt());
			prompt.setFont(FontSettings.titleBoldFont);
			contentPanel.add((Component) prompt, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), GridBagConstraints.WEST, 1.0, 0.0);
			for (int i = 0; i < defaults.length; i++) {
				fields[i] = MirebexSwingComponentFactory.createTextField(i5OSLibraryBaseOverride.resolveLib(defaults[i]));
				fields[i].setName(defaults[i]);
				MirebexLabel label = MirebexSwingComponentFactory.createLabel(defaults[i]);
				contentPanel.add((Component) label, 0, i + 1, 1, 1, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), GridBagConstraints.WEST, 0.0, 0.0);
				contentPanel.add((Component) fields[i], 1, i + 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
			}
			// An empty filler takes all spare height, which keeps the rows at the top.
			contentPanel.add(new javax.swing.JPanel(), 0, defaults.length + 1, 2, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1.0, 1.0);
			panelPrepared = true;
		}
		return true;
	}

	/**
	 * Keeps the library names typed; a field left empty keeps the default name. A name that i5/OS
	 * does not take is shown to the user, who stays on the panel.
	 */
	public boolean okToContinueProxy() {
		StringBuffer overrides = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			// Locale.ENGLISH keeps the upper-casing of letters such as "i" the same whatever the
			// default locale is.
			String name = fields[i].getText().trim().toUpperCase(Locale.ENGLISH);
			if (name.length() == 0) {
				// The default name is upper-cased and checked too, so a default that fails the
				// pattern also keeps the user here.
				name = defaults[i].toUpperCase(Locale.ENGLISH);
			}
			// Stops at the first bad name. Both variables are set only after every field passes.
			if (!isLibraryName(name)) {
				DialogFactory.showDialogInFrame(MirebexGraphicsUtil.getFrameAncestor(contentPanel), getTitleProxy(),
						getValue("I5LibraryOverrideBasePanel.invalidName"), name).setVisible(true);
				fields[i].requestFocus();
				return false;
			}
			// Kept in the order of the defaults. With defaults "liba libb" and the fields "newa"
			// and "", the result is "NEWA LIBB".
			overrides.append(i == 0 ? "" : " ").append(name);
		}
		VariableFacade variables = VariableFacade.getInstance();
		// The defaults are stored as split, without upper-casing, unlike the overrides.
		variables.setVariable(i5OSLibraryBaseOverride.DEFAULT_LIBS, TextUtil.join(defaults, " "));
		variables.setVariable(i5OSLibraryBaseOverride.OVERRIDE_LIBS, overrides.toString());
		return true;
	}

	// a library name of i5/OS: one to ten of A-Z 0-9 _ $ # @, not beginning with a digit or _
	private static boolean isLibraryName(String name) {
		// "QGPL" and "$LIB1" pass; "1LIB", "_LIB" and the eleven-character "ABCDEFGHIJK" fail.
		return name.matches("[A-Z$#@][A-Z0-9_$#@]{0,9}");
	}

	public String getTitleProxy() {
		return getAction().getTitle();
	}

	/**
	 * This panel has no billboard, and getBillboardComponent returns null.
	 */
	public void initBillboardPanel() {
	}

	public void repaintBillboard() {
		contentPanel.repaint();
	}

	public void onInstallCancelled() {
		Installer installer = getAction().getInstaller();
		if (installer != null) {
			CancellationCleanup.cleanUp(installer);
		}
	}

	public Component getBillboardComponent() {
		return null;
	}

	public String getProgressTitleKey() {
		return "InstallProgressUI.installingStr";
	}

	public String getCancellingKey() {
		return "InstallProgressUI.cancellingString";
	}

	public String getRollingBackKey() {
		return "InstallProgressUI.rollingBackString";
	}
}
