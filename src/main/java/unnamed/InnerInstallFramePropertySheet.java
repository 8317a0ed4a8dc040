/*
 * Builds the designer property-sheet tree for the inner installer frame: panel background, panel
 * border, font, four runtime button color states and progress bar color, each shown as a row whose
 * editor is a small panel. buildPropertySheet first runs initControls, which creates the two
 * listeners, then the editor panels that register them, then loads current values from the
 * installer's InstallFrameConfigurator via loadSettings. Edits flow back either through
 * firePropertyChange on the configurator (or its background settings) or through its setters
 * directly. Border, font and progress bar edits are also copied into the current theme entry of
 * InstallPanelsDialog.themeConfigurations. The table and live preview are then refreshed, and
 * updatingFlag marks when loadSettings itself is changing the border combo.
 */
package unnamed;

import com.zerog.ia.designer.gui.BackgroundColorSettingsInnerPanel;
import com.zerog.ia.designer.gui.BackgroundColorSettingsPersistence;
import com.zerog.ia.designer.gui.ColorPanel;
import com.zerog.ia.designer.gui.CompactFontPanel;
import com.zerog.ia.designer.gui.RuntimeButtonColorSettingsPanel;
import com.zerog.ia.designer.jaxb.FontSettingsType;
import com.zerog.ia.designer.jaxb.IAThemeConfigurationType;
import com.zerog.ia.designer.jaxb.ProgressBarConfigType;
import com.zerog.ia.designer.jaxb.schema.Marshal_IAThemeConfig;
import com.zerog.ia.designer.util.InstallPanelsDialog;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.AbstractTableModel;

public class InnerInstallFramePropertySheet extends AbstractTablePropertySheet {
	/**
	 * variables
	 */
	private GridBagPanel backgroundPanel;
	private GridBagPanel borderPanel;
	private GridBagPanel fontPanel;
	private BackgroundColorSettingsInnerPanel backgroundSettingsPanel;

	/**
	 * Stays null until setTable is called, and refreshTable does nothing while it is null.
	 */
	private PropertyTable table;

	private HeaderPropertyNode frameSheet;

	private PanelPropertyNode backgroundColorItem;
	private PanelPropertyNode borderItem;
	private PanelPropertyNode fontColorItem;

	/**
	 * Built before the border panel so that createBorderPanel registers a real listener, not null.
	 */
	private ItemListener borderListener;
	private DesignerComboBox borderCombo;
	private CompactFontPanel fontChooserPanel;
	private ColorPanel progressBarColorPanel;
	/**
	 * One listener shared by the font chooser and the progress bar color panel; actionPerformed
	 * tells them apart by event source.
	 */
	private ActionListener actionListener;
	private HeaderPropertyNode buttonColorSheet;
	private PanelPropertyNode displayButtonColorItem;

	private PanelPropertyNode hoverButtonColorItem;

	private PanelPropertyNode selectButtonColorItem;

	private PanelPropertyNode disableButtonColorItem;

	private GridBagPanel displayButtonPanel;

	private RuntimeButtonColorSettingsPanel displayButtonColorPanel;

	private GridBagPanel hoverButtonPanel;

	private GridBagPanel selectButtonPanel;

	private GridBagPanel disableButtonPanel;

	private RuntimeButtonColorSettingsPanel hoverButtonColorPanel;

	private RuntimeButtonColorSettingsPanel selectButtonColorPanel;

	private RuntimeButtonColorSettingsPanel disableButtonColorPanel;

	/**
	 * Host panel that owns the theme combo box and the live preview; refreshInstallerFrame checks
	 * it for null before use.
	 */
	private InstallFrameCustomSettingsPanel installerFrameHost;

	/**
	 * True only while loadSettings selects the border item, so borderListener can skip theme
	 * syncing and preview refresh for changes it did not get from the user.
	 */
	private boolean updatingFlag = false;

	private HeaderPropertyNode progressBarColorSheet;
	private PanelPropertyNode progressBarColorItem;
	private GridBagPanel progressBarPanel;

