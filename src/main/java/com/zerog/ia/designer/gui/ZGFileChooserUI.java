/*
 * Replaces the basic Swing file-chooser layout with a designer-styled dialog: a folder combo box
 * with up, back, forward and open buttons, home and favorites buttons, an editable box of recent
 * paths with a Go button, the file list, name and filter fields, an optional input-language row,
 * and a cancel/approve row. installComponents builds the widgets, lays them out and then wires
 * listeners, in that order. Chooser property-change events pass through the static handle* helpers
 * to private on* methods that keep the list, combo boxes and buttons in step. The back and forward
 * stacks and three history flags are shared between the history actions and
 * updateUIComponentsForDirectoryChange: the actions set the flags before changing directory, and
 * that method consumes the flags and then resets them. Recent paths are stored in preferences
 * under up to fifteen numbered keys, and Mac look-and-feel branches use a pseudo-root file
 * standing for the whole computer.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.text.JTextComponent;

import unnamed.FontSettings;
import unnamed.DesignerButton;
import unnamed.DesignerCheckBox;
import unnamed.DesignerComboBox;
import unnamed.FavoritesManager;
import unnamed.GridPanel;
import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexGridBagUtil;
import unnamed.InputField;
import unnamed.LocaleInfo;
import unnamed.LocaleTable;
import unnamed.MessageDialog;
import unnamed.PathUtil;
import unnamed.PlainPanel;
import unnamed.StandardButton;
import unnamed.TextActionEvent;
import unnamed.TextActionListener;
import unnamed.TextLabel;

/**
 * Builds on BasicFileChooserUI so that the basic list model, icon cache, approve and cancel
 * actions and double-click listener are reused, while all visible components and their layout are
 * supplied here.
 */
public class ZGFileChooserUI extends BasicFileChooserUI {
    /**
     * Holds the file list in its centre and the basic accessory panel on its east side; it is
     * recreated on every call to layoutComponents.
     */
    private JPanel mainPanel;

    public TextLabel directoryLabel;
    /**
     * The model is a DirectoryComboBoxModel off the Mac look and feel and a plain
     * DefaultComboBoxModel on it; the property listener chooses between incremental update and
     * full rebuild by testing this type.
     */
    private JComboBox directoryComboBox;
    private AbstractListModel directoryModel;
    private DirectoryComboBoxAction directoryComboBoxAction;

    public TextLabel pathLabel;
    private JComboBox locationComboBox;
    private LocationComboBoxAction locationComboBoxAction;

    public DesignerButton goButton;

    /**
     * Used only to beep when a typed path does not name an existing directory.
     */
    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();

    private static Icon directoryIcon;
    public TextLabel fileNameLabel;
    private JTextField fileNameField;
    public TextLabel filesOfTypeLabel;
    private FilterComboBoxModel filterComboBoxModel;
    private JComboBox filterComboBox;
    private JList fileList;
    public DesignerButton goBackButton;
    public DesignerButton goForwardButton;
    public DesignerButton upButton;

    public DesignerButton openButton;

    public DesignerButton homeButton;
    public DesignerButton favoritesButton;
    /**
     * Back and forward stacks of File objects; their contents are changed only by
     * updateUIComponentsForDirectoryChange, the two history actions and clearStacks.
     */
    private Stack backStack = new Stack();
    private Stack forwardStack = new Stack();
    private StandardButton newFolderButton;
    /**
     * Created in createComponents and hidden by layoutComponents, so it appears only after
     * setEnclosingFolderCheckboxVisible(true); its accessors throw a NullPointerException if
     * called before installComponents.
     */
    private DesignerCheckBox createEnclosingFolderCheckBox;
    private StandardButton approveButton;
    private StandardButton cancelButton;
    private DesignerComboBox languageComboBox;
    private TextLabel inputLanguageLabel;
    /**
     * Suffix that SelectionApprovedAction appends to a typed name that does not already end with
     * it; null or blank turns the feature off.
     */
    private String defaultExtension;
    /**
     * One static instance is shared by all choosers, and Swing allows a component only one parent,
     * so each call to layoutComponents moves it into the chooser being laid out.
     */
    private static final PlainPanel separator = new PlainPanel() {
            public void paintComponent(Graphics graphics) {
                super.paintComponent(graphics);
                Dimension size = getSize();
                // Two one-pixel lines, darker then brighter than the parent background, give an
                // etched rule; getParent() must be non-null, which holds only while the panel is
                // added.
                graphics.setColor(getParent().getBackground().darker());
                graphics.drawLine(0, 0, size.width, 0);
                graphics.setColor(getParent().getBackground().brighter());
                graphics.drawLine(0, 1, size.width, 1);
            }

            public Dimension getPreferredSize() {
                return clampHeight(super.getPreferredSize());
            }

            public Dimension getMinimumSize() {
                return clampHeight(super.getMinimumSize());
            }

            public Dimension getSize() {
                return clampHeight(super.getSize());
            }

            // Every size query passes through here, so the panel always reports a height of 3 and
            // the grid row stays that thin whatever width it is given. The Dimension is changed in
            // place and returned.
            private Dimension clampHeight(Dimension dimension) {
                if (dimension != null) {
                    dimension.height = 3;
                }
                return dimension;
            }
        };
    /**
     * Zero insets keep the icon buttons tight around their images.
     */
    private static final Insets buttonMargin = new Insets(0, 0, 0, 0);
    /**
     * getPreferredSize and getMinimumSize return these shared static Dimension objects; a caller
     * that changes one changes it for every chooser.
     */
    private static int preferredWidth = 500;
    private static int preferredHeight = 300;
    private static Dimension preferredSize = new Dimension(preferredWidth, preferredHeight);
    private static int minimumWidth = 400;
    private static int minimumHeight = 200;
    private static Dimension minimumSize = new Dimension(minimumWidth, minimumHeight);
    private static int panelMinimumWidth = 400;
    private static int panelMinimumHeight = 100;
    private static Dimension panelMinimumSize = new Dimension(panelMinimumWidth, panelMinimumHeight);
    /**
     * True only when the current look-and-feel name contains "mac" and the os.name property
     * contains "mac os x". It is computed once when the class loads, so switching look and feel
     * later does not change it.
     */
    private static final boolean isMacLookAndFeel = UIManager.getLookAndFeel().toString().toLowerCase().indexOf("mac") != -1 && System.getProperty("os.name").toLowerCase().indexOf("mac os x") != -1;
    private static Icon hardDriveIcon;
    private static Icon computerIcon;
    private static Icon upArrowIcon;
    private static Icon leftArrowIcon;
    private static Icon rightArrowIcon;
    private static Icon downArrowIcon;
    private static Icon homeIcon;
    private static Icon favoritesIcon;
    private static Icon goTextIcon;
    private int counter = 0;
    /**
     * Read once in the static block; createComponents reads the bundle again if this is null or
     * empty.
     */
    private static final String folderName;
    private int fileNameMnemonic = 0;
    private String fileNameText = null;
    private int filesOfTypeMnemonic = 0;
    private String filesOfTypeText = null;
    private String upFolderToolTip = null;
    private String upFolderAccessibleName = null;
    private String homeText = null;
    private String homeAccessibleName = null;
    private String newFolderToolTip = null;
    private String newFolderAccessibleName = null;
    private String listViewToolTip = null;
    private String listViewAccessibleName = null;
    private String detailsViewToolTip = null;
    private String detailsViewAccessibleName = null;
    /**
     * Set through setShowLangBox; layoutComponents adds the input-language row only while it is
     * true.
     */
    private boolean languageBoxVisible = false;
    private JFileChooser chooser;
    /**
     * Lazily filled by getWindowsDrives and then reused for the life of the class, including when
     * it is empty.
     */
    private static File[] windowsDrives = null;
    private JLabel volumeLabel = null;
    /**
     * With these defaults, a directory change pushes the old directory on the back stack and
     * empties the forward stack. The history actions change them just before navigating, and
     * updateUIComponentsForDirectoryChange puts them back afterwards.
     */
    private boolean recordBackHistory = true;
    private boolean recordForwardHistory = false;
    private boolean clearForwardHistory = true;
    public Action goAction = new GoAction();
    public Action newFolderAction = new NewFolderAction();
    /**
     * Left null here because its constructor needs the file list; getOpenFolderAction creates it
     * on first call.
     */
    public Action openFolderAction = null;
    public Action goBackAction = new GoBackAction();
    public Action goForwardAction = new GoForwardAction();
    public Action goHomeAction = new GoHomeAction();
    /**
     * Created on first call to getFavoritesAction, which supplies the button the popup menu is
     * shown under.
     */
    public Action favoritesAction = null;
    public Action createFolderAction = new CreateFolderAction();
    public Action selectionApprovedAction = new SelectionApprovedAction();
    public Action changeToParentDirectoryAction = new ChangeToParentDirectoryAction();
    public static final int sp10 = 10;
    public static final int sp20 = 20;
    public static final int sp30 = 30;
    public static final int sp40 = 40;
    public static final int sp50 = 50;
    public static final int sp5 = 5;
    public static final int sp3 = 3;
    public static final int sp0 = 0;
    public static final int sp_3 = -3;
    public static final int sp_6 = -6;
    /**
     * Only its static anchor constants are read in this code; it is never filled in.
     */
    public static final GridBagConstraints gbc = new GridBagConstraints();

    static {
        if (isMacLookAndFeel) {
            hardDriveIcon = UIManager.getIcon("FileView.hardDriveIcon");
            computerIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/macosx/computer.png"));
        }
        upArrowIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowUp.png"));
        leftArrowIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowLeft.png"));
        rightArrowIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowRight.png"));
        downArrowIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowDown.png"));
        homeIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/home.png"));
        favoritesIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/favorites.png"));
        goTextIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/macosx/goText.png"));
        directoryIcon = UIManager.getIcon("FileView.directoryIcon");
        folderName = IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.folder");
    }

    /**
     * Only stores the chooser and creates the two combo-box actions; no components exist until
     * installComponents runs.
     */
    public ZGFileChooserUI(JFileChooser component) {
        super(component);
        directoryComboBoxAction = new DirectoryComboBoxAction();
        locationComboBox = null;
        locationComboBoxAction = new LocationComboBoxAction();
        this.chooser = null;
        this.chooser = component;
    }

    /**
     * Swing's UIManager calls this factory; the component must be a JFileChooser or the cast
     * fails.
     */
    public static ComponentUI createUI(JComponent component) {
        return new ZGFileChooserUI((JFileChooser)component);
    }

    public void installUI(JComponent component) {
        super.installUI(component);
    }

    /**
     * Clears every child of the chooser instead of undoing each component separately; a null
     * chooser is ignored.
     */
    public void uninstallComponents(JFileChooser fileChooser) {
        if (fileChooser != null) fileChooser.removeAll();
    }

    public void setEnclosingFolderCheckboxVisible(boolean visible) {
        this.createEnclosingFolderCheckBox.setVisible(visible);
    }

    public boolean isEnclosingFolderCheckboxVisible() {
        return this.createEnclosingFolderCheckBox.isVisible();
    }

    public void setEnclosingFolderCheckboxSelected(boolean selected) {
        this.createEnclosingFolderCheckBox.setSelected(selected);
    }

