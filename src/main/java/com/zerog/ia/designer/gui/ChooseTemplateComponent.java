package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.FileChooserUtil;
import unnamed.MergeModuleTemplate;
import unnamed.NoTemplate;
import unnamed.ProjectTemplate;
import unnamed.TemplateFinder;
import unnamed.FeatureFlags;
import unnamed.FontSettings;
import unnamed.MirebexGraphicsUtil;
import unnamed.MessageDialog;
import unnamed.DesignerButton;
import unnamed.GridPanel;
import unnamed.DebugLog;

/**
 * Sets up a pane used to display and select a Project Template.
 */ 
public class ChooseTemplateComponent extends GridPanel implements ListSelectionListener, MouseListener, ActionListener {
  private JList templateList;
  private Vector templates;
  private List templateListeners;
  private List mouseListeners;
  private JButton otherTemplateButton;
  /**
   * NoTemplate always sorts ahead of every other template, and the rest sort by name. Values that
   * are not ProjectTemplates compare as equal.
   */
  private static final Comparator templateComparator = new Comparator() {
    public int compare(Object object1, Object object2) {
      if (!(object1 instanceof ProjectTemplate) || !(object2 instanceof ProjectTemplate)) {
        return 0;
      }
      ProjectTemplate t1 = (ProjectTemplate) object1;
      ProjectTemplate t2 = (ProjectTemplate) object2;
      if (t1 instanceof NoTemplate) {
        return -1;
      }
      else if (t2 instanceof NoTemplate) {
        return 1;
      }
      else {
        return t1.getName().compareTo(t2.getName());
      }
    }
  };

  /**
   * NoTemplate is added before initLayout so the list starts with it even while the rest load. The
   * list stays disabled until loading and sorting are done.
   */
  public ChooseTemplateComponent() {
    templates = new Vector();
    templates.add(new NoTemplate());
    templateListeners = new LinkedList();
    mouseListeners = new LinkedList();
    initLayout();
    templates.addAll(new TemplateFinder().findTemplates());
    DebugLog.log("finished getting templates");
    java.util.Collections.sort(templates, templateComparator);
    // After the sort, index 0 is the NoTemplate entry. No listener has been added yet, so later
    // listeners get no event for this first selection and should call getSelectedTemplate.
    templateList.setSelectedIndex(0);
    templateList.setEnabled(true);
  }

