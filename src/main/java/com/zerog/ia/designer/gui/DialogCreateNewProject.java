/*
 * Shows a modal dialog that collects a project file name, a target directory and a template
 * choice. It then either reports that no template was chosen or loads the chosen template into a
 * new Installer. promptUser builds the dialog and blocks in setVisible until the dialog ends,
 * after which the caller reads getUserResponse, getScriptFile and getInstaller. Button clicks
 * reach actionPerformed, which calls the browse, cancel or create handler; these share the name
 * field, path combo, subfolder check box and the response, file and installer fields. Cancel, a
 * window close, or any create attempt that passes validation ends the dialog, while validation
 * failures and a declined overwrite leave it open.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.registry.UUID;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import unnamed.FileChooserUtil;
import unnamed.TemplateProjectLoader;
import unnamed.NoTemplate;
import unnamed.EditionFlags;
import unnamed.FontSettings;
import unnamed.GridBagContainer;
import unnamed.MessageDialog;
import unnamed.DesignerButton;
import unnamed.PathComboBox;
import unnamed.WaitDialog;
import unnamed.FileNameField;
import unnamed.DebugLog;

public class DialogCreateNewProject extends JDialog implements ActionListener, WindowListener, GridBagContainer
{
    /**
     * Values stored in userResponse. NONE stays until a button or a window close sets another
     * value; DEFAULT means a create with NoTemplate selected, so no Installer is built.
     */
    public static final int USER_RESPONSE_NONE = 0;
    public static final int USER_RESPONSE_OK = 1;
    public static final int USER_RESPONSE_CANCEL = 2;
    public static final int USER_RESPONSE_CLOSED = 3;
    public static final int USER_RESPONSE_ERROR = 4;
    public static final int USER_RESPONSE_DEFAULT = 5;
    /**
     * Dialog height in pixels: 200 unless edition check 20 or 25 holds, in which case it is 400.
     * initComponents also uses it to centre the dialog vertically.
     */
    private static final int dialogHeight = !EditionFlags.isEdition(20) && !EditionFlags.isEdition(25) ? 200 : 400;

    private ChooseTemplateComponent templateChooser;
    private DesignerButton cancelButton;
    private DesignerButton okButton;
    /**
     * One of the USER_RESPONSE_* values, read by callers once the modal dialog has returned.
     */
    private int userResponse;
    /**
     * Stays null until the browse handler or a create attempt that passes the empty-field checks
     * sets it; it then holds the full path of the project file.
     */
    private File scriptFile;
    private Frame parentFrame;
    private JLabel pathLabel;
    private FileNameField nameField;
    private JLabel nameLabel;
    private PathComboBox pathCombo;
    private DesignerButton browseButton;
    /**
     * Set only when a template is loaded, so it stays null for DEFAULT, CANCEL, CLOSED and ERROR
     * responses.
     */
    private Installer installer;
    private JCheckBox subfolderCheckBox;
    private JFileChooser fileChooser = new JFileChooser();

    /**
     * Constructor
     * Do all initialization.
     */
    public DialogCreateNewProject() {
        // With no parent, parentFrame stays null, so initComponents skips centring and the create
        // handler passes a null frame to the wait dialog and the template loader.
        super((Frame)null, getDialogTitle());
        getContentPane().setLayout(new GridBagLayout());
        this.templateChooser = new ChooseTemplateComponent();
        this.userResponse = USER_RESPONSE_NONE;
        this.scriptFile = null;
        initComponents();
        layoutComponents();
        addListeners();
        // Modal, so setVisible(true) blocks the caller until dispose or a window close hides the
        // dialog.
        setModal(true);
    }

    private static String getDialogTitle() {
        return IAResourceBundle.getValue("Designer.Wizard.WNewOpenProj.title");
    }

    /**
     * The parent frame is kept for centring and is passed on as the owner of the template-loading
     * dialog and task.
     */
    public DialogCreateNewProject(Frame parent) {
        super(parent, getDialogTitle());

        getContentPane().setLayout(new GridBagLayout());
        this.userResponse = USER_RESPONSE_NONE;
        this.scriptFile = null;

        this.parentFrame = parent;
        
        initComponents();
        layoutComponents();
        addListeners();
        setModal(true);
    }

    private void initComponents() {
        setSize(460, dialogHeight);
        
        if (parentFrame != null) {
            Point framePoint = parentFrame.getLocation();
            Dimension frameSize = parentFrame.getSize();
            // Centres the 460-pixel-wide dialog on the parent. For example, a parent at (100,50)
            // of size 800x600 with height 200 gives x = 100+400-230 = 270 and y = 50+300-100 =
            // 250.
            setLocation ((int)(framePoint.getX() + frameSize.getWidth()/2.0) - 230,
                         (int)(framePoint.getY() + frameSize.getHeight()/2.0) - dialogHeight/2);

        }

        this.templateChooser = new ChooseTemplateComponent();
        this.nameLabel = new JLabel(IAResourceBundle.getValue("Designer.Gui.DialogCreateNewProject.projectFileName"));
        this.pathLabel = new JLabel(IAResourceBundle.getValue("Designer.Customizer.ProjectFilePath"));
        this.pathCombo = new PathComboBox();
        this.nameField = new FileNameField();
	// Sets the characters the name field refuses for the current platform; if none of the three
	// platform flags is set, no restriction is applied.
	if ( ZGUtil.WIN32 )
	{
            nameField.setInvalidCharacters("\\/:*?\"<>|");
	}
	else if ( ZGUtil.UNIX )
	{
            nameField.setInvalidCharacters("/");
	}
	else if ( ZGUtil.MACOSX )
	{
            nameField.setInvalidCharacters("/:");
	}
        this.browseButton = new DesignerButton("...");
        this.okButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
        this.cancelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));

	this.okButton.setEnabled(true);

        // The default name is computed against the same default directory that becomes the combo's
        // first entry, so the suggested file does not yet exist there.
        nameField.setText(defaultProjectName());

        // The default directory is always the first entry; the remembered paths are added after
        // it.
        pathCombo.addItem(getNewProjectDefaultDirectory());
        pathCombo.setEditable(true);

        // Reads the keys recent.0 through recent.9, so at most ten extra paths are added; unset
        // keys and paths that no longer exist on disk are skipped.
        for (int j = 0; j <= 9; j++) {
            String recentPath = Preferences.getPreferences().getStringProperty("designer.addfiles.dialog.recent." + j, null);
            if (recentPath != null) {
              if (new File(recentPath).exists()) {
                pathCombo.addItem(recentPath);
              }
            }
          }

        browseButton.setFont(FontSettings.panelLabelFont);
        subfolderCheckBox = new JCheckBox(IAResourceBundle.getValue("Designer.Customizer.createSubfolder"));
        subfolderCheckBox.setSelected(true);

        fileChooser.setDialogTitle(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.saveProjectAs"));
        FileChooserUtil.addFileFilter(IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.iaProjectFiles"), true, fileChooser,
                     new String[] { ".iap_xml", ".iap" });
        // Selects the filter at index 1 of the chooser's list, so the call above must leave at
        // least two filters there, or this throws ArrayIndexOutOfBoundsException.
        fileChooser.setFileFilter(fileChooser.getChoosableFileFilters()[1]);
    }

    private void layoutComponents()
    {
	// The border title switches between a create-project label and a choose-template label,
	// depending on edition check 15.
	String titleKey = EditionFlags.isEdition(15) ? "Designer.Gui.DialogCreateNewProject.createProject" : "Designer.Gui.DialogCreateNewProject.chooseTemplate";
	String title = " " + IAResourceBundle.getValue(titleKey) + " ";
	TitledBorder tb = BorderFactory.createTitledBorder(title);
	templateChooser.setBorder(tb);
	
	templateChooser.add(nameLabel, 0, 2, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), GridBagConstraints.WEST, 0.0, 0.0);
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the name field fills the rest of
        // row 2.
        templateChooser.add(nameField, 1, 2, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), GridBagConstraints.WEST, 1, 0.0);

	templateChooser.add(pathLabel, 0, 3, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), GridBagConstraints.WEST, 0.0, 0.0);
        // A gridwidth of -1 is GridBagConstraints.RELATIVE, so the combo stretches up to the last
        // cell, which is left free for the browse button.
        templateChooser.add(pathCombo, 1, 3, -1, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), GridBagConstraints.WEST, 1, 0.0);
        templateChooser.add(browseButton, 2, 3, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), GridBagConstraints.EAST, 0.0, 0.0);

	// Fill 1 is GridBagConstraints.BOTH. The weighty of 7.0 gives the template panel, which spans
	// rows 0 and 1, most of the spare height; the check box sits in row 2 and the buttons in row
	// 3.
	add(templateChooser, 0, 0, GridBagConstraints.REMAINDER, 2, 1, new Insets(5, 5, 5, 5), GridBagConstraints.NORTHWEST, 1, 7.0);

	add(subfolderCheckBox, 0, 2, GridBagConstraints.REMAINDER, 1, 1, new Insets(5, 5, 5, 5), GridBagConstraints.NORTHWEST, 1, 0.0);

        // Cancel takes all the spare width with weightx 1 and is anchored east, which pushes both
        // buttons to the right with OK in the last column.
        add(cancelButton, 0, 3, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), GridBagConstraints.EAST, 1, 0.0);
        add(okButton, 1, 3, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), GridBagConstraints.EAST, 0.0, 0.0);
    }

    private void addListeners()
    {
	if (DebugLog.isEnabled())
	{
	    System.out.println("DialogCreateNewProject::setListeners()- setting up user listeners");
	}

	// The subfolder check box gets a listener too, but actionPerformed takes no action for it; its
	// state is only read when OK is pressed.
	browseButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        subfolderCheckBox.addActionListener(this);
	addWindowListener(this);
    }

    public int getUserResponse()
    {
	return userResponse;
    }

    public File getScriptFile()
    {
	return scriptFile;
    }

    /**
     * Finds the first n, starting at 1, for which neither the file My_Product_n.iap_xml nor the
     * folder My_Product_n exists in the default directory. For example, if My_Product_1.iap_xml
     * exists and the folder My_Product_2 exists, it returns My_Product_3.iap_xml. It returns only
     * the file name, without the directory.
     */
    private String defaultProjectName()
    {
        String defaultBase = "My_Product";
        String defaultSuffix = "_1";
        int counter = 1;

        String suffix = ".iap_xml";
        String defaultDir = getNewProjectDefaultDirectory();
        File defaultFile = new File(defaultDir + File.separator + defaultBase + defaultSuffix + suffix);
        while (defaultFile.exists() || new File(defaultDir + File.separator + defaultBase + "_" + counter).exists())
        {
            counter++;
            defaultSuffix = "_" + counter;
            defaultFile = new File(defaultDir + File.separator + defaultBase + defaultSuffix + suffix);
        }
        return defaultFile.getName();
    }


    /**
     * Browse handler: opens a save chooser seeded from the current name and path, then writes the
     * chosen name and folder back into the dialog's fields. Every branch sets finished, so the
     * loop runs once. Nothing is created on disk here.
     */
    private void doSaveAs2()
    {
	if (DebugLog.isEnabled())
	{
	    System.out.println("DialogCreateNewProject::doSaveAs()- prompting user for new project name");
	}

	File file;
        boolean finished = false;
	while (!finished)
	{
	    fileChooser.setSelectedFile(new File(nameField.getText()));
	    fileChooser.setCurrentDirectory(new File(pathCombo.getSelectedPath()));

	    int j;
	    // Cancelling the chooser leaves the name field, the path combo and scriptFile unchanged.
	    if ((j = fileChooser.showSaveDialog(this)) == JFileChooser.CANCEL_OPTION)
	    {
		if (DebugLog.isEnabled())
		{
		    System.out.println("DialogCreatenewProject::doSaveAs()- user hit cancel");
		}
		finished = true;
                j = USER_RESPONSE_NONE;
		break;
	    }

	    if (fileChooser.getSelectedFile().getName() != null)
	    {
		if (DebugLog.isEnabled())
		{
		    System.out.println("DialogCreatenewProject::doSaveAs()- user selected dir= '" + fileChooser.getSelectedFile().getParent() + "'");
		    System.out.println("DialogCreatenewProject::doSaveAs()- user selected file='" + fileChooser.getSelectedFile().getName() + "'");
		}
		file = new File(fileChooser.getSelectedFile().getParent());
		String s = fileChooser.getSelectedFile().getName();
		// Forces the project extension. For example, "app" becomes "app.iap_xml", and "app.iap"
		// becomes "app.iap.iap_xml".
		if (!s.endsWith(".iap_xml"))
		{
		    s = s + ".iap_xml";
		}
                
                scriptFile = new File(file.getAbsolutePath() + File.separator + s);
		
		if (DebugLog.isEnabled())
		{
		    System.out.println("DialogCreatenewProject::doSaveAs()- scriptFile='" + scriptFile + "'");
		}
                // Copying the choice back into the fields matters because the create handler reads
                // only these fields, not scriptFile.
                nameField.setText(scriptFile.getName());
                if (scriptFile.getParent() != null) {
                    pathCombo.addItem(scriptFile.getParent());
                }
                pathCombo.setSelectedPath(scriptFile.getParent());
                finished = true;
		okButton.setEnabled(true);
	    }
	    else
	    {
		if (DebugLog.isEnabled())
		{
		    System.out.println("DialogCreatenewProject::doSaveAs()- window closed, no input");
		}
                finished = true;
                j = USER_RESPONSE_CLOSED;
		break;
	    }
	}
    }

    private void doCancel()
    {
	if (DebugLog.isEnabled())
	{
	    System.out.println("DialogCreateNewProject::doCreateProject()- cancelling");
	}
	userResponse = USER_RESPONSE_CANCEL;
	dispose();	
    }

    /**
     * Create handler: validates the fields, optionally makes a subfolder, asks before replacing an
     * existing file, then either marks the default response or loads the selected template. The
     * early returns happen before the try block, so the dialog stays open for the user to correct
     * the input.
     */
    private void doCreateProject2()
    {
	// Reads the editor text rather than the selected item, so a path typed into the combo is used.
	String filePathString = pathCombo.getEditor().getItem().toString();
        String fileNameString = nameField.getText();
        File newProjectDirectory = null;

        IAStatement message1 = null;
        IAStatement message2 = null;

        // First check to ensure user hasn't left either the path or name empty
        if (filePathString.isEmpty()) {
            new MessageDialog(this,
                              IAResourceBundle.getValue("Designer.Customizer.iaDesigner"),
                              IAResourceBundle.getValue("Designer.Customizer.path"),
                              IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.filePathEmpty"),
                              1, true).setVisible(true);
            return;
        }
        if (fileNameString.isEmpty()) {
            new MessageDialog(this,
                              IAResourceBundle.getValue("Designer.Customizer.iaDesigner"),
                              IAResourceBundle.getValue("Designer.Customizer.name"),
                              IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.fileNameEmpty"),
                              1, true).setVisible(true);
            return;
        }

        // Add the .iap_xml to the end of the filename if its not already there
        if (!fileNameString.endsWith(".iap_xml")) {
            fileNameString = fileNameString + ".iap_xml";
        }

        // Build File object of the new Project's directory
        File parentProjectDirectory = new File(filePathString + File.separator + fileNameString.substring(0, fileNameString.lastIndexOf('.')));

        // If the user wants to create a new subfolder, handle that case.
        if (subfolderCheckBox.isSelected()) {
            // mkdirs returns false both when the folder already exists and when creation fails, so
            // exists() is checked to choose the message. An existing folder is therefore rejected,
            // not reused.
            if(!parentProjectDirectory.mkdirs()) {
                if (parentProjectDirectory.exists())
                {
                    //There's already a folder with this name
                    new MessageDialog(this,
                                      IAResourceBundle.getValue("Designer.Customizer.iaDesigner"),
                                      IAResourceBundle.getValue("Designer.Customizer.path"),
                                      IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.badFolderAlreadyExists"),
                                      1, true).setVisible(true);
                }
                else
                {
                    //Do not have write permissions to create this folder
                    new MessageDialog(this,
                                      IAResourceBundle.getValue("Designer.Customizer.iaDesigner"),
                                      IAResourceBundle.getValue("Designer.Customizer.path"),
                                      IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.badFolderNoPerm"),
                                      1, true).setVisible(true);
                }
                return;
            }
            else {
                newProjectDirectory = parentProjectDirectory;
                // The project file is then placed inside the new subfolder, not in the typed path.
                filePathString = newProjectDirectory.toString();
            }
        }
        else {
            // Without the subfolder option, the typed path itself is the project directory; it is
            // not created here.
            newProjectDirectory = new File(filePathString);
        }

        // Check to ensure the file doesn't already exist
        scriptFile = new File(filePathString + File.separator + fileNameString);
        if (scriptFile.exists()) {
            message1 = new IAStatement(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.fileAlreadyExists"));
            message2 = new IAStatement(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.fileAlreadyExistsInDir"));
            message1.setVariable("#FILENAME#", fileNameString);
            message2.setVariable("#FILENAME#", fileNameString);
            message2.setVariable("#DIRECTORY#", filePathString.toString());
            MessageDialog overwriteDialog = new MessageDialog(this,
                                      IAResourceBundle.getValue("Designer.Customizer.iaDesigner"),
                                      message1.toString(),
                                      message2.toString() +
                                      IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.qShouldIAReplaceExistingFile"),
                                      0, true);
            overwriteDialog.setCancelButtonVisible(true);
            overwriteDialog.setVisible(true);
            // Button code 2 returns, keeping the dialog open, although scriptFile already holds
            // the path that was refused.
            if (overwriteDialog.getLastButtonPressed() == 2)
            {
                return;
            }
        }

	if (DebugLog.isEnabled())
	{
	    System.out.println("DialogCreateNewProject::doCreateProject()- creating new project");
	}

	try
	{
	    // The NoTemplate choice builds nothing: it only reports DEFAULT and leaves installer null.
	    if ((Object) templateChooser.getSelectedTemplate() instanceof NoTemplate)
	    {
		userResponse = USER_RESPONSE_DEFAULT;
	    }
	    else
	    {
		final WaitDialog loadingDialog = new WaitDialog(parentFrame, IAResourceBundle.getValue("Designer.Customizer.loadingTemplate"), IAResourceBundle.getValue("Designer.Customizer.pleaseWaitLoadingTemplate"), 0);
		final TemplateProjectLoader installTask = new TemplateProjectLoader(templateChooser.getSelectedTemplate().getTemplateFile(), newProjectDirectory, fileNameString);
		installTask.setParentFrame(parentFrame);
                // Load the template in the background; close the wait dialog once it has been shown
                new Thread() {
                    public void run()
                    {
                        installTask.run();
                        // Polls every 100 ms until the wait dialog is visible, so dispose cannot
                        // run before show and leave the wait dialog open.
                        while (!loadingDialog.isVisible())
                        {
                            try
                            {
                                sleep(100);
                            }
                            catch (Exception e1)
                            {
                        
                            }
                        }
                        loadingDialog.dispose();
                    }
                }.start();
                loadingDialog.show();
                userResponse = USER_RESPONSE_OK;
                installer = installTask.getInstaller();
		// Each project made from a template gets a freshly generated upgrade code.
		installer.getInstallerInfoData().setUpgradeCode(UUID.generate());
	    }
	}
	catch (Exception e2)
	{
	    // Any exception raised while loading the template or reading the installer changes the
	    // response to ERROR.
	    System.err.println("DialogCreateNewProject::doCreateProject()- Exception: " + e2.getClass().getName() + ": " + e2.getMessage());
	    userResponse = USER_RESPONSE_ERROR;
	}
	finally
	{
	    // Runs on every path through the try block, so the DEFAULT, OK and ERROR responses all end
	    // the dialog.
	    dispose();
	}
    }

    /**
     * Dispatches by event source; events from any other source, such as the subfolder check box,
     * are ignored.
     */
    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == browseButton)
	{
	    doSaveAs2();
	}
	else if (e.getSource() == cancelButton)
	{
	    doCancel();
	}
	else if (e.getSource() == okButton)
	{
	    doCreateProject2();
	}
    }

    /**
     * Only records CLOSED here; the dialog's own close handling hides it, which ends the modal
     * wait in promptUser.
     */
    public void windowClosing(WindowEvent e)
    {
	if (DebugLog.isEnabled())
	{
	    System.out.println("DialogCreateNewProject::windowClosing()- ");
	}
	userResponse = USER_RESPONSE_CLOSED;
    }

    public void windowClosed(WindowEvent e)
    {
	if (DebugLog.isEnabled())
	{
	    System.out.println("DialogCreateNewProject::windowClosed()- ");
	}
    }

    public void windowOpened(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}

    /**
     * Builds the dialog and blocks in setVisible until it ends; the returned object then carries
     * the response, the script file and the installer.
     */
    public static DialogCreateNewProject promptUser(Frame parent)
    {
	DialogCreateNewProject choosePathDialog = new DialogCreateNewProject(parent);

	if (DebugLog.isEnabled())
	{
	    System.out.println("DialogCreateNewProject::promptUser()- prompting for user input");
	}

	choosePathDialog.setVisible(true);

	if (DebugLog.isEnabled())
	{
	    System.out.println("DialogCreateNewProject::promptUser()- got user input, returning");
	}

	return choosePathDialog;
    }

    /**
     * A convenience method for adding this component to the component hierarchy.
     * Call this instead of add(Component).
     *
     * @param comp the component to be laid out
     * @param x the cell to start this component in on the x axis
     * @param y the cell to start this component in on the y axis
     * @param w the number of cells this component spans on the x axis
     * @param h the number of cells this component spans on the y axis
     * @param fill how to size the compoent if it is smaller than its display area
     * @param insets the external padding of the component
     * @param anchor where to place the component if it is smaller than its display area
     * @param wx the weight of the component in the x direction
     * @param wy the weight of the component in the y direction
     */
    public void add(Component comp, int x, int y, int w, int h,
		    int fill, Insets insets, int anchor, double wx, double wy)
    {
	// The shared constraints object is reused for every component, so all nine fields are
	// overwritten on each call to avoid carrying settings over from the previous component.
	constraints.gridx = x;
	constraints.gridy = y;
	constraints.gridwidth = w;
	constraints.gridheight = h;
	constraints.fill = fill;
	constraints.insets = insets;
	constraints.anchor = anchor;
	constraints.weightx = wx;
	constraints.weighty = wy;
	getContentPane().add(comp, constraints);
    }

    public Installer getInstaller()
    {
	return installer;
    }
    
    /**
     * Builds the default projects folder path from user.home plus a fixed folder name. Other code
     * in this class uses it to seed the combo, the default name and the path for the default
     * directory.
     */
    public static String getNewProjectDefaultDirectory()
    {
	String userHome = System.getProperty("user.home");
	if (ZGUtil.WIN32)
	{
	    // On Windows the projects folder is placed at the root of the user home's drive
	    File userHomeFile = new File(userHome);
	    File rootNoTrailingFiles = userHomeFile;
	    // On Windows, walks up from the home directory to the top of its drive. For example,
	    // C:\Users\me becomes C:\, so projects go at the drive root.
	    while (rootNoTrailingFiles.getParent() != null)
	    {
		rootNoTrailingFiles = rootNoTrailingFiles.getParentFile();
	    }
	    userHome = rootNoTrailingFiles.toString();
	}
	return ZGUtil.removeDoubleSlashes(userHome + ZGUtil.FILE_SEPARATOR + "InstallAnywhere" + " " + "2017" + " " + "Projects");
    }
}