	/**
	 * constructor
	 */
	public InnerInstallFramePropertySheet(Installer i, Container c, InstallFrameCustomSettingsPanel installerFrameCustomSettingsPanel) {
		// installer and container are inherited fields; container is handed to every editor panel
		// and supplies their background color.
		super.installer = i;
		super.container = c;
		
		this.installerFrameHost = installerFrameCustomSettingsPanel;
	}

	public void setTable(PropertyTable table) {
		this.table = table;
	}

	/**
	 * Assumes the table's model is an AbstractTableModel, or the cast throws; fireTableDataChanged
	 * makes the table re-read every row.
	 */
	public void refreshTable() {
		if (table != null) {
			((AbstractTableModel) table.getModel()).fireTableDataChanged();
		}
	}

	/**
	 * Must run before any listener fires, since initControls creates every panel and listener the
	 * handlers dereference.
	 */
	public HeaderPropertyNode buildPropertySheet() {
		initControls();

		// Each node gets a key string, a localized label and an editor component; group nodes pass
		// null because they only hold child rows.
		frameSheet = PropertyNodeFactory.getInstance().createGroup(
				"lookAndFeelProperties.innerInstallerFrame",
				IAResourceBundle.getValue("Designer.Customizer.InnerInstallFramePropertySheet.innerInstallFrame"),
				null);
		backgroundColorItem = PropertyNodeFactory.getInstance().createRow(
				"lookAndFeelProperties.panelBackgroundColor",
				IAResourceBundle.getValue("Designer.Customizer.TPanelLF.panelBackgroundColor"),
				backgroundPanel);
		frameSheet.addChild(backgroundColorItem);
		borderItem = PropertyNodeFactory.getInstance().createRow(
				"lookAndFeelProperties.installerPanelBorder",
				IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installerPanelBorder"),
				borderPanel);
		frameSheet.addChild(borderItem);
		fontColorItem = PropertyNodeFactory.getInstance().createRow(
				"lookAndFeelProperties.installerFontColors",
				IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installerFontColors"),
				fontPanel);
		frameSheet.addChild(fontColorItem);
		
		// Button colors form a nested group holding one row per state: display, hover, selected,
		// disabled.
		buttonColorSheet = PropertyNodeFactory.getInstance().createGroup(
			"lookAndFeelProperties.runtimePanelButtonColor",
			IAResourceBundle.getValue("Designer.Customizer.InnerInstallFramePropertySheet.buttonColor"),
			null);
		
		displayButtonColorItem = PropertyNodeFactory.getInstance().createRow(
			"lookAndFeelProperties.displayBttnColor",
			IAResourceBundle.getValue("Designer.Customizer.InnerInstallFramePropertySheet.displayColor"),
			displayButtonPanel);
		buttonColorSheet.addChild(displayButtonColorItem);
		
		hoverButtonColorItem = PropertyNodeFactory.getInstance().createRow(
			"lookAndFeelProperties.hoverBttnColor",
			IAResourceBundle.getValue("Designer.Customizer.InnerInstallFramePropertySheet.hoverColor"),
			hoverButtonPanel);
		buttonColorSheet.addChild(hoverButtonColorItem);
		
		selectButtonColorItem = PropertyNodeFactory.getInstance().createRow(
			"lookAndFeelProperties.selectBttnColor",
			IAResourceBundle.getValue("Designer.Customizer.InnerInstallFramePropertySheet.selectColor"),
			selectButtonPanel);
		buttonColorSheet.addChild(selectButtonColorItem);
		
		disableButtonColorItem = PropertyNodeFactory.getInstance().createRow(
			"lookAndFeelProperties.disableBttnColor",
			IAResourceBundle.getValue("Designer.Customizer.InnerInstallFramePropertySheet.disableColor"),
			disableButtonPanel);
		buttonColorSheet.addChild(disableButtonColorItem);
		
		// Added after its four rows, so the frame group ends up holding three rows followed by the
		// button group and the progress bar group.
		frameSheet.addChild(buttonColorSheet);
		
		progressBarColorSheet = PropertyNodeFactory.getInstance().createGroup(
			"lookAndFeelProperties.progressbarColor",
			IAResourceBundle.getValue("Designer.Customizer.InnerInstallFramePropertySheet.progressbarColor"),
			null);
		
		progressBarColorItem = PropertyNodeFactory.getInstance().createRow(
			"lookAndFeelProperties.progressbarColor",
			IAResourceBundle.getValue("Designer.Customizer.InnerInstallFramePropertySheet.progressbarColor"),
			progressBarPanel);
		progressBarColorSheet.addChild(progressBarColorItem);
		frameSheet.addChild(progressBarColorSheet);

		// Returns the inherited rootNode rather than frameSheet; the frame group is passed to
		// addNode just before.
		addNode(frameSheet);

		return super.rootNode;
	}