  /**
   * Sets up components and layout.
   */
  private void initLayout() {
    templateList = new JList();
    templateList.setListData(templates);
    templateList.setEnabled(false);
    templateList.setCellRenderer(new TemplateListCellRenderer());
    JScrollPane scrollPane = new JScrollPane(templateList);
    otherTemplateButton = new DesignerButton(IAResourceBundle.getValue("Designer.Wizard.WNewOpenProj.otherTemplate"));
    add(scrollPane, 0, 0, 0, 1, 1, new Insets(5, 5, 5, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    add(otherTemplateButton, 1, 1, 0, 1, 0, new Insets(5, 5, 5, 5), GridBagConstraints.EAST, 0.0, 0.0);
    templateList.addListSelectionListener(this);
    templateList.addMouseListener(this);
    otherTemplateButton.addActionListener(this);
    otherTemplateButton.setFont(FontSettings.panelLabelFont);
    //The list and the other-template button are only shown when this flag is set.
    if (!FeatureFlags.hasFlags(FeatureFlags.flagBit48)){
      scrollPane.setVisible(false);
      otherTemplateButton.setVisible(false);
    }
  }

  /**
   * Returns the component listing possible Project Templates.
   * @return the component listing possible Project Templates.
   */
  public Component getListComponent() {
    return templateList;
  }

  /**
   * Returns the JButton used to browse to a Project Template not listed in the JList.
   * @return the JButton used to browse to a Project Template not listed in the JList.
   */ 
  public JButton getButtonComponent() {
    return otherTemplateButton;
  }

  /**
   * Adds the specified ListSelectionListener to this component. This will be called only by
   * the enclosing class and will pass on selection notications from the JList.
   * @see javax.swing.JList#addListSelectionListener
   * @param listener the listener to add.
   */
  public void addListSelectionListener(ListSelectionListener listener) {
    // Forwarding in valueChanged holds the same lock, so an add can't happen while listeners are
    // being notified.
    synchronized (templateListeners) {
      this.templateListeners.add(listener);
    }
  }

  /**
   * Adds the specified MouseListener to this component. This will be called only by
   * the enclosing class and will pass on mouse notications from the JList.
   * @see javax.swing.JList#addMouseListener
   * @param listener the listener to add.
   */
  @Override
  public void addMouseListener(MouseListener listener) {
    // This overrides Component.addMouseListener, so listeners are not registered with AWT on this
    // panel. They only get events forwarded from the JList.
    synchronized (mouseListeners) {
      this.mouseListeners.add(listener);
    }
  }

  /**
   * Returns the Project Template currently selected from the JList.
   * If no template is selected, returns null.
   * @return the Project Template currently selected from the JList. If no template is selected, returns null.
   */
  public ProjectTemplate getSelectedTemplate() {
    // Returns null when nothing is selected.
    return (ProjectTemplate) templateList.getSelectedValue();
  }

  /**
   * Fires a ListSelectionEvent to listeners added with addListSelectionListener method.
   * @see javax.swing.event.ListSelectionEvent
   * @see javax.swing.event.ListSelectionListener
   * @param event the event to be forwarded.
   */
  public void valueChanged(ListSelectionEvent event) {
    synchronized (templateListeners) {
      Iterator templateIter = templateListeners.iterator();
      while (templateIter.hasNext()) {
        ListSelectionListener listener = (ListSelectionListener) templateIter.next();
        // A fresh event is built for each listener with this component as source. The index range
        // and adjusting flag pass through unchanged.
        listener.valueChanged(new ListSelectionEvent(this, event.getFirstIndex(), event.getLastIndex(), event.getValueIsAdjusting()));
      }
    }
  }

  /**
   * Fires a MouseEvent to listeners added with the addMouseListener method.
   * @param event the event to be forwarded.
   * @param eventCode the type of mouse event this is: 0 clicked, 1 pressed, 2 released, 3 entered or 4 exited.
   */
  private void fireMouseEvent(MouseEvent event, int eventCode) {
    synchronized (mouseListeners) {
      Iterator listIter = mouseListeners.iterator();
      while (listIter.hasNext()) {
        MouseListener listener = (MouseListener) listIter.next();
        // Only the source changes. X and Y stay in the JList's coordinates, not this panel's.
        MouseEvent forward = new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(),
            event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger());
        // Any eventCode outside 0..4 forwards nothing.
        switch (eventCode) {
          case 0:
            listener.mouseClicked(forward);
            break;
          case 1:
            listener.mousePressed(forward);
            break;
          case 2:
            listener.mouseReleased(forward);
            break;

          case 3:
            listener.mouseEntered(forward);
            break;

          case 4:
            listener.mouseExited(forward);
            break;
        }
      }
    }
  }

  /**
   * Fires a MouseEvent to listeners added with addMouseListener method.
   * @param event the event to be forwarded.
   * @see java.awt.event.MouseEvent
   * @see java.awt.event.MouseListener
   * @see com.zerog.ia.designer.gui.ChooseTemplateComponent#addMouseListener
   */
  public void mouseClicked(MouseEvent event) {
    fireMouseEvent(event, 0);
  }

  /**
   * Fires a MouseEvent to listeners added with addMouseListener method.
   * @param event the event to be forwarded.
   * @see java.awt.event.MouseEvent
   * @see java.awt.event.MouseListener
   * @see com.zerog.ia.designer.gui.ChooseTemplateComponent#addMouseListener
   */
  public void mousePressed(MouseEvent event) {
    fireMouseEvent(event, 1);
  }

  /**
   * Fires a MouseEvent to listeners added with addMouseListener method.
   * @param event the event to be forwarded.
   * @see java.awt.event.MouseEvent
   * @see java.awt.event.MouseListener
   * @see com.zerog.ia.designer.gui.ChooseTemplateComponent#addMouseListener
   */
  public void mouseReleased(MouseEvent event) {
    fireMouseEvent(event, 2);
  }

  /**
   * Fires a MouseEvent to listeners added with addMouseListener method.
   * @param event the event to be forwarded.
   * @see java.awt.event.MouseEvent
   * @see java.awt.event.MouseListener
   * @see com.zerog.ia.designer.gui.ChooseTemplateComponent#addMouseListener
   */
  public void mouseEntered(MouseEvent event) {
    fireMouseEvent(event, 3);
  }

  /**
   * Fires a MouseEvent to listeners added with addMouseListener method.
   * @param event the event to be forwarded.
   * @see java.awt.event.MouseEvent
   * @see java.awt.event.MouseListener
   * @see com.zerog.ia.designer.gui.ChooseTemplateComponent#addMouseListener
   */
  public void mouseExited(MouseEvent event) {
    fireMouseEvent(event, 4);
  }

  /**
   * Popup a dialog to browse to a template other than one of the defaults.
   */
  private void promptForOtherTemplate() {
    boolean showChooser = true;
    System.out.println("prompting for other template");
    // Reopens the chooser until a valid, writable module is loaded or the user cancels. An
    // approved file that does not exist also reopens it.
    while (showChooser) {
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogTitle(IAResourceBundle.getValue("Designer.Gui.DialogCreateNewProject.chooseTemplate"));
      FileChooserUtil.addFileFilter(IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.iaMergeModules"), true, chooser, new String[]{".iam.zip"});
      // Picks the second choosable filter. With the accept-all filter first, that is the
      // merge-module filter added just above.
      chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);
      int returnVal = chooser.showOpenDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        if (chooser.getSelectedFile() != null && chooser.getSelectedFile().exists() && chooser.getSelectedFile().getName() != null) {
          // open the selected merge module as a template
          MergeModuleTemplate moduleChooser = new MergeModuleTemplate(chooser.getSelectedFile().getParent() + File.separator + chooser.getSelectedFile().getName());
          // An invalid module reopens the chooser with no message to the user.
          if (!moduleChooser.isValid()) {
            System.err.println("user selected invalid template");
            showChooser = true;
          }
          else if (moduleChooser.isReadOnly()) {
            System.err.println("selected merge module is read-only");
            new MessageDialog(IAResourceBundle.getValue("Designer.Gui.ChooseTemplateComponenet.readOnlyModule"), IAResourceBundle.getValue("Designer.Gui.ChooseTemplateComponenet.pleaseSelectReadable")).show();
            showChooser = true;
          } else {
            moduleChooser.load();
            // The new module is appended after the sorted entries and is not re-sorted. Passing
            // true scrolls the list to it.
            templates.add(moduleChooser);
            templateList.setListData(templates);
            templateList.setSelectedValue(moduleChooser, true);
            showChooser = false;
          }
        }
      } else { // cancel
        showChooser = false;
      }
    }
  }