    public boolean isEnclosingFolderCheckboxSelected() {
        return this.createEnclosingFolderCheckBox.isSelected();
    }

    /**
     * Hides or shows the name field and its label together so the label is never left without its
     * field.
     */
    public void setFileNameTextFieldVisible(boolean visible) {
        this.fileNameField.setVisible(visible);
        this.fileNameLabel.setVisible(visible);
    }

    /**
     * Must run after installStrings has filled fileNameText and filesOfTypeText, because those
     * strings become the label texts. restoreUIAttributes is called here, before addListeners
     * wires the location action, so loading recent paths cannot trigger navigation.
     */
    private void createComponents(JFileChooser fileChooser) {
        this.directoryLabel = new TextLabel((folderName != null && !"".equals(folderName)) ? folderName : IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.folder"));
        // DirectoryComboBoxAction ignores events by default. Only selections made through
        // setSelectedIndex, the path taken when a user picks from the combo's list, briefly lower
        // the guard, so model updates made by this class never change the chooser's directory.
        this.directoryComboBox = new JComboBox() {
                public void setSelectedIndex(int index) {
                    getDirectoryComboBoxAction(ZGFileChooserUI.this).setIgnoreEvents(false);
                    super.setSelectedIndex(index);
                    getDirectoryComboBoxAction(ZGFileChooserUI.this).setIgnoreEvents(true);
                }
            };

        this.directoryComboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
        this.directoryComboBox.setRenderer(this.createDirectoryRenderer(fileChooser));

        // On the Mac look and feel the model is rebuilt from scratch on every directory change by
        // onDirectoryChangedRebuild, so an empty model is enough here.
        if (isMacLookAndFeel) {
            this.directoryModel = new DefaultComboBoxModel();
        } else {
            this.directoryModel = this.createDirectoryModel(fileChooser);
        }

        this.directoryComboBox.setModel((ComboBoxModel)this.directoryModel);
        this.upButton = new DesignerButton(upArrowIcon);
        this.upButton.setToolTipText(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.upOneFolder"));
        this.upButton.setMargin(buttonMargin);
        this.openButton = new DesignerButton(downArrowIcon);
        this.openButton.setToolTipText(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.openSelectedFolder"));
        this.openButton.setMargin(buttonMargin);
        this.goBackButton = new DesignerButton(leftArrowIcon);
        this.goBackButton.setToolTipText(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.goBack"));
        this.goBackButton.setMargin(buttonMargin);
        this.goForwardButton = new DesignerButton(rightArrowIcon);
        this.goForwardButton.setToolTipText(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.goForward"));
        this.goForwardButton.setMargin(buttonMargin);
        this.homeButton = new DesignerButton(homeIcon);
        this.homeButton.setToolTipText((this.homeText != null && !"".equals(this.homeText)) ? this.homeText : IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.home"));
        this.homeButton.setMargin(buttonMargin);
        this.favoritesButton = new DesignerButton(favoritesIcon);
        this.favoritesButton.setToolTipText(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.favorites"));
        this.favoritesButton.setMargin(buttonMargin);

        this.pathLabel = new TextLabel(IAResourceBundle.getValue("Designer.Customizer.path"));
        // Allows a single action listener: adding another first removes the one held, so
        // registering the location action again never makes it fire twice.
        this.locationComboBox = new JComboBox() {
                private ActionListener listener = null;

                public void addActionListener(ActionListener actionListener) {
                    if (this.listener != null) {
                        this.removeActionListener(this.listener);
                    }

                    this.listener = actionListener;
                    super.addActionListener(actionListener);
                }
            };

        this.locationComboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
        this.locationComboBox.setEditable(true);
        // The first time a cell is rendered, the popup list is handed to LocationComboBoxAction so
        // it can read the entry the user highlighted. Each row also gets a blank icon one pixel
        // wide and as tall as the directory icon, so rows match the height of the directory combo
        // rows.
        this.locationComboBox.setRenderer(new DefaultListCellRenderer() {
                private boolean initialized = false;

                public Component getListCellRendererComponent(JList listBox, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    if (!this.initialized) {
                        this.initialized = true;
                        getLocationComboBoxAction(ZGFileChooserUI.this).setList(listBox);
                    }

                    super.getListCellRendererComponent(listBox, value, index, isSelected, cellHasFocus);
                    this.setIcon(new Icon() {
                            public void paintIcon(Component component, Graphics graphics, int x, int y) {
                            }

                            public int getIconWidth() {
                                return 1;
                            }

                            public int getIconHeight() {
                                return getDirectoryIcon().getIconHeight();
                            }
                        });

                    return this;
                }
            });
        ((JTextComponent)this.locationComboBox.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent documentEvent) {
                    getLocationComboBox(ZGFileChooserUI.this).hidePopup();
                }

                public void insertUpdate(DocumentEvent documentEvent) {
                    getLocationComboBox(ZGFileChooserUI.this).hidePopup();
                }

                public void removeUpdate(DocumentEvent documentEvent) {
                    getLocationComboBox(ZGFileChooserUI.this).hidePopup();
                }
            });
        // Loads the saved recent paths now that the location combo box exists.
        this.restoreUIAttributes(Preferences.getPreferences());

        // Under the Mac look and feel the Go button shows an image; elsewhere it shows a bundle
        // string, with its mnemonic taken through MnemonicString.
        if (isMacLookAndFeel) {
            this.goButton = new DesignerButton(goTextIcon);
        } else {
            this.goButton = new DesignerButton();

            MnemonicString mnemonicString = new MnemonicString(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.go"));
            this.goButton.setLabel(mnemonicString.toString());
            this.goButton.setMnemonic(mnemonicString.getMnemonicChar());
        }

        this.goButton.setToolTipText(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.goToSpecifiedDirectory"));
        this.goButton.setMargin(buttonMargin);
        this.fileNameLabel = new TextLabel(this.fileNameText);
        this.fileNameField = new InputField();
        this.filesOfTypeLabel = new TextLabel(this.filesOfTypeText);
        this.filterComboBoxModel = this.createFilterModel();
        this.filterComboBox = new JComboBox(this.filterComboBoxModel);
        this.filterComboBox.setRenderer(this.createFilterRenderer());

        // The same pair of labels is handed to both StandardButton constructors, and both buttons
        // also get setUniformWidth(true).
        String[] buttonLabels = {this.getApproveButtonText(fileChooser), this.cancelButtonText};
        MnemonicString mnemonicString = new MnemonicString(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.new"));
        this.newFolderButton = new StandardButton(mnemonicString.toString(), UIManager.getIcon("FileView.directoryIcon"));
        this.newFolderButton.setMnemonic(mnemonicString.getMnemonicChar());
        // The value 2 is SwingConstants.LEFT, so the text sits to the left of the folder icon.
        this.newFolderButton.setHorizontalTextPosition(2);
        this.newFolderButton.setToolTipText(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.createNewFolder"));
        this.createEnclosingFolderCheckBox = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.ZGFileChooserUI.createEnclosingFolder"));

        // Defaults to true when the preference is missing. The value is pushed into the chooser as
        // well as the checkbox, so the chooser holds the setting even while the checkbox is
        // hidden.
        boolean createFolder = Preferences.getPreferences().getBooleanProperty("designer.newproject.dialog.create.folder", true);
        this.createEnclosingFolderCheckBox.setSelected(createFolder);
        ((JZGFileChooser)fileChooser).setCreateEnclosingFolder(createFolder);
        mnemonicString = new MnemonicString(this.getApproveButtonText(fileChooser));
        this.approveButton = new StandardButton(mnemonicString.toString(), buttonLabels);
        this.approveButton.setMnemonic(mnemonicString.getMnemonicChar());
        this.approveButton.setUniformWidth(true);
        this.approveButton.setToolTipText(this.getApproveButtonToolTipText(fileChooser));
        this.cancelButton = new StandardButton(this.cancelButtonText, buttonLabels);
        this.cancelButton.setUniformWidth(true);
        this.cancelButton.setToolTipText(this.cancelButtonToolTipText);
        mnemonicString = new MnemonicString(this.cancelButtonText);
        this.cancelButton.setText(mnemonicString.toString());
        this.cancelButton.setMnemonic(mnemonicString.getMnemonicChar());
        this.languageComboBox = new DesignerComboBox();
        // Items are added in LocaleTable order, so the combo's selected index maps straight back
        // into the same array in getSelectedLocale.
        LocaleInfo[] locales = LocaleTable.getAllLocales();

        for (int i = 0; i < locales.length; ++i) {
            this.languageComboBox.addItem(locales[i].getNativeName());
        }

        this.languageComboBox.selectItem(IAResourceBundle.getDesignerLocale().getDisplayName());
        this.inputLanguageLabel = new TextLabel(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.inputLanguage"));
    }

    /**
     * Rebuilds the whole layout so the language row is added or dropped; it needs
     * installComponents to have run first, because layoutComponents reuses the existing
     * components.
     */
    public void setShowLangBox(boolean showLanguageBox) {
        this.languageBoxVisible = showLanguageBox;
        this.chooser.removeAll();
        this.layoutComponents(this.chooser);
    }

    /**
     * Relies on the combo order matching LocaleTable.getAllLocales(); an index of -1, meaning
     * nothing selected, would throw.
     */
    public Locale getSelectedLocale() {
        LocaleInfo localeInfo = LocaleTable.getAllLocales()[this.languageComboBox.getSelectedIndex()];
        return localeInfo.getLocale();
    }

    /**
     * Grid rows from the top: the location panel, the file list with its accessory, the name and
     * filter panel beside the new-folder button, the separator, and then the button row. Only the
     * file-list row gets vertical weight, so it takes up any extra height.
     */
    private void layoutComponents(JFileChooser fileChooser) {
        fileChooser.setLayout(new GridBagLayout());
        PlainPanel navigationPanel = new PlainPanel();
        // One row of four cells with a 10-pixel gap gives the up, back, forward and open buttons
        // equal sizes.
        navigationPanel.setLayout(new GridLayout(1, 4, 10, 0));
        navigationPanel.add((Component)this.upButton);
        navigationPanel.add((Component)this.goBackButton);
        navigationPanel.add((Component)this.goForwardButton);
        navigationPanel.add((Component)this.openButton);

        GridPanel locationPanel = new GridPanel();
        locationPanel.add(this.directoryLabel, 0, 0, 1, 1, 1, (new Insets(0, 0, 0, 0)), gbc.WEST, 0.0D, 0.0D);
        locationPanel.add(this.directoryComboBox, 1, 0, 1, 1, 2, (new Insets(0, 5, 0, 0)), gbc.WEST, 1.0D, 0.0D);
        locationPanel.add(navigationPanel, 2, 0, 1, 1, 0, (new Insets(0, 10, 0, 0)), gbc.WEST, 0.0D, 0.0D);
        PlainPanel spacerPanel = new PlainPanel();
        locationPanel.add(spacerPanel, 3, 0, 1, 1, 2, (new Insets(0, 10, 0, 0)), gbc.WEST, 0.0D, 0.0D);
        locationPanel.add(this.homeButton, 4, 0, 1, 1, 0, (new Insets(0, 10, 0, 0)), gbc.WEST, 0.0D, 0.0D);
        locationPanel.add(this.favoritesButton, 5, 0, 0, 1, 0, (new Insets(0, 10, 0, 0)), gbc.WEST, 0.0D, 0.0D);
        locationPanel.add(this.pathLabel, 0, 1, 1, 1, 0, (new Insets(10, 0, 0, 0)), gbc.WEST, 0.0D, 0.0D);
        locationPanel.add(this.locationComboBox, 1, 1, 4, 1, 2, (new Insets(10, 5, 0, 0)), gbc.WEST, 1.0D, 0.0D);
        locationPanel.add(this.goButton, 5, 1, 0, 1, 1, (new Insets(10, 10, 0, 0)), gbc.WEST, 0.0D, 0.0D);
        int row = 0;
        // The location panel spans the full width with no vertical weight, so it keeps its
        // preferred height.
        add(fileChooser, locationPanel, 0, row, 0, 1, 2, (new Insets(10, 10, 0, 10)), gbc.WEST, 1, 0);
        this.mainPanel = new JPanel(new BorderLayout());
        // The minimum size stops the file list from being squeezed below 400 by 100 pixels when
        // the dialog is made smaller.
        JPanel fileListPanel = this.createFileListPanel(fileChooser);
        fileListPanel.setMinimumSize(panelMinimumSize);
        this.mainPanel.add(fileListPanel, "Center");
        this.mainPanel.add(this.getAccessoryPanel(), "East");
        JComponent accessory = fileChooser.getAccessory();

        // An accessory already set on the chooser is moved into the accessory panel; later changes
        // are handled by onAccessoryChanged.
        if (accessory != null) {
            this.getAccessoryPanel().add(accessory);
        }

        ++row;
        add(fileChooser, this.mainPanel, 0, row, 0, 1, 1, (new Insets(10, 10, 0, 10)), gbc.WEST, 1, 1);

        GridPanel fileNamePanel = new GridPanel();
        fileNamePanel.add(this.fileNameLabel, 0, 0, 1, 1, 0, (new Insets(0, 0, 10, 0)), gbc.WEST, 0.0D, 0.0D);
        fileNamePanel.add(this.fileNameField, 1, 0, 0, 1, 2, (new Insets(0, 5, 10, 0)), gbc.WEST, 1.0D, 0.0D);
        fileNamePanel.add(this.filesOfTypeLabel, 0, 1, 1, 1, 0, (new Insets(0, 0, 0, 0)), gbc.WEST, 0.0D, 0.0D);
        fileNamePanel.add(this.filterComboBox, 1, 1, 0, 1, 2, (new Insets(0, 5, 0, 0)), gbc.WEST, 1.0D, 0.0D);

        // The language row is added only when setShowLangBox(true) was called before this layout
        // ran.
        if (this.languageBoxVisible) {
            fileNamePanel.add(this.inputLanguageLabel, 0, 2, 1, 1, 0, (new Insets(5, 0, 0, 0)), gbc.WEST, 0.0D, 0.0D);
            fileNamePanel.add(this.languageComboBox, 1, 2, 1, 1, 0, (new Insets(5, 5, 0, 0)), gbc.WEST, 1.0D, 0.0D);
        }

        ++row;
        add(fileChooser, fileNamePanel, 0, row, 1, 1, 2, (new Insets(10, 10, 0, 0)), gbc.WEST, 1, 0);
        // The new-folder button is anchored to the top-right of the same row as the name and
        // filter fields.
        add(fileChooser, this.newFolderButton, 1, row, 0, 1, 0, (new Insets(10, 30, 0, 10)), gbc.NORTHEAST, 0, 0);

        GridPanel buttonPanel = new GridPanel();
        buttonPanel.add(this.createEnclosingFolderCheckBox, 0, 0, 1, 1, 2, (new Insets(0, 0, 0, 0)), gbc.WEST, 0.0D, 0.0D);
        // Hidden at every layout, so callers must show the checkbox again after setShowLangBox
        // rebuilds the layout.
        this.createEnclosingFolderCheckBox.setVisible(false);

        PlainPanel buttonSpacer = new PlainPanel();
        buttonPanel.add(buttonSpacer, 1, 0, 1, 1, 0, (new Insets(0, 0, 0, 0)), gbc.WEST, 1.0D, 0.0D);
        buttonPanel.add(this.cancelButton, 2, 0, 1, 1, 0, (new Insets(0, 10, 0, 0)), gbc.EAST, 0.0D, 0.0D);
        buttonPanel.add(this.approveButton, 3, 0, 0, 1, 0, (new Insets(0, 10, 0, 0)), gbc.EAST, 0.0D, 0.0D);
        ++row;
        add(fileChooser, separator, 0, row, 0, 1, 2, (new Insets(10, 10, 0, 10)), gbc.WEST, 1, 0);
        ++row;
        add(fileChooser, buttonPanel, 0, 6, 0, 1, 2, (new Insets(10, 10, 10, 10)), gbc.EAST, 1, 0);
    }

    /**
     * Uses the lazily created open-folder and favorites actions; uninstallUI asks the same
     * getters, which return the cached instances, so the removals match these additions.
     */
    private void addListeners(JFileChooser fileChooser) {
        this.directoryComboBox.addActionListener(this.directoryComboBoxAction);
        this.upButton.addActionListener(this.getChangeToParentDirectoryAction());
        this.openButton.addActionListener(this.getOpenFolderAction(this.fileList));
        this.goBackButton.addActionListener(this.getGoBackAction());
        this.goForwardButton.addActionListener(this.getGoForwardAction());
        this.homeButton.addActionListener(this.getGoHomeAction());
        this.favoritesButton.addActionListener(this.getFavoritesAction(this.favoritesButton));
        this.locationComboBox.addActionListener(this.locationComboBoxAction);
        this.goButton.addActionListener(this.getGoAction());
        this.fileNameField.addActionListener(this.getApproveSelectionAction());
        // Focusing the name field clears the list selection, so SelectionApprovedAction, which
        // prefers a selected list entry in non-save dialogs, uses the typed name instead.
        this.fileNameField.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent focusEvent) {
                    ZGFileChooserUI.getFileList(ZGFileChooserUI.this).clearSelection();
                }
            });
        // The filter model listens to the chooser itself so it picks up changes to the list of
        // filters and to the current filter.
        fileChooser.addPropertyChangeListener(this.filterComboBoxModel);
        this.newFolderButton.addActionListener(this.getNewFolderAction());
        this.createEnclosingFolderCheckBox.addActionListener(this.getCreateFolderAction());
        this.approveButton.addActionListener(this.getSelectionApprovedAction());
        this.cancelButton.addActionListener(this.getCancelSelectionAction());
    }

    /**
     * Creation must come first because layout and listener wiring both read the fields it fills.
     */
    public void installComponents(JFileChooser fileChooser) {
        this.createComponents(fileChooser);
        this.layoutComponents(fileChooser);
        this.addListeners(fileChooser);
    }

    /**
     * Reads keys designer.addfiles.dialog.recent.0 to .14 and keeps only paths that still exist.
     * For example, if keys 0 and 2 exist on disk and key 1 was deleted, two items load and the
     * first is selected. Location events are suppressed meanwhile so loading never navigates; a
     * null combo box makes this a no-op.
     */
    public void restoreUIAttributes(Preferences preferences) {
        if (null != this.locationComboBox) {
            this.locationComboBox.removeAllItems();

            if (null != this.locationComboBoxAction) {
                this.locationComboBoxAction.setIgnoreEvents(true);
            }

            for (int i = 0; i < 15; ++i) {
                String recentPath = preferences.getStringProperty("designer.addfiles.dialog.recent." + i, null);

                if (null != recentPath && (new File(recentPath)).exists()) {
                    this.locationComboBox.addItem(recentPath);
                }
            }

            if (this.locationComboBox.getItemCount() != 0) {
                this.locationComboBox.setSelectedIndex(0);
            }

            if (null != this.locationComboBoxAction) {
                this.locationComboBoxAction.setIgnoreEvents(false);
            }
        }
    }

    /**
     * Writes the first min(itemCount, 15) entries to keys 0 upwards, so the most recent path,
     * which updateUIComponentsForDirectoryChange keeps at index 0, is key 0. Keys from the item
     * count up to 14 are left as they were.
     */
    public void saveUIAttributes(Preferences preferences) {
        int count = Math.min(this.locationComboBox.getItemCount(), 15);

        for (int i = 0; i < count; ++i) {
            preferences.setStringProperty("designer.addfiles.dialog.recent." + i, (String)this.locationComboBox.getItemAt(i));
        }
    }

    /**
     * Runs before installComponents in the basic UI sequence, so these strings are ready when
     * createComponents builds the labels; the home text comes from the designer bundle, not from
     * UIManager.
     */
    public void installStrings(JFileChooser fileChooser) {
        super.installStrings(fileChooser);
        this.fileNameMnemonic = UIManager.getInt("FileChooser.fileNameLabelMnemonic");
        this.fileNameText = UIManager.getString("FileChooser.fileNameLabelText");
        this.filesOfTypeMnemonic = UIManager.getInt("FileChooser.filesOfTypeLabelMnemonic");
        this.filesOfTypeText = UIManager.getString("FileChooser.filesOfTypeLabelText");
        this.upFolderToolTip = UIManager.getString("FileChooser.upFolderToolTipText");
        this.upFolderAccessibleName = UIManager.getString("FileChooser.upFolderAccessibleName");
        this.homeText = IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.home");
        this.homeAccessibleName = UIManager.getString("FileChooser.homeFolderAccessibleName");
        this.newFolderToolTip = UIManager.getString("FileChooser.newFolderToolTipText");
        this.newFolderAccessibleName = UIManager.getString("FileChooser.newFolderAccessibleName");
        this.listViewToolTip = UIManager.getString("FileChooser.listViewButtonToolTipText");
        this.listViewAccessibleName = UIManager.getString("FileChooser.listViewButtonAccessibleName");
        this.detailsViewToolTip = UIManager.getString("FileChooser.detailsViewButtonToolTipText");
        this.detailsViewAccessibleName = UIManager.getString("FileChooser.detailsViewButtonAccessibleName");
    }

    /**
     * The list shows the basic UI's model, so filtering, sorting and rescans come from
     * BasicFileChooserUI. Selection modes 2 and 0 are ListSelectionModel's multiple-interval and
     * single selection.
     */
    public JPanel createFileListPanel(JFileChooser fileChooser) {
        JPanel panel = new JPanel(new BorderLayout());
        this.fileList = new JList();
        this.fileList.setCellRenderer(new FileRenderer());

        if (fileChooser.isMultiSelectionEnabled()) {
            this.fileList.setSelectionMode(2);
        } else {
            this.fileList.setSelectionMode(0);
        }

        this.fileList.setModel(this.getModel());
        this.fileList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent event) {
                    // Acts only once a selection gesture ends. Each selection goes to
                    // setSelectedFile wrapped in setIgnoreDirectoryChange(true) and then false,
                    // which tells the JZGFileChooser to ignore directory changes during that call;
                    // in multi-select mode every selected value is also passed on as an array.
                    if (!event.getValueIsAdjusting()) {
                        JZGFileChooser fileChooser = (JZGFileChooser)ZGFileChooserUI.this.getFileChooser();
                        JList fileList = (JList)event.getSource();
                        File file = (File)fileList.getSelectedValue();

                        if (null != file) {
                            fileChooser.setIgnoreDirectoryChange(true);
                            fileChooser.setSelectedFile(file);
                            fileChooser.setIgnoreDirectoryChange(false);
                        }

                        if (fileChooser.isMultiSelectionEnabled()) {
                            Object[] selectedValues = fileList.getSelectedValues();

                            if (null != selectedValues) {
                                File[] files = new File[selectedValues.length];

                                for (int i = 0; i < selectedValues.length; ++i) {
                                    files[i] = (File)selectedValues[i];
                                }

                                fileChooser.setSelectedFiles(files);
                            }
                        }
                    }
                }
            });
        this.fileList.addMouseListener(this.createDoubleClickListener(fileChooser, this.fileList));
        // The open button is enabled only while a directory is selected; if it becomes disabled
        // while it has focus, focus moves to the next component. mouseReleased repeats the check
        // so drag selections update it as well.
        this.fileList.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent mouseEvent) {
                    File file = (File)getFileList(ZGFileChooserUI.this).getSelectedValue();

                    if (file == null) {
                        ZGFileChooserUI.this.openButton.setEnabled(false);
                    } else {
                        ZGFileChooserUI.this.openButton.setEnabled(file.isDirectory());
                    }

                    if (!ZGFileChooserUI.this.openButton.isEnabled() && ZGFileChooserUI.this.openButton.hasFocus()) {
                        ZGFileChooserUI.this.openButton.transferFocus();
                    }
                }

                public void mouseReleased(MouseEvent mouseEvent) {
                    this.mouseClicked(mouseEvent);
                }
            });
        panel.add(new JScrollPane(this.fileList), "Center");
        return panel;
    }

    /**
     * Removes listeners with the same cached action instances used when adding them, then lets the
     * basic UI finish its own cleanup.
     */
    public void uninstallUI(JComponent component) {
        component.removePropertyChangeListener(this.filterComboBoxModel);
        this.cancelButton.removeActionListener(this.getCancelSelectionAction());
        this.approveButton.removeActionListener(this.getApproveSelectionAction());
        this.fileNameField.removeActionListener(this.getApproveSelectionAction());
        this.directoryComboBox.removeActionListener(this.directoryComboBoxAction);
        this.locationComboBox.removeActionListener(this.locationComboBoxAction);
        this.upButton.removeActionListener(this.getChangeToParentDirectoryAction());
        this.openButton.removeActionListener(this.getOpenFolderAction(this.fileList));
        this.goBackButton.removeActionListener(this.getGoBackAction());
        this.goForwardButton.removeActionListener(this.getGoForwardAction());
        this.homeButton.removeActionListener(this.getGoHomeAction());
        this.favoritesButton.removeActionListener(this.getFavoritesAction(this.favoritesButton));
        this.goButton.removeActionListener(this.getGoAction());
        this.newFolderButton.removeActionListener(this.getNewFolderAction());
        super.uninstallUI(component);
    }

    public Dimension getPreferredSize(JComponent component) {
        return preferredSize;
    }

    public Dimension getMinimumSize(JComponent component) {
        return minimumSize;
    }

    /**
     * No upper limit, so layouts may stretch the chooser freely.
     */
    public Dimension getMaximumSize(JComponent component) {
        return new Dimension(2147483647, 2147483647);
    }

    /**
     * Keeps the list in step with the chooser: a selected file that is present in the model is
     * selected and scrolled into view, and the open button follows whether it is a directory;
     * otherwise the selection is cleared and the button disabled.
     */
    public void updateSelection() {
        File file = this.getFileChooser().getSelectedFile();
        if (file != null && this.getModel().contains(file)) {
            this.openButton.setEnabled(file.isDirectory());
            this.fileList.setSelectedIndex(this.getModel().indexOf(file));
            this.fileList.ensureIndexIsVisible(this.fileList.getSelectedIndex());
        } else {
            this.openButton.setEnabled(false);
            this.fileList.clearSelection();
        }

        if (!this.openButton.isEnabled() && this.openButton.hasFocus()) {
            this.openButton.transferFocus();
        }
    }

    /**
     * Dialog type 1 is JFileChooser.SAVE_DIALOG: only there does picking a non-directory copy its
     * name into the name field. A null selection clears the field in every dialog type.
     */
    private void onSelectedFileChanged(PropertyChangeEvent propertyChangeEvent) {
        File file = (File)propertyChangeEvent.getNewValue();

        if (file != null) {
            if (this.getFileChooser().getDialogType() == 1 && !file.isDirectory()) {
                this.setFileName(this.getFileChooser().getName(file));
            }
        } else {
            this.setFileName((String)null);
        }

        this.updateSelection();
    }

    /**
     * Used only when the folder combo holds a DirectoryComboBoxModel. The new directory's
     * ancestors are merged into the model, and the up button is disabled at a root such as "/" or
     * "C:\", whose getParent() is null.
     */
    private void onDirectoryChanged(PropertyChangeEvent propertyChangeEvent) {
        this.clearIconCache();
        this.fileList.clearSelection();
        File currentDirectory = this.getFileChooser().getCurrentDirectory();
        this.openButton.setEnabled(false);

        if (currentDirectory != null) {
            DirectoryComboBoxModel.addPath((DirectoryComboBoxModel)this.directoryModel, currentDirectory);

            if (currentDirectory.getParent() == null) {
                this.upButton.setEnabled(false);
            } else {
                this.upButton.setEnabled(true);
            }
        }

        if (!this.openButton.isEnabled() && this.openButton.hasFocus()) {
            this.openButton.transferFocus();
        }

        if (!this.upButton.isEnabled() && this.upButton.hasFocus()) {
            this.upButton.transferFocus();
        }
    }

    /**
     * Used with the plain model on the Mac look and feel. A new model is built from the current
     * directory up through its parents; DefaultComboBoxModel selects the first element added, so
     * the selected item is the current directory and the up button is disabled only when that is
     * the pseudo-root.
     */
    private void onDirectoryChangedRebuild(PropertyChangeEvent propertyChangeEvent) {
        this.clearIconCache();
        this.fileList.clearSelection();
        File currentDirectory = this.getFileChooser().getCurrentDirectory();
        this.openButton.setEnabled(false);
        this.directoryModel = new DefaultComboBoxModel();
        this.addDirectoryWithParents(currentDirectory);
        this.directoryComboBox.setModel((ComboBoxModel)this.directoryModel);
        this.upButton.setEnabled(!(((DefaultComboBoxModel)this.directoryModel).getSelectedItem() instanceof ZGFakeFile));

        if (!this.openButton.isEnabled() && this.openButton.hasFocus()) {
            this.openButton.transferFocus();
        }

        if (!this.upButton.isEnabled() && this.upButton.hasFocus()) {
            this.upButton.transferFocus();
        }
    }

    /**
     * Both filter and selection changes drop cached icons and the list selection, since the list's
     * contents may have changed.
     */
    private void onFileFilterChanged(PropertyChangeEvent propertyChangeEvent) {
        this.clearIconCache();
        this.fileList.clearSelection();
    }

    private void onFileSelectionChanged(PropertyChangeEvent propertyChangeEvent) {
        this.clearIconCache();
        this.fileList.clearSelection();
    }

    /**
     * Leaving multi-select mode also clears the chooser's selected-files array so no earlier
     * multiple selection remains.
     */
    private void onMultiSelectionChanged(PropertyChangeEvent propertyChangeEvent) {
        if (this.getFileChooser().isMultiSelectionEnabled()) {
            this.fileList.setSelectionMode(2);
        } else {
            this.fileList.setSelectionMode(0);
            this.fileList.clearSelection();
            this.getFileChooser().setSelectedFiles((File[])null);
        }
    }

    /**
     * The old accessory is removed before the new one is added to the centre; nothing happens if
     * the basic UI has no accessory panel.
     */
    private void onAccessoryChanged(PropertyChangeEvent propertyChangeEvent) {
        if (this.getAccessoryPanel() != null) {
            if (propertyChangeEvent.getOldValue() != null) {
                this.getAccessoryPanel().remove((JComponent)propertyChangeEvent.getOldValue());
            }

            JComponent accessory = (JComponent)propertyChangeEvent.getNewValue();

            if (accessory != null) {
                this.getAccessoryPanel().add(accessory, "Center");
            }
        }
    }

    /**
     * Text, tooltip and mnemonic are refreshed together because each depends on the approve text
     * or the dialog type.
     */
    private void onApproveButtonTextChanged(PropertyChangeEvent propertyChangeEvent) {
        JFileChooser fileChooser = this.getFileChooser();
        this.approveButton.setText(this.getApproveButtonText(fileChooser));
        this.approveButton.setToolTipText(this.getApproveButtonToolTipText(fileChooser));
        this.approveButton.setMnemonic(this.getApproveButtonMnemonic(fileChooser));
    }

    private void onDialogTypeChanged(PropertyChangeEvent propertyChangeEvent) {
        JFileChooser fileChooser = this.getFileChooser();
        this.approveButton.setText(this.getApproveButtonText(fileChooser));
        this.approveButton.setToolTipText(this.getApproveButtonToolTipText(fileChooser));
        this.approveButton.setMnemonic(this.getApproveButtonMnemonic(fileChooser));
    }

    private void onApproveButtonMnemonicChanged(PropertyChangeEvent propertyChangeEvent) {
        this.approveButton.setMnemonic(this.getApproveButtonMnemonic(this.getFileChooser()));
    }

    /**
     * Sends each JFileChooser property event to its handler. Directory changes take the
     * incremental path when the folder model is a DirectoryComboBoxModel and the full-rebuild path
     * otherwise, which here means the Mac look and feel. Unlisted property names are ignored.
     */
    public PropertyChangeListener createPropertyChangeListener(JFileChooser fileChooser) {
        return new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                    String propertyName = propertyChangeEvent.getPropertyName();

                    if (propertyName.equals("SelectedFileChangedProperty")) {
                        ZGFileChooserUI.handleSelectedFileChanged(ZGFileChooserUI.this, propertyChangeEvent);
                    } else if (propertyName.equals("directoryChanged")) {
                        if (getDirectoryModel(ZGFileChooserUI.this) instanceof DirectoryComboBoxModel) {
                            ZGFileChooserUI.handleDirectoryChanged(ZGFileChooserUI.this, propertyChangeEvent);
                        } else {
                            ZGFileChooserUI.handleDirectoryChangedRebuild(ZGFileChooserUI.this, propertyChangeEvent);
                        }
                    } else if (propertyName.equals("fileFilterChanged")) {
                        ZGFileChooserUI.handleFileFilterChanged(ZGFileChooserUI.this, propertyChangeEvent);
                    } else if (propertyName.equals("fileSelectionChanged")) {
                        ZGFileChooserUI.handleFileSelectionChanged(ZGFileChooserUI.this, propertyChangeEvent);
                    } else if (propertyName.equals("MultiSelectionEnabledChangedProperty")) {
                        ZGFileChooserUI.handleMultiSelectionChanged(ZGFileChooserUI.this, propertyChangeEvent);
                    } else if (propertyName.equals("AccessoryChangedProperty")) {
                        ZGFileChooserUI.handleAccessoryChanged(ZGFileChooserUI.this, propertyChangeEvent);
                    } else if (propertyName.equals("ApproveButtonTextChangedProperty")) {
                        ZGFileChooserUI.handleApproveButtonTextChanged(ZGFileChooserUI.this, propertyChangeEvent);
                    } else if (propertyName.equals("DialogTypeChangedProperty")) {
                        ZGFileChooserUI.handleDialogTypeChanged(ZGFileChooserUI.this, propertyChangeEvent);
                    } else if (propertyName.equals("ApproveButtonMnemonicChangedProperty")) {
                        ZGFileChooserUI.handleApproveButtonMnemonicChanged(ZGFileChooserUI.this, propertyChangeEvent);
                    }

                }
            };
    }

    /**
     * Scrolls only when the file is in the current model; otherwise nothing happens.
     */
    public void ensureFileIsVisible(JFileChooser fileChooser, File file) {
        if (this.getModel().contains(file)) {
            this.fileList.ensureIndexIsVisible(this.getModel().indexOf(file));
        }
    }

    /**
     * Invalidating and then validating the basic model's cache forces the directory to be read
     * again.
     */
    public void rescanCurrentDirectory(JFileChooser fileChooser) {
        this.getModel().invalidateFileCache();
        this.getModel().validateFileCache();
    }

    /**
     * Returns null until installComponents has created the field; setFileName does nothing in that
     * case.
     */
    public String getFileName() {
        return this.fileNameField != null ? this.fileNameField.getText() : null;
    }

    public void setFileName(String string) {
        if (this.fileNameField != null) {
            this.fileNameField.setText(string);
        }
    }

    public String getDirectoryName() {
        return null;
    }

    public void setDirectoryName(String string) {
    }

    public DirectoryComboBoxRenderer createDirectoryRenderer(JFileChooser fileChooser) {
        return new DirectoryComboBoxRenderer();
    }

    public DirectoryComboBoxModel createDirectoryModel(JFileChooser fileChooser) {
        return new DirectoryComboBoxModel();
    }

    /**
     * Probes "a:\\" through "z:\\" once and caches the drives that exist, so a host with only C:
     * and D: gets a two-element array. This happens only when ZGUtil.WIN32 is set and the
     * java.version property starts with "1.5"; every other host caches an empty array.
     */
    public static File[] getWindowsDrives() {
        if (windowsDrives == null) {
            if (ZGUtil.WIN32 && System.getProperty("java.version").startsWith("1.5")) {
                Vector drives = new Vector();
                StringBuffer buffer = new StringBuffer();

                for (char letter = 'a'; letter <= 'z'; ++letter) {
                    buffer.delete(0, buffer.length());
                    buffer.append(letter).append(":\\");
                    File drive = new File(buffer.toString());

                    if (drive.exists()) {
                        drives.addElement(drive);
                    }
                }

                windowsDrives = new File[drives.size()];

                for (int i = 0; i < drives.size(); ++i) {
                    windowsDrives[i] = (File)drives.elementAt(i);
                }
            } else {
                windowsDrives = new File[0];
            }
        }

        return windowsDrives;
    }

    /**
     * Recursive: the file is added before its parents, so index 0 is the current directory and
     * later entries go up the tree. With the Mac look and feel, /Users/me gives [/Users/me,
     * /Users, /, Computer] and /Volumes/Disk/x gives [/Volumes/Disk/x, /Volumes/Disk, Computer],
     * because a parent of /Volumes is treated as having no parent and the pseudo-root is appended
     * after the topmost entry.
     */
    private void addDirectoryWithParents(File file) {
        ((DefaultComboBoxModel)this.directoryModel).addElement(file);

        String parent = file.getParent();
        if (isMacLookAndFeel && parent != null && parent.equalsIgnoreCase("/Volumes")) {
            parent = null;
        }

        if (parent != null) {
            this.addDirectoryWithParents(new File(parent));

            // When the parent is the file-system root "/", the volume label is created on demand
            // and given its bundle text.
            if (parent.equals("/")) {
                if (this.volumeLabel == null) {
                    this.volumeLabel = new JLabel();
                }

                this.volumeLabel.setText(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.zgVolumeLabel"));
            }
        } else if (isMacLookAndFeel && !(file instanceof ZGFakeFile)) {
            ((DefaultComboBoxModel)this.directoryModel).addElement(new ZGFakeFile(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.computer")));
        }

    }

    public FilterComboBoxRenderer createFilterRenderer() {
        return new FilterComboBoxRenderer();
    }

    public FilterComboBoxModel createFilterModel() {
        return new FilterComboBoxModel();
    }

    /**
     * After a selection gesture ends, copies the name of the chooser's selected file into the name
     * field, but only for entries the chooser will not open as folders.
     */
    public void valueChanged(ListSelectionEvent event) {
        File selectedFile = this.getFileChooser().getSelectedFile();
        if (!event.getValueIsAdjusting() && selectedFile != null && !this.getFileChooser().isTraversable(selectedFile)) {
            this.setFileName(this.getFileChooser().getName(selectedFile));
        }
    }

    /**
     * A bare drive path gets a backslash on Win32, so "C:" becomes "C:\" and names the drive's
     * root rather than its current directory. Location events are suppressed around
     * setCurrentDirectory so the combo updates made during the change do not start another
     * navigation. A null path does nothing, and a path that is not an existing directory only
     * beeps.
     */
    private void goToPath(String path) {
        if (path != null) {
            this.locationComboBoxAction.setIgnoreEvents(true);
            if (ZGUtil.WIN32 && path.endsWith(":")) {
                path = path + '\\';
            }

            File directory = new File(path);

            if (directory.exists() && directory.isDirectory()) {
                this.getFileChooser().setCurrentDirectory(directory);
            } else {
                toolkit.beep();
            }

            this.locationComboBoxAction.setIgnoreEvents(false);
        }
    }

    public void clearStacks() {
        this.backStack.removeAllElements();
        this.forwardStack.removeAllElements();
    }

    /**
     * A move to the same directory is treated as no move. With default flags, going A to B pushes
     * A on the back stack and clears the forward stack. GoBackAction then turns off back recording
     * and turns on forward recording, so B goes on the forward stack; GoForwardAction keeps the
     * forward stack while A goes back on the back stack. The flags are reset at the end so the
     * next plain navigation records normally.
     */
    public synchronized void updateUIComponentsForDirectoryChange(File oldDirectory, File newDirectory) {
        if (newDirectory.equals(oldDirectory)) {
            oldDirectory = null;
        }

        if (oldDirectory != null && this.recordBackHistory) {
            this.backStack.push(oldDirectory);

            if (this.clearForwardHistory) {
                this.forwardStack.removeAllElements();
            }
        }

        // Each button's enabled state follows whether its stack is empty, and a button disabled
        // while focused passes focus on.
        this.goBackButton.setEnabled(!this.backStack.empty());

        if (oldDirectory != null && this.recordForwardHistory) {
            this.forwardStack.push(oldDirectory);
        }

        this.goForwardButton.setEnabled(!this.forwardStack.empty());
        if (!this.goForwardButton.isEnabled() && this.goForwardButton.hasFocus()) {
            this.goForwardButton.transferFocus();
        }

        if (!this.goBackButton.isEnabled() && this.goBackButton.hasFocus()) {
            this.goBackButton.transferFocus();
        }

        // The normalized path moves to the top of the recent list without duplicates, with events
        // suppressed so updating the combo does not navigate again.
        String path = PathUtil.normalizePath(newDirectory);
        this.locationComboBoxAction.setIgnoreEvents(true);
        this.locationComboBox.removeItem(path);
        this.locationComboBox.insertItemAt(path, 0);
        this.locationComboBox.setSelectedIndex(0);
        this.locationComboBoxAction.setIgnoreEvents(false);
        this.recordBackHistory = true;
        this.recordForwardHistory = false;
        this.clearForwardHistory = true;
    }

    public JButton getApproveButton(JFileChooser fileChooser) {
        return this.approveButton;
    }

    public Action getGoAction() {
        return this.goAction;
    }

    public Action getNewFolderAction() {
        return this.newFolderAction;
    }

    /**
     * Created once with the first list passed in; later calls return the cached action and ignore
     * their argument.
     */
    public Action getOpenFolderAction(JList list) {
        if (this.openFolderAction == null) {
            this.openFolderAction = new OpenFolderAction(list);
        }

        return this.openFolderAction;
    }

    public Action getGoBackAction() {
        return this.goBackAction;
    }

    public Action getGoForwardAction() {
        return this.goForwardAction;
    }

    public Action getGoHomeAction() {
        return this.goHomeAction;
    }

    /**
     * Created once with the first button; later calls return the cached action, so the popup
     * always opens under that button.
     */
    public Action getFavoritesAction(JButton button) {
        if (this.favoritesAction == null) {
            this.favoritesAction = new FavoritesAction(button);
        }

        return this.favoritesAction;
    }

    public Action getCreateFolderAction() {
        return this.createFolderAction;
    }

    public Action getSelectionApprovedAction() {
        return this.selectionApprovedAction;
    }

    public Action getChangeToParentDirectoryAction() {
        return this.changeToParentDirectoryAction;
    }

    /**
     * Delegates to MirebexGridBagUtil.addToGrid with the arguments in the same order.
     */
    public static void add(Container container, Component component, int gridx, int gridy, int gridwidth, int gridheight, int fill, Insets insets, int anchor, int weightx, int weighty) {
        MirebexGridBagUtil.addToGrid(container, component, gridx, gridy, gridwidth, gridheight, fill, insets, anchor, weightx, weighty);
    }

    public void setDefaultExtension(String extension) {
        this.defaultExtension = extension;
    }

    // Static accessors used by the inner and anonymous classes.

    public static DirectoryComboBoxAction getDirectoryComboBoxAction(ZGFileChooserUI ui) {
        return ui.directoryComboBoxAction;
    }

    public static LocationComboBoxAction getLocationComboBoxAction(ZGFileChooserUI ui) {
        return ui.locationComboBoxAction;
    }

    public static Icon getDirectoryIcon() {
        return directoryIcon;
    }

    public static JComboBox getLocationComboBox(ZGFileChooserUI ui) {
        return ui.locationComboBox;
    }

    public static JList getFileList(ZGFileChooserUI ui) {
        return ui.fileList;
    }

    public static boolean isMacLookAndFeel() {
        return isMacLookAndFeel;
    }

    public static void handleSelectedFileChanged(ZGFileChooserUI ui, PropertyChangeEvent event) {
        ui.onSelectedFileChanged(event);
    }

    public static AbstractListModel getDirectoryModel(ZGFileChooserUI ui) {
        return ui.directoryModel;
    }

    public static void handleDirectoryChanged(ZGFileChooserUI ui, PropertyChangeEvent event) {
        ui.onDirectoryChanged(event);
    }

    public static void handleDirectoryChangedRebuild(ZGFileChooserUI ui, PropertyChangeEvent event) {
        ui.onDirectoryChangedRebuild(event);
    }

    public static void handleFileFilterChanged(ZGFileChooserUI ui, PropertyChangeEvent event) {
        ui.onFileFilterChanged(event);
    }

    public static void handleFileSelectionChanged(ZGFileChooserUI ui, PropertyChangeEvent event) {
        ui.onFileSelectionChanged(event);
    }

    public static void handleMultiSelectionChanged(ZGFileChooserUI ui, PropertyChangeEvent event) {
        ui.onMultiSelectionChanged(event);
    }

    public static void handleAccessoryChanged(ZGFileChooserUI ui, PropertyChangeEvent event) {
        ui.onAccessoryChanged(event);
    }

    public static void handleApproveButtonTextChanged(ZGFileChooserUI ui, PropertyChangeEvent event) {
        ui.onApproveButtonTextChanged(event);
    }

    public static void handleDialogTypeChanged(ZGFileChooserUI ui, PropertyChangeEvent event) {
        ui.onDialogTypeChanged(event);
    }

    public static void handleApproveButtonMnemonicChanged(ZGFileChooserUI ui, PropertyChangeEvent event) {
        ui.onApproveButtonMnemonicChanged(event);
    }

    public static Icon getComputerIcon() {
        return computerIcon;
    }

    public static void invokeGoToPath(ZGFileChooserUI ui, String path) {
        ui.goToPath(path);
    }

    public static JComboBox getDirectoryComboBox(ZGFileChooserUI ui) {
        return ui.directoryComboBox;
    }

    public static Stack getBackStack(ZGFileChooserUI ui) {
        return ui.backStack;
    }

    /**
     * These setters return the value they stored, so callers can use them inside expressions.
     */
    public static boolean setRecordBackHistory(ZGFileChooserUI ui, boolean record) {
        ui.recordBackHistory = record;
        return record;
    }

    public static boolean setRecordForwardHistory(ZGFileChooserUI ui, boolean record) {
        ui.recordForwardHistory = record;
        return record;
    }

    public static Stack getForwardStack(ZGFileChooserUI ui) {
        return ui.forwardStack;
    }

    public static boolean setClearForwardHistory(ZGFileChooserUI ui, boolean clear) {
        ui.clearForwardHistory = clear;
        return clear;
    }

    public static DesignerCheckBox getCreateEnclosingFolderCheckBox(ZGFileChooserUI ui) {
        return ui.createEnclosingFolderCheckBox;
    }

    public static String getDefaultExtension(ZGFileChooserUI ui) {
        return ui.defaultExtension;
    }

    /**
     * On the Mac look and feel, going up from a root or from a folder directly under /Volumes goes
     * to the pseudo-root. Otherwise the move happens only when the current directory has a
     * non-blank name and a parent, so a drive root like "C:\", whose name is empty, stays put.
     */
    protected class ChangeToParentDirectoryAction extends AbstractAction {
        public ChangeToParentDirectoryAction() {
        }

        public void actionPerformed(ActionEvent actionEvent) {
            if (isMacLookAndFeel() && ZGFileChooserUI.this.getFileChooser().getCurrentDirectory().getParent() == null) {
                ZGFileChooserUI.this.getFileChooser().setCurrentDirectory(new ZGFakeFile(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.computer")));
            } else if (isMacLookAndFeel() && ZGFileChooserUI.this.getFileChooser().getCurrentDirectory().getParent().equalsIgnoreCase("/Volumes")) {
                ZGFileChooserUI.this.getFileChooser().setCurrentDirectory(new ZGFakeFile(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.computer")));
            } else if (!ZGFileChooserUI.this.getFileChooser().getCurrentDirectory().getName().trim().equals("") && ZGFileChooserUI.this.getFileChooser().getCurrentDirectory().getParent() != null) {
                ZGFileChooserUI.this.getFileChooser().changeToParentDirectory();
            }

        }
    }

    /**
     * In save dialogs the typed name is used; otherwise a selected list entry wins over the typed
     * text. A blank or missing name returns without doing anything.
     */
    protected class SelectionApprovedAction extends AbstractAction {
        public SelectionApprovedAction() {
        }

        public void actionPerformed(ActionEvent actionEvent) {
            JZGFileChooser fileChooser = (JZGFileChooser)ZGFileChooserUI.this.getFileChooser();
            File directory = fileChooser.getCurrentDirectory();
            FileSystemView fileSystemView = fileChooser.getFileSystemView();
            String name = null;
            if (fileChooser.getDialogType() == 1) {
                name = ZGFileChooserUI.this.getFileName();
            } else {
                File selectedFile = (File)getFileList(ZGFileChooserUI.this).getSelectedValue();
                if (selectedFile != null) {
                    name = selectedFile.getName();
                } else {
                    name = ZGFileChooserUI.this.getFileName();
                }
            }

            if (name == null || name.trim().equals("")) {
                return;
            }

            String fileName = name.trim();

            // A non-blank default extension is appended unless the name already ends with it: with
            // ".x", "proj" becomes "proj.x" and "proj.x" is unchanged.
            if (getDefaultExtension(ZGFileChooserUI.this) != null && !getDefaultExtension(ZGFileChooserUI.this).trim().equals("") && !fileName.endsWith(getDefaultExtension(ZGFileChooserUI.this))) {
                fileName = fileName + getDefaultExtension(ZGFileChooserUI.this);
            }

            // With the enclosing-folder option on, the target directory becomes a child named by
            // DesignerUtil.formatProjectFilename(fileName). An existing non-directory with that
            // name, or a failed mkdirs, shows an error and stops before any file is approved.
            if (fileChooser.getCreateEnclosingFolder()) {
                directory = new File(directory, DesignerUtil.formatProjectFilename(fileName));

                if (directory.exists()) {
                    if (!directory.isDirectory()) {
                        MessageDialog dialog = new MessageDialog(fileChooser.getDialog(), IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Customizer.path"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.badFolderAlreadyExists"), 1, true);
                        dialog.setVisible(true);
                        return;
                    }
                } else if (!directory.mkdirs()) {
                    MessageDialog dialog = new MessageDialog(fileChooser.getDialog(), IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Customizer.path"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.badFolderNoPerm"), 1, true);
                    dialog.setVisible(true);
                    return;
                }
            }

            fileSystemView.createFileObject(fileName);
            File file = fileSystemView.createFileObject(directory, fileName);
            boolean isDirectory = file.isDirectory();
            boolean isTraversable = fileChooser.isTraversable(file);
            boolean directorySelectionEnabled = fileChooser.isDirectorySelectionEnabled();
            boolean fileSelectionEnabled = fileChooser.isFileSelectionEnabled();
            // A traversable directory is opened rather than approved when directories cannot be
            // selected. A file or directory is approved only if its kind is selectable; any other
            // combination does nothing.
            if (isDirectory && isTraversable && !directorySelectionEnabled) {
                fileChooser.setCurrentDirectory(file);
            } else if (!isDirectory && fileSelectionEnabled || isDirectory && directorySelectionEnabled) {
                // In a save dialog an existing folder with the name is refused outright, while an
                // existing file asks for confirmation; when the dialog's last pressed button is 2,
                // the action returns without approving.
                if (fileChooser.getDialogType() == 1 && file.exists()) {
                    if (file.isDirectory()) {
                        MessageDialog dialog = new MessageDialog(fileChooser.getDialog(), IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.cannotReplaceFolderWithFileSameName"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.cannotDuplicateFolderName"), 1, true);
                        dialog.setVisible(true);
                        return;
                    }

                    IAStatement title = new IAStatement(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.fileAlreadyExists"));
                    IAStatement message = new IAStatement(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.fileAlreadyExistsInDir"));
                    title.setVariable("#FILENAME#", fileName);
                    message.setVariable("#FILENAME#", fileName);
                    message.setVariable("#DIRECTORY#", directory.toString());
                    MessageDialog confirmDialog = new MessageDialog(fileChooser.getDialog(), IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), title.toString(), message.toString() + IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.qShouldIAReplaceExistingFile"), 0, true);
                    confirmDialog.setCancelButtonVisible(true);
                    confirmDialog.setVisible(true);
                    if (confirmDialog.getLastButtonPressed() == 2) {
                        return;
                    }
                }

                // The chosen file is set on the chooser before approveSelection, so listeners that
                // read getSelectedFile see it.
                fileChooser.setSelectedFile(file);
                fileChooser.approveSelection();
            }

        }
    }

    /**
     * Mirrors the checkbox into the chooser and into the preference key that createComponents
     * reads, and writes the preferences at once so the choice survives a restart.
     */
    protected class CreateFolderAction extends AbstractAction {
        public CreateFolderAction() {
        }

        public void actionPerformed(ActionEvent actionEvent) {
            ((JZGFileChooser)ZGFileChooserUI.this.getFileChooser()).setCreateEnclosingFolder(getCreateEnclosingFolderCheckBox(ZGFileChooserUI.this).isSelected());
            Preferences.getPreferences().setBooleanProperty("designer.newproject.dialog.create.folder", getCreateEnclosingFolderCheckBox(ZGFileChooserUI.this).isSelected());
            Preferences.getPreferences().writeProperties();
        }
    }

    /**
     * Built once at construction. menuItemFolders maps each menu item to the File it opens, or to
     * the marker string for the add item, so one listener serves every item. Adding a favorite
     * rebuilds the whole menu so the new entry appears.
     */
    protected class FavoritesAction extends AbstractAction {
        public JButton button;
        public JPopupMenu popupMenu;
        public Hashtable menuItemFolders;
        public ActionListener menuListener;

        public FavoritesAction(JButton button) {
            super();
            this.button = button;
            this.buildMenu();
        }

        public void actionPerformed(ActionEvent actionEvent) {
            if (this.popupMenu == null) {
                this.buildMenu();
            }

            // Shows the popup just below the button's bottom edge.
            this.popupMenu.show(this.button, 0, this.button.getSize().height);
        }

        private void buildMenu() {
            this.popupMenu = new JPopupMenu();
            this.menuListener = new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    Object target = FavoritesAction.this.menuItemFolders.get(actionEvent.getSource());
                    if (target instanceof File) {
                        ZGFileChooserUI.this.getFileChooser().setCurrentDirectory((File)target);
                    } else if (target instanceof String && "ADD_FOLDER_TO_FAVORITES".equals((String)target)) {
                        FavoritesManager.getInstance().addFavorite(ZGFileChooserUI.this.getFileChooser().getCurrentDirectory());
                        FavoritesAction.rebuildMenu(FavoritesAction.this);
                    }

                }
            };
            this.menuItemFolders = new Hashtable();
            File[] favorites = FavoritesManager.getInstance().getUserFavorites();
            File[] sharedFavorites = FavoritesManager.getInstance().getCommonFavorites();
            // User favorites come first, then a separator if both lists exist, then shared
            // favorites. The placeholder item appears only when both lists are null; it has no
            // listener and so does nothing when clicked.
            if (favorites != null) {
                for(int i = 0; i < favorites.length; ++i) {
                    JMenuItem item = new JMenuItem(favorites[i].getName());
                    item.addActionListener(this.menuListener);
                    item.setFont(FontSettings.defaultFont);
                    this.popupMenu.add(item);
                    this.menuItemFolders.put(item, favorites[i]);
                }
            } else if (sharedFavorites == null) {
                JMenuItem item = new JMenuItem(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.noFavoritesSpecified"));
                item.setFont(FontSettings.defaultFont);
                this.popupMenu.add(item);
            }

            if (sharedFavorites != null) {
                if (favorites != null) {
                    this.popupMenu.addSeparator();
                }

                for(int i = 0; i < sharedFavorites.length; ++i) {
                    JMenuItem item = new JMenuItem(sharedFavorites[i].getName());
                    item.addActionListener(this.menuListener);
                    item.setFont(FontSettings.defaultFont);
                    this.popupMenu.add(item);
                    this.menuItemFolders.put(item, sharedFavorites[i]);
                }
            }

            // The add item is always last and maps to a marker string; clicking it adds the
            // current directory through FavoritesManager.
            this.popupMenu.addSeparator();
            JMenuItem addItem = new JMenuItem(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.addToFavorites"));
            addItem.addActionListener(this.menuListener);
            addItem.setFont(FontSettings.defaultFont);
            this.popupMenu.add(addItem);
            this.menuItemFolders.put(addItem, "ADD_FOLDER_TO_FAVORITES");
        }

        public static void rebuildMenu(FavoritesAction favoritesAction) {
            favoritesAction.buildMenu();
        }
    }

    /**
     * The home folder is worked out once when the action is made. On Win32 the
     * lax.nl.env.USERPROFILE system property is tried, then user.home, then "/", and a bare drive
     * such as "D:" becomes "D:\". When ZGUtil.MACOS is set it is "/". Elsewhere it is user.home,
     * or "/" if that is missing.
     */
    protected class GoHomeAction extends AbstractAction {
        public File homeDirectory;

        public GoHomeAction() {
            super();
            this.homeDirectory = null;
            String path = null;

            if (ZGUtil.WIN32) {
                path = System.getProperty("lax.nl.env.USERPROFILE");

                if (path == null) {
                    path = System.getProperty("user.home");
                    if (path == null) {
                        path = "/";
                    }
                }

                if (path.endsWith(":")) {
                    path = path + "\\";
                }
            } else if (ZGUtil.MACOS) {
                path = "/";
            } else {
                path = System.getProperty("user.home");
            }

            if (path != null) {
                this.homeDirectory = new File(path);
            } else {
                this.homeDirectory = new File("/");
            }

        }

        public void actionPerformed(ActionEvent actionEvent) {
            ZGFileChooserUI.this.getFileChooser().setCurrentDirectory(this.homeDirectory);
        }
    }

    protected class GoForwardAction extends AbstractAction {
        public GoForwardAction() {
        }

        /**
         * Flags are set before the directory changes so updateUIComponentsForDirectoryChange
         * pushes the current folder on the back stack and keeps the remaining forward entries; an
         * empty stack does nothing.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            if (!getForwardStack(ZGFileChooserUI.this).empty()) {
                setRecordBackHistory(ZGFileChooserUI.this, true);
                setRecordForwardHistory(ZGFileChooserUI.this, false);
                setClearForwardHistory(ZGFileChooserUI.this, false);
                ZGFileChooserUI.this.getFileChooser().setCurrentDirectory((File)getForwardStack(ZGFileChooserUI.this).pop());
            }
        }
    }

    protected class GoBackAction extends AbstractAction {
        public GoBackAction() {
        }

        /**
         * Back navigation must not push onto the back stack and must record the folder being left
         * on the forward stack; clearForwardHistory is left true, but forward entries are cleared
         * only when a back push happens, so they survive here.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            if (!getBackStack(ZGFileChooserUI.this).empty()) {
                setRecordBackHistory(ZGFileChooserUI.this, false);
                setRecordForwardHistory(ZGFileChooserUI.this, true);
                ZGFileChooserUI.this.getFileChooser().setCurrentDirectory((File)getBackStack(ZGFileChooserUI.this).pop());
            }
        }
    }

    protected class OpenFolderAction extends AbstractAction {
        public JList list;

        public OpenFolderAction(JList list) {
            super();
            this.list = list;
        }

        /**
         * Uses the lowest selected index, so with several rows selected the topmost one is opened.
         * Entries the chooser does not treat as traversable are ignored, and the list selection is
         * cleared before the directory change.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            if (this.list == null) {
                return;
            }

            int selectedIndex = getFileList(ZGFileChooserUI.this).getMinSelectionIndex();
            if (selectedIndex >= 0) {
                File folder = (File)getFileList(ZGFileChooserUI.this).getModel().getElementAt(selectedIndex);
                if (ZGFileChooserUI.this.getFileChooser().isTraversable(folder)) {
                    if (isMacLookAndFeel() && folder.getParent() == null) {
                        ZGFileChooserUI.this.getFileChooser().setCurrentDirectory(new File("/Volumes"));
                    }

                    getFileList(ZGFileChooserUI.this).clearSelection();
                    ZGFileChooserUI.this.getFileChooser().setCurrentDirectory(folder);
                }
            }

        }
    }

    /**
     * The text field starts with the bundle's default folder name, and OK stays enabled only while
     * the text is not blank. Pressing Enter in the field sets dialogDismissedWithReturn and closes
     * the dialog, so that path counts as OK as well as a last-pressed button value of 1.
     */
    protected class NewFolderAction extends AbstractAction {
        public boolean dialogDismissedWithReturn = false;

        public NewFolderAction() {
        }

        public void setDialogDismissedWithReturn(boolean dismissedWithReturn) {
            this.dialogDismissedWithReturn = dismissedWithReturn;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            JZGFileChooser fileChooser = (JZGFileChooser)ZGFileChooserUI.this.getFileChooser();
            final MessageDialog dialog = new MessageDialog(fileChooser.getDialog(), IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.createNewFolder"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.enterFolderName"), 3, true);
            dialog.setCancelButtonVisible(true);
            final InputField folderNameField = new InputField();
            folderNameField.setText(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.newFolder"));
            folderNameField.addTextActionListener(new TextActionListener() {
                public void textActionPerformed(TextActionEvent event) {
                    dialog.setOkButtonEnabled(!folderNameField.getText().trim().equals(""));
                }
            });
            folderNameField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    NewFolderAction.this.setDialogDismissedWithReturn(true);
                    dialog.setVisible(false);
                    dialog.dispose();
                }
            });
            Container contentArea = dialog.getContentArea();
            contentArea.removeAll();
            contentArea.add(folderNameField);
            dialog.addWindowListener(new WindowAdapter() {
                // When the dialog opens, focus goes to the name field and the whole default name
                // is selected so typing replaces it.
                public void windowOpened(WindowEvent windowEvent) {
                    folderNameField.requestFocus();
                    folderNameField.selectAll();
                    folderNameField.requestFocus();
                }
            });
            dialog.setResizable(true);
            dialog.pack();
            dialog.getContentPane().invalidate();
            dialog.invalidate();
            dialog.validate();
            dialog.setResizable(false);
            // The flag is cleared before the modal dialog blocks, so only an Enter pressed during
            // this showing counts.
            this.dialogDismissedWithReturn = false;
            dialog.setVisible(true);
            if (this.dialogDismissedWithReturn || dialog.getLastButtonPressed() == 1) {
                File folder = new File(fileChooser.getCurrentDirectory(), folderNameField.getText());
                // If the name already exists an error is shown and the action runs again, showing
                // a fresh dialog; this repeats until the user cancels or picks an unused name.
                if (folder.exists()) {
                    IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.folderNameAlreadyExistsSt"));
                    statement.setVariable("#FOLDER_NAME#", folderNameField.getText());
                    MessageDialog errorDialog = new MessageDialog(fileChooser.getDialog(), IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.unableToCreateDesiredFolder"), statement.toString(), 1, true);
                    errorDialog.setVisible(true);
                    this.actionPerformed(actionEvent);
                } else {
                    // The result of mkdirs is checked by testing that the folder now exists as a
                    // directory; on success the chooser moves into it and rescans.
                    folder.mkdirs();
                    if (folder.exists() && folder.isDirectory()) {
                        fileChooser.setCurrentDirectory(folder);
                        fileChooser.rescanCurrentDirectory();
                    } else {
                        IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.folderNamePermSt"));
                        statement.setVariable("#FOLDER_NAME#", folderNameField.getText());
                        MessageDialog errorDialog = new MessageDialog(fileChooser.getDialog(), IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.unableToCreateDesiredFolder"), statement.toString(), 1, true);
                        errorDialog.setVisible(true);
                    }
                }
            }

        }
    }

    protected class GoAction extends AbstractAction {
        public GoAction() {
        }

        /**
         * Takes the location combo's selected item as the path; goToPath beeps if it is not an
         * existing directory.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            ZGFileChooserUI.invokeGoToPath(ZGFileChooserUI.this, (String)getLocationComboBox(ZGFileChooserUI.this).getSelectedItem());
        }
    }

    /**
     * Starts ignoring events and is switched on only inside the folder combo's setSelectedIndex
     * override, so only user picks from the list change the chooser's directory.
     */
    protected class DirectoryComboBoxAction extends AbstractAction {
        public boolean ignoreEvents = true;

        public DirectoryComboBoxAction() {
            super("DirectoryComboBoxAction");
        }

        public void actionPerformed(ActionEvent actionEvent) {
            if (!this.ignoreEvents) {
                ZGFileChooserUI.this.getFileChooser().setCurrentDirectory((File)getDirectoryComboBox(ZGFileChooserUI.this).getSelectedItem());
            }

        }

        public void setIgnoreEvents(boolean ignore) {
            this.ignoreEvents = ignore;
        }
    }

    /**
     * Prefers the entry highlighted in the popup list, handed over by the location renderer, and
     * falls back to the combo's selected item. Its guard is raised while recent paths load and
     * while this class updates the combo itself.
     */
    protected class LocationComboBoxAction extends AbstractAction {
        private boolean ignoreEvents = false;
        private JList list = null;

        public LocationComboBoxAction() {
            super("LocationComboBoxAction");
        }

        public void setList(JList listBox) {
            this.list = listBox;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            if (!this.ignoreEvents) {
                String path = null;

                if (this.list != null) {
                    path = (String)this.list.getSelectedValue();
                }

                if (path == null) {
                    path = (String)getLocationComboBox(ZGFileChooserUI.this).getSelectedItem();
                }

                ZGFileChooserUI.invokeGoToPath(ZGFileChooserUI.this, path);
            }

        }

        public void setIgnoreEvents(boolean ignore) {
            this.ignoreEvents = ignore;
        }
    }

    /**
     * Keeps the chooser's choosable filters as its contents while the chooser holds the selection.
     * Events fired with indexes -1, -1 ask views to redraw the whole list.
     */
    protected class FilterComboBoxModel extends AbstractListModel implements ComboBoxModel, PropertyChangeListener {
        public FileFilter[] filters;

        public FilterComboBoxModel() {
            this.filters = ZGFileChooserUI.this.getFileChooser().getChoosableFileFilters();
        }

        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            String propertyName = propertyChangeEvent.getPropertyName();
            if (propertyName == "ChoosableFileFilterChangedProperty") {
                this.filters = (FileFilter[])((FileFilter[])propertyChangeEvent.getNewValue());
                this.fireContentsChanged(this, -1, -1);
            } else if (propertyName == "fileFilterChanged") {
                this.fireContentsChanged(this, -1, -1);
            }

        }

        /**
         * Selecting an item sets it as the chooser's filter; a null selection is ignored.
         */
        public void setSelectedItem(Object object) {
            if (object != null) {
                ZGFileChooserUI.this.getFileChooser().setFileFilter((FileFilter)object);
                this.fireContentsChanged(this, -1, -1);
            }
        }

        /**
         * Matches by identity. If the current filter is not among the choosable ones it is added,
         * which makes JFileChooser fire ChoosableFileFilterChangedProperty and refreshes this
         * model's array through propertyChange.
         */
        public Object getSelectedItem() {
            FileFilter fileFilter = ZGFileChooserUI.this.getFileChooser().getFileFilter();
            boolean found = false;

            if (fileFilter != null) {
                for(int i = 0; i < this.filters.length; ++i) {
                    if (this.filters[i] == fileFilter) {
                        found = true;
                    }
                }

                if (!found) {
                    ZGFileChooserUI.this.getFileChooser().addChoosableFileFilter(fileFilter);
                }
            }

            return ZGFileChooserUI.this.getFileChooser().getFileFilter();
        }

        public int getSize() {
            return this.filters != null ? this.filters.length : 0;
        }

        /**
         * An index past the end returns the chooser's current filter rather than throwing.
         */
        public Object getElementAt(int index) {
            if (index > this.getSize() - 1) {
                return ZGFileChooserUI.this.getFileChooser().getFileFilter();
            } else {
                return this.filters != null ? this.filters[index] : null;
            }
        }
    }

    /**
     * Shows each filter's description instead of its toString; a null value keeps the default
     * text.
     */
    public class FilterComboBoxRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            FileFilter filter = (FileFilter)value;
            if (filter != null) {
                this.setText(filter.getDescription());
            }

            return this;
        }
    }

    /**
     * Items are the probed Windows drives, then the file-system roots, then the ancestors of the
     * current directory inserted after the nearest listed ancestor. parentIndex and insertedCount
     * mark that inserted run so the next directory change can remove it first.
     */
    protected class DirectoryComboBoxModel extends AbstractListModel implements ComboBoxModel {
        public Vector items;
        public int parentIndex;
        public int insertedCount;
        public File selectedDirectory;

        public DirectoryComboBoxModel() {
            this.items = new Vector();
            this.parentIndex = -1;
            this.insertedCount = 0;
            this.selectedDirectory = null;
            File[] files = ZGFileChooserUI.getWindowsDrives();

            int i;
            for(i = 0; i < files.length; ++i) {
                this.items.addElement(files[i]);
            }

            files = ZGFileChooserUI.this.getFileChooser().getFileSystemView().getRoots();

            for(i = 0; i < files.length; ++i) {
                this.items.addElement(files[i]);
            }

            File currentDirectory = ZGFileChooserUI.this.getFileChooser().getCurrentDirectory();
            if (currentDirectory != null) {
                this.addPathItems(currentDirectory);
            }

        }

        /**
         * Removes insertedCount entries directly after parentIndex. For [/, /a, /a/b] with
         * parentIndex 0 and count 2, index 1 is removed twice, leaving [/]. All three markers are
         * then reset.
         */
        private void removeInsertedItems() {
            if (this.parentIndex >= 0) {
                for(int i = this.parentIndex; i < this.parentIndex + this.insertedCount; ++i) {
                    this.items.removeElementAt(this.parentIndex + 1);
                }
            }

            this.parentIndex = -1;
            this.insertedCount = 0;
            this.selectedDirectory = null;
        }

        /**
         * Works on the canonical path, and an IOException stops further changes. Walking up from
         * /a/b with items [/] collects /a/b and then /a, ends at "/", sets parentIndex to 0, and
         * inserts each entry at index 1, so the list becomes [/, /a, /a/b] with insertedCount 2
         * and /a/b selected.
         */
        private void addPathItems(File file) {
            if (file == null) {
                return;
            }

            if (this.selectedDirectory != null) {
                this.removeInsertedItems();
            }

            File canonicalFile = null;

            try {
                canonicalFile = ZGFileChooserUI.this.getFileChooser().getFileSystemView().createFileObject(file.getCanonicalPath());
            } catch (IOException e) {
                return;
            }

            File directory = canonicalFile;
            Vector missingParents = new Vector(10);

            // The walk stops at a root or at a path PathUtil.isUncPath accepts, so network share
            // paths are not split further.
            while(directory.getParent() != null && !PathUtil.isUncPath(directory)) {
                if (this.items.contains(directory)) {
                    this.parentIndex = this.items.indexOf(directory);
                } else {
                    missingParents.addElement(directory);
                }

                directory = ZGFileChooserUI.this.getFileChooser().getFileSystemView().createFileObject(directory.getParent());
            }

            this.insertedCount = missingParents.size();
            if (this.parentIndex < 0 && this.items.contains(directory)) {
                this.parentIndex = this.items.indexOf(directory);
            }

            for(int i = 0; i < missingParents.size(); ++i) {
                this.items.insertElementAt(missingParents.elementAt(i), this.parentIndex + 1);
            }

            this.setSelectedItem(canonicalFile);
        }

        public void setSelectedItem(Object object) {
            this.selectedDirectory = (File)object;
            this.fireContentsChanged(this, -1, -1);
        }

        public Object getSelectedItem() {
            return this.selectedDirectory;
        }

        public int getSize() {
            return this.items.size();
        }

        public Object getElementAt(int index) {
            return this.items.elementAt(index);
        }

        /**
         * Widened to public so code outside the model can ask for a full refresh.
         */
        public void fireContentsChanged(Object source, int index0, int index1) {
            super.fireContentsChanged(source, index0, index1);
        }

        public static void addPath(DirectoryComboBoxModel directoryComboBoxModel, File file) {
            directoryComboBoxModel.addPathItems(file);
        }
    }

    /**
     * Shifts the wrapped icon right by 10 pixels per indent level and widens it by the same
     * amount, so indent 2 adds 20 pixels. The wrapped icon must be set before the icon is painted
     * or measured.
     */
    class IndentIcon implements Icon {
        public Icon icon;
        public int indent;

        public IndentIcon() {
            this.icon = null;
            this.indent = 0;
        }

        public void paintIcon(Component component, Graphics graphics, int x, int y) {
            this.icon.paintIcon(component, graphics, x + this.indent * 10, y);
        }

        public int getIconWidth() {
            return this.icon.getIconWidth() + this.indent * 10;
        }

        public int getIconHeight() {
            return this.icon.getIconHeight();
        }
    }

    /**
     * One IndentIcon is shared by every cell; this works because each render call sets its icon
     * and indent just before the cell is painted.
     */
    class DirectoryComboBoxRenderer extends DefaultListCellRenderer {
        public IndentIcon indentIcon;

        public DirectoryComboBoxRenderer() {
            this.indentIcon = new IndentIcon();
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            File file = (File)value;
            if (file == null) {
                this.setText("");
                return this;
            }

            String name = ZGFileChooserUI.this.getFileChooser().getName(file);
            String parent = file.getParent();
            if (parent == null) {
                parent = "";
            }

            // Under the Mac look and feel, entries without a parent show either the bundle's
            // computer label for the pseudo-root or the startup volume name.
            if (isMacLookAndFeel() && parent.trim().equals("")) {
                if (file instanceof ZGFakeFile) {
                    this.setText(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.computer"));
                } else {
                    this.setText(ZGUtil.getMacOSXStartupVolumeName());
                }
            } else {
                this.setText(name);
            }

            // Depth counts ancestors, so C:\a\b is indented by 2 levels, or 20 pixels. It is
            // computed only off the Mac look and feel and only for popup rows (index not -1), so
            // the closed combo shows its item without indent.
            int depth = 0;
            if (!isMacLookAndFeel() && index != -1) {
                for(File ancestor = file; ancestor.getParent() != null; ++depth) {
                    ancestor = ZGFileChooserUI.this.getFileChooser().getFileSystemView().createFileObject(ancestor.getParent());
                }
            }

            Icon icon;
            if (isMacLookAndFeel() && file.isDirectory() && (parent.trim().equals("") || parent.trim().equalsIgnoreCase("/Volumes"))) {
                if (file instanceof ZGFakeFile) {
                    icon = getComputerIcon();
                } else {
                    icon = ZGFileChooserUI.this.getFileChooser().getIcon(file);
                }
            } else {
                icon = ZGFileChooserUI.this.getFileChooser().getIcon(file);
            }

            this.indentIcon.icon = icon;
            this.indentIcon.indent = depth;
            this.setIcon(this.indentIcon);
            return this;
        }
    }

    /**
     * Passes false for the focus flag so list cells never draw a focus border. A Mac root whose
     * chooser name is "/" is shown with the startup volume name.
     */
    protected class FileRenderer extends DefaultListCellRenderer {
        public FileRenderer() {
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, false);
            File file = (File)value;
            String name = ZGFileChooserUI.this.getFileChooser().getName(file);
            if (isMacLookAndFeel() && file.isDirectory() && file.getParent() == null && "/".equals(name)) {
                this.setText(ZGUtil.getMacOSXStartupVolumeName());
            } else {
                this.setText(name);
            }

            this.setIcon(ZGFileChooserUI.this.getFileChooser().getIcon(file));
            return this;
        }
    }

    // Pseudo root standing for the whole computer on Mac OS X; lists the startup disk and the mounted volumes.
    class ZGFakeFile extends File {
        /**
         * Display name returned by getName and used in getPath; the underlying File path is always
         * "/".
         */
        public String name = "";

        public ZGFakeFile(String string) {
            super("/");
            this.name = string;
        }

        /**
         * The path "//" plus the name keeps this entry's path apart from the real "/", while
         * toString, the canonical path and the absolute path all give "/".
         */
        public String getPath() {
            return "//" + this.name;
        }

        public String getCanonicalPath() {
            return "/";
        }

        public String getAbsolutePath() {
            return "/";
        }

        public String toString() {
            return super.getPath();
        }

        public String getName() {
            return this.name;
        }

        /**
         * Always reports an existing directory with no parent, so the chooser can open it and the
         * up action stops here.
         */
        public boolean isDirectory() {
            return true;
        }

        public boolean isFile() {
            return false;
        }

        public boolean exists() {
            return true;
        }

        public String getParent() {
            return null;
        }

        /**
         * Lists the startup disk as "/" followed by each entry of /Volumes as an absolute path, so
         * [A, B] in /Volumes gives ["/", "/Volumes/A", "/Volumes/B"]; outside the Mac look and
         * feel it returns null.
         */
        public String[] list() {
            if (ZGFileChooserUI.isMacLookAndFeel()) {
                File volumesDirectory = new File("/Volumes");
                String[] volumes = volumesDirectory.list();
                String[] entries = new String[volumes.length + 1];
                entries[0] = "/";

                for(int i = 0; i < volumes.length; ++i) {
                    entries[i + 1] = "/Volumes/" + volumes[i];
                }

                return entries;
            } else {
                return null;
            }
        }
    }
}