	/**
	 * methods
	 */

	private void initControls() {
		// Listeners come first because the create methods register actionListener and
		// borderListener at construction; loadSettings comes last because it dereferences every
		// panel built before it.
		createBorderListener();
		createActionListener();
		createBackgroundPanel();
		createBorderPanel();
		createFontPanel();
		createDisplayButtonPanel();
		createHoverButtonPanel();
		createSelectButtonPanel();
		createDisabledButtonPanel();
		createProgressBarPanel();
		loadSettings();
		setFontPanelEnabled(true);
	}
	
	private void setFontPanelEnabled(boolean enabled) {
		this.fontChooserPanel.setEnabled(enabled);
	}

	/**
	 * Public so the action listener can call it after each font or progress bar edit, pulling the
	 * controls back in line with the configurator.
	 */
	public void loadSettings() {
		// selectItem fires borderListener; with the flag set, the listener still fires the
		// panelBorder change and refreshes the table but skips the theme update and preview
		// refresh.
		this.updatingFlag = true;
		// True maps to the bordered item (index 0 in createBorderPanel) and false to the no-border
		// item (index 1).
		if (super.installer.getInstallFrameConfigurator().getPanelBorder()) {
			borderCombo.selectItem(IAResourceBundle.getValue(
					"Designer.Customizer.TPanelLF.borderedPanel"));
		}
		else {
			borderCombo.selectItem(IAResourceBundle.getValue(
					"Designer.Customizer.TPanelLF.noPanelBorder"));
		}
		this.updatingFlag = false;

		InstallFrameConfigurator ifconfig = this.installer.getInstallFrameConfigurator();
		// Color.equals compares the full ARGB value, so only opaque black (0xFF000000) turns on
		// the default-font flag; a color like 0xFF010101 leaves it off.
		this.fontChooserPanel.setUseDefaultFont(false);
		if (ifconfig.getFontColor().equals(Color.BLACK)) {
			this.fontChooserPanel.setUseDefaultFont(true);
		}
		
		this.fontChooserPanel.setUseDefaultSettings(ifconfig.getUseSystemFontColorRGB());
		// Rebuilt from the three stored parts because the configurator keeps name, style and size
		// separately.
		Font font = new Font(ifconfig.getFontName(), ifconfig.getFontStyle(), ifconfig.getFontSize());
		this.fontChooserPanel.setChosenColor(ifconfig.getFontColor());
		this.fontChooserPanel.setChosenFont(font);

		this.progressBarColorPanel.setUseDefault(ifconfig.isUseProgressBarColor());
		// new Color(int) ignores the top byte and makes the color opaque, so a stored 0x80FF0000
		// shows as opaque red.
		this.progressBarColorPanel.setColor(new Color(ifconfig.getProgressBarColorRGB()));

		this.backgroundSettingsPanel.setup(this.installer.getInstallFrameConfigurator().getInstallPanelBackgroundSettings());

		// Each button panel gets a behavior code and an RGB int from the configurator, overwriting
		// the placeholder white it was built with.
		this.displayButtonColorPanel.setBehavior(this.installer.getInstallFrameConfigurator().getRuntimePanelDisplayButtonBehavior());
		this.displayButtonColorPanel.setColor(new Color(this.installer.getInstallFrameConfigurator().getRuntimePanelDisplayButtonColor()));

		this.hoverButtonColorPanel.setBehavior(this.installer.getInstallFrameConfigurator().getRuntimePanelHoverButtonBehavior());
		this.hoverButtonColorPanel.setColor(new Color(this.installer.getInstallFrameConfigurator().getRuntimePanelHoverButtonColor()));
		
		this.selectButtonColorPanel.setBehavior(this.installer.getInstallFrameConfigurator().getRuntimePanelSelectedButtonBehavior());
		this.selectButtonColorPanel.setColor(new Color(this.installer.getInstallFrameConfigurator().getRuntimePanelSelectedButtonColor()));
		
		this.disableButtonColorPanel.setBehavior(this.installer.getInstallFrameConfigurator().getRuntimePanelDisabledButtonBehavior());
		this.disableButtonColorPanel.setColor(new Color(this.installer.getInstallFrameConfigurator().getRuntimePanelDisabledButtonColor()));
	}