  /**
   * Ensures that <code>promptForOtherTemplate()</code> method is called when
   * the OtherTemplate button is invoked.
   */
  public void actionPerformed(ActionEvent actionEvent) {
    if (actionEvent.getSource() == otherTemplateButton) {
      promptForOtherTemplate();
    }
  }


  /**
   * Returns the ImageIcon to be used for the specified Template
   * based on its name.
   */
  public ImageIcon getImageForProjectTemplate(String templateName) {
    // Names must match exactly and templateName must be non-null. For example, "Console Project
    // Template" loads .../templateIcons/Console.png, and any other name, including a chosen merge
    // module, gets Other.png.
    String pathToImage = "";
    String imageName = ".png";
    if (templateName.equals("Basic Project Template")) {
      imageName = "Basic" + imageName;
    } else if (templateName.equals("Console Project Template")) {
      imageName = "Console" + imageName;
    } else if (templateName.equals("Sample Dependency Template")) {
      imageName = "Sample" + imageName;
    } else if (templateName.equals("Typical Project Template")) {
      imageName = "Typical" + imageName;
    } else if (templateName.equals("Quick Install Template")) {
      imageName = "Quick" + imageName;
    } else {
      imageName = "Other" + imageName;
    }
    pathToImage = "com/zerog/ia/designer/images/templateIcons/" + imageName;
    return new ImageIcon(MirebexGraphicsUtil.loadImage(pathToImage));
  }

  /**
   * The DefaultListCellRenderer used to render the icons next to the
   * templates.
   */
  class TemplateListCellRenderer extends DefaultListCellRenderer {
    public TemplateListCellRenderer() {
      super();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // The super call resets colors, icon and selection look on each call, so the red text and
      // the icons do not carry over to other rows.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (!(value instanceof ProjectTemplate)) {
        setText("object is not a template");
        setForeground(Color.red);
      } else {
        ProjectTemplate template = (ProjectTemplate) value;
        setText(template.getName());
        setIcon(getImageForProjectTemplate(template.getName()));
      }
      return this;
    }
  }
}