	/**
	 * Same shape as the other three button builders; only the color type (display 0, hover 1,
	 * selected 2, disabled 3) and the property names differ.
	 */
	private void createHoverButtonPanel() {
		this.hoverButtonPanel = new GridBagPanel();
		
		this.hoverButtonColorPanel = new RuntimeButtonColorSettingsPanel("", 0, Color.WHITE, container);
		this.hoverButtonColorPanel.setColorType(1);
		this.hoverButtonColorPanel.setInstallFrameCustomSettingsPanel(installerFrameHost);
		this.hoverButtonColorPanel.setBackground(container.getBackground());
		this.hoverButtonColorPanel.setFont(FontSettings.fallbackFont);
		// The persistence callbacks route the panel's edits back as property changes on the
		// configurator, with a null old value and the new value boxed as an Integer.
		this.hoverButtonColorPanel.setDataPersistence(new BackgroundColorSettingsPersistence() {
			public void setBehavior(int behavior) {
				firePropertyChange(installer.getInstallFrameConfigurator(), "runtimePanelHoverButtonBehavior", null, new Integer(behavior));
			}
			public void setColor(int color) {
				firePropertyChange(installer.getInstallFrameConfigurator(), "runtimePanelHoverButtonColor", null, new Integer(color));
			}
		});
		
		// The GridBagPanel wrapper is what the property row displays; the color panel itself is
		// its only child.
		this.hoverButtonPanel.add(this.hoverButtonColorPanel, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0,  1.0);
	}
	
	private void createSelectButtonPanel() {
		this.selectButtonPanel = new GridBagPanel();
		
		// The empty label, 0 and white are start values; loadSettings replaces the behavior and
		// color afterwards.
		this.selectButtonColorPanel = new RuntimeButtonColorSettingsPanel("", 0, Color.WHITE, container);
		this.selectButtonColorPanel.setColorType(2);
		this.selectButtonColorPanel.setInstallFrameCustomSettingsPanel(installerFrameHost);
		this.selectButtonColorPanel.setBackground(container.getBackground());
		this.selectButtonColorPanel.setFont(FontSettings.fallbackFont);
		this.selectButtonColorPanel.setDataPersistence(new BackgroundColorSettingsPersistence() {
			public void setBehavior(int behavior) {
				firePropertyChange(installer.getInstallFrameConfigurator(), "runtimePanelSelectedButtonBehavior", null, new Integer(behavior));
			}
			public void setColor(int color) {
				firePropertyChange(installer.getInstallFrameConfigurator(), "runtimePanelSelectedButtonColor", null, new Integer(color));
			}
		});
		
		this.selectButtonPanel.add(this.selectButtonColorPanel, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0,  1.0);
	}
	
	private void createDisabledButtonPanel() {
		this.disableButtonPanel = new GridBagPanel();
		
		this.disableButtonColorPanel = new RuntimeButtonColorSettingsPanel("", 0, Color.WHITE, container);
		this.disableButtonColorPanel.setColorType(3);
		this.disableButtonColorPanel.setInstallFrameCustomSettingsPanel(installerFrameHost);
		this.disableButtonColorPanel.setBackground(container.getBackground());
		this.disableButtonColorPanel.setFont(FontSettings.fallbackFont);
		this.disableButtonColorPanel.setDataPersistence(new BackgroundColorSettingsPersistence() {
			public void setBehavior(int behavior) {
				firePropertyChange(installer.getInstallFrameConfigurator(), "runtimePanelDisabledButtonBehavior", null, new Integer(behavior));
			}
			public void setColor(int color) {
				firePropertyChange(installer.getInstallFrameConfigurator(), "runtimePanelDisabledButtonColor", null, new Integer(color));
			}
		});
		
		this.disableButtonPanel.add(this.disableButtonColorPanel, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0,  1.0);
	}
	
	/**
	 * Built before loadSettings runs, since loadSettings calls setBehavior and setColor on
	 * displayButtonColorPanel.
	 */
	private void createDisplayButtonPanel() {
		this.displayButtonPanel = new GridBagPanel();
		
		this.displayButtonColorPanel = new RuntimeButtonColorSettingsPanel("", 0, Color.WHITE, container);
		this.displayButtonColorPanel.setColorType(0);
		this.displayButtonColorPanel.setInstallFrameCustomSettingsPanel(installerFrameHost);
		this.displayButtonColorPanel.setInstallFrameCustomSettingsPanel(installerFrameHost);
		this.displayButtonColorPanel.setBackground(container.getBackground());
		this.displayButtonColorPanel.setFont(FontSettings.fallbackFont);
		this.displayButtonColorPanel.setDataPersistence(new BackgroundColorSettingsPersistence() {
			public void setBehavior(int behavior) {
				firePropertyChange(installer.getInstallFrameConfigurator(), "runtimePanelDisplayButtonBehavior", null, new Integer(behavior));
			}
			public void setColor(int color) {
				firePropertyChange(installer.getInstallFrameConfigurator(), "runtimePanelDisplayButtonColor", null, new Integer(color));
			}
		});
		
		this.displayButtonPanel.add(this.displayButtonColorPanel, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0,  1.0);
	}

	/**
	 * Reads use-default and color from the configurator here, and loadSettings sets them again
	 * from the same source.
	 */
	private void createProgressBarPanel() {
		this.progressBarColorPanel = new ColorPanel("", container);

		this.progressBarPanel = new GridBagPanel();
		this.progressBarPanel.setBackground(container.getBackground());
		this.progressBarPanel.setFont(FontSettings.fallbackFont);

		// Requires createActionListener to have run, or the panel would receive a null listener.
		progressBarColorPanel.addActionListener(actionListener);
		InstallFrameConfigurator ifconfig = this.installer.getInstallFrameConfigurator();
		progressBarColorPanel.setUseDefault(ifconfig.isUseProgressBarColor());
		progressBarColorPanel.setColor(new Color(ifconfig.getProgressBarColorRGB()));
		
		progressBarPanel.add(progressBarColorPanel, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0,  1.0);
	}
	
	private void createFontPanel() {
		this.fontPanel = new GridBagPanel();
		this.fontChooserPanel = new CompactFontPanel("", container);
		// The default offered by the chooser is the fallback font's family, plain, at size 12.
		this.fontChooserPanel.setDefaultFont(new Font(FontSettings.fallbackFont.getFamily(), Font.PLAIN, 12));
		
		InstallFrameConfigurator ifconfig = this.installer.getInstallFrameConfigurator();
		Font font = new Font(ifconfig.getFontName(), ifconfig.getFontStyle(), ifconfig.getFontSize());
		this.fontChooserPanel.setChosenFont(font);
		this.fontChooserPanel.setInstallFrameCustomSettingsPanel(installerFrameHost);
		// Font edits reach the configurator only through actionListener, not through a persistence
		// callback.
		fontChooserPanel.addActionListener(actionListener);
		this.fontPanel.add(this.fontChooserPanel, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0,  1.0);
	}

	private void createBorderPanel() {
		this.borderPanel = new GridBagPanel();
		this.borderCombo = new DesignerComboBox();
		// The order of these two items fixes the index mapping in borderListener: 0 gives
		// panelBorder true, 1 gives false.
		this.borderCombo.addItem(IAResourceBundle.getValue(
					"Designer.Customizer.TPanelLF.borderedPanel"));
		this.borderCombo.addItem(IAResourceBundle.getValue(
					"Designer.Customizer.TPanelLF.noPanelBorder"));
		
		borderCombo.addItemListener(borderListener);
		this.borderPanel.add(this.borderCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0,  1.0);
	}

	private void createBackgroundPanel() {
		this.backgroundPanel = new GridBagPanel();
		this.backgroundSettingsPanel = new BackgroundColorSettingsInnerPanel("", container);

		this.backgroundSettingsPanel.setInstallFrameCustomSettingsPanel(installerFrameHost);
		// Unlike the button panels, background edits target the configurator's background settings
		// object for behavior and color.
		this.backgroundSettingsPanel.setDataPersistence(new BackgroundColorSettingsPersistence() {
			public void setBehavior(int behavior) {
				// behavior 3 lets the installer frame be transparent when no color settings are chosen
				if(behavior ==  3) {
					// NoColorSettings is a static flag of BackgroundColorSettingsInnerPanel, so it
					// is shared by every instance of that panel, not just this one.
					if(BackgroundColorSettingsInnerPanel.NoColorSettings)  {
						firePropertyChange(installer.getInstallFrameConfigurator(), "allowTransparentInstallerFrameUI", null, new Boolean(true));
					} else {
						firePropertyChange(installer.getInstallFrameConfigurator(), "allowTransparentInstallerFrameUI", null, new Boolean(false));
					}
					// The transparency change is fired before the behavior change in both
					// branches, and the table is refreshed so rows reflect the new behavior.
					firePropertyChange(installer.getInstallFrameConfigurator().getInstallPanelBackgroundSettings(), "behavior", null, new Integer(behavior));
					refreshTable();
				} else {
					// Any behavior other than 3 always turns the transparent frame off.
					firePropertyChange(installer.getInstallFrameConfigurator(), "allowTransparentInstallerFrameUI", null, new Boolean(false));
					firePropertyChange(installer.getInstallFrameConfigurator().getInstallPanelBackgroundSettings(), "behavior", null, new Integer(behavior));
					refreshTable();
				}
			}
			public void setColor(int color) {
				firePropertyChange(installer.getInstallFrameConfigurator().getInstallPanelBackgroundSettings(), "colorRGB", null, new Integer(color));
			}
		});

		this.backgroundPanel.add(this.backgroundSettingsPanel, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 0.0,  0.0);
	}

	/**
	 * listeners
	 */
	private void createBorderListener() {
		// Built before createBorderPanel registers it; it reads borderCombo through the outer
		// instance when events arrive.
		this.borderListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The handler does not check the event's state change, so it runs for every item
				// event the combo delivers.
				if ((Component) e.getSource() == borderCombo) {
					int index = borderCombo.getSelectedIndex();
					if (index == 0) {
						firePropertyChange(installer.getInstallFrameConfigurator(), "panelBorder", null, new Boolean(true));
					}
					else if (index == 1) {
						firePropertyChange(installer.getInstallFrameConfigurator(), "panelBorder", null, new Boolean(false));
						// Only the no-border choice also fires a change on the installer itself,
						// with null for name and values.
						firePropertyChange(installer, null, null, null);
					}
					if (!updatingFlag){
						// Ensures the current theme is listed in the host's theme combo before
						// that theme's stored settings are updated.
						addInstallPanelItemFor(InnerInstallFramePropertySheet.this);
						// themeConfigurations is keyed by theme name; when the current theme has
						// an entry, its inner installer config takes the configurator's border
						// flag and the theme is reselected in the host combo.
						if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentTheme) != null){
							IAThemeConfigurationType iaThemeConfigurationType = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentTheme);
							iaThemeConfigurationType.getInnerinstallerconfig().setPanelborder(installer.getInstallFrameConfigurator().getPanelBorder());
							getFrameHost(InnerInstallFramePropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentTheme);
						}
					}
					// The table refresh runs even while updatingFlag is set; only the theme sync
					// and preview refresh are skipped.
					refreshTable();
					if (!updatingFlag){
						refreshInstallerFrameFor(InnerInstallFramePropertySheet.this);
					}
				}
			}
		};
	}

	private void addInstallPanelItem(){
		// Assumes the combo's model is a DefaultComboBoxModel; getIndexOf returns -1 when the name
		// is absent, and only then is it added and selected.
		if (((DefaultComboBoxModel)installerFrameHost.getThemeComboBox().getModel()).getIndexOf(InstallPanelsDialog.currentTheme)==-1){
			installerFrameHost.getThemeComboBox().addItem(InstallPanelsDialog.currentTheme);
			installerFrameHost.getThemeComboBox().selectItem(InstallPanelsDialog.currentTheme);
		}

	}

	private void refreshInstallerFrame(){
		// livePreview is a static switch on InstallPanelsDialog; while it is false, edits never
		// redraw the preview.
		if (InstallPanelsDialog.livePreview){
			if (installerFrameHost!=null){
				installerFrameHost.refreshPreview();
			}
		}
	}

	private void createActionListener() {
		this.actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sources are compared by identity, and the two checks are separate ifs rather
				// than an else chain.
				Component listenerSource = (Component) e.getSource();
				if (listenerSource == getFontChooserPanel(InnerInstallFramePropertySheet.this)) {
					InstallFrameConfigurator ifconfig = installer.getInstallFrameConfigurator();
					if(ifconfig != null) {
						// Copies color RGB, font name, style, size and the use-default flag from
						// the chooser; when the configurator is null these writes are skipped, but
						// the rest of the branch still runs.
						ifconfig.setFontColorRGB(getFontChooserPanel(InnerInstallFramePropertySheet.this).getChosenColor().getRGB());
						ifconfig.setFontName(getFontChooserPanel(InnerInstallFramePropertySheet.this).getChosenFont().getName());
						ifconfig.setFontStyle(getFontChooserPanel(InnerInstallFramePropertySheet.this).getChosenFont().getStyle());
						ifconfig.setFontSize(getFontChooserPanel(InnerInstallFramePropertySheet.this).getChosenFont().getSize());
						ifconfig.setUseSystemFontColorRGB(getFontChooserPanel(InnerInstallFramePropertySheet.this).isUseDefaultSettings()); 
					}
					firePropertyChange(installer, null, null, null);
					addInstallPanelItemFor(InnerInstallFramePropertySheet.this);
					if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentTheme) != null){
						IAThemeConfigurationType iaThemeConfigurationType = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentTheme);
						FontSettingsType fontSettings = iaThemeConfigurationType.getInnerinstallerconfig().getFontsettings();
						InstallFrameConfigurator ifconfig1 = installer.getInstallFrameConfigurator();
						// Reads back the values just stored in the configurator and converts color
						// and style into the theme's string formats through Marshal_IAThemeConfig.
						fontSettings.setFontColor(Marshal_IAThemeConfig.getColorStringFormat(ifconfig1.getFontColorRGB()));
						fontSettings.setFontFamily(ifconfig1.getFontName());
						fontSettings.setFontSize(ifconfig1.getFontSize());
						fontSettings.setFontStyle(Marshal_IAThemeConfig.getFontStyle(ifconfig1.getFontStyle()));
						fontSettings.setUsedefault(ifconfig1.getUseSystemFontColorRGB());
						getFrameHost(InnerInstallFramePropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentTheme);
					}
					// Reloading recomputes the default-font flag from the new color, so choosing
					// opaque black switches the chooser to its default font.
					loadSettings();
					refreshTable();
					refreshInstallerFrameFor(InnerInstallFramePropertySheet.this);
				}
				if (listenerSource == getProgressBarColorPanel(InnerInstallFramePropertySheet.this)) {
					InstallFrameConfigurator ifconfig = installer.getInstallFrameConfigurator();
					if(ifconfig != null) {
						// The action command tells the two controls apart: the localized
						// use-default text stores the panel's use-default state via
						// setUseProgressBarColor, and "..." stores the picked RGB.
						if (e.getActionCommand().equals(IAResourceBundle.getValue(
								"Designer.ColorPanel.useDefault"))) {
							ifconfig.setUseProgressBarColor(getProgressBarColorPanel(InnerInstallFramePropertySheet.this).isUseDefault());
						}
						else if (e.getActionCommand().equals("...")) {
							ifconfig.setProgressBarColorRGB(getProgressBarColorPanel(InnerInstallFramePropertySheet.this).getColor().getRGB());
						}
					}
					// For any other command nothing is stored, yet the change event, theme
					// reselect, reload and refresh below still run.
					firePropertyChange(installer, null, null, null);
					addInstallPanelItemFor(InnerInstallFramePropertySheet.this);
					if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentTheme) != null){
						IAThemeConfigurationType iaThemeConfigurationType = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentTheme);
						ProgressBarConfigType pbConfigType = iaThemeConfigurationType.getInnerinstallerconfig().getProgressBarConfig();
						installer.getInstallFrameConfigurator();
						// The theme entry is updated with the same command split, so only the
						// field that just changed is copied into the theme.
						if (e.getActionCommand().equals("...")) {
							pbConfigType.getProgressBarColorSettings().setColor(Marshal_IAThemeConfig.getColorStringFormat(ifconfig.getProgressBarColorRGB()));
						}
						else if (e.getActionCommand().equals(IAResourceBundle.getValue("Designer.ColorPanel.useDefault"))) {
							pbConfigType.getProgressBarColorSettings().setUsedefault(ifconfig.isUseProgressBarColor());
						}
						getFrameHost(InnerInstallFramePropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentTheme);
					}

					// Reload, table refresh and preview follow the same order as in the font
					// branch.
					loadSettings();
					refreshTable();
					refreshInstallerFrameFor(InnerInstallFramePropertySheet.this);
				}
			}
		};
	}

	/**
	 * Static accessors that take the sheet as an argument, so anonymous listeners can reach
	 * private state through InnerInstallFramePropertySheet.this.
	 */
	public static DesignerComboBox getBorderCombo(InnerInstallFramePropertySheet sheet) {
		return sheet.borderCombo;
	}

	/**
	 * Reports whether loadSettings is in the middle of selecting the border item.
	 */
	public static boolean isUpdating(InnerInstallFramePropertySheet sheet) {
		return sheet.updatingFlag;
	}

	/**
	 * Static wrapper used by both listeners to add the current theme to the host combo if it is
	 * absent.
	 */
	public static void addInstallPanelItemFor(InnerInstallFramePropertySheet sheet) {
		sheet.addInstallPanelItem();
	}

	public static InstallFrameCustomSettingsPanel getFrameHost(InnerInstallFramePropertySheet sheet) {
		return sheet.installerFrameHost;
	}

	/**
	 * Static wrapper used by both listeners; it only redraws when live preview is on and a host
	 * exists.
	 */
	public static void refreshInstallerFrameFor(InnerInstallFramePropertySheet sheet) {
		sheet.refreshInstallerFrame();
	}

	public static CompactFontPanel getFontChooserPanel(InnerInstallFramePropertySheet sheet) {
		return sheet.fontChooserPanel;
	}

	public static ColorPanel getProgressBarColorPanel(InnerInstallFramePropertySheet sheet) {
		return sheet.progressBarColorPanel;
	}
}
