/*
 * Swing panel for building named rule expressions that are stored in the ManageExpressions
 * singleton. Each expression holds rules, a boolean text such as "R1 && R2", and a name. Button
 * clicks go through actionPerformed to create, load, delete, add or remove rules, validate or
 * clear. The rule table, the expression field, the scratch workingPiece and currentExpression are
 * kept in step on each edit, and FileExtensions gets a cascade update after each change.
 * setObject2 must run before any rule edit because it creates workingPiece; refreshState and
 * setButtonStates switch the seven buttons on or off.
 */
package unnamed;

import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.customizers.RNone;
import com.zerog.ia.designer.customizers.RNotSupported;
import com.zerog.ia.designer.customizers.RuleDashboard;
import com.zerog.ia.designer.customizers.TInstallTree;
import com.zerog.ia.designer.customizers.TInstaller;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.gui.DialogAddRules;
import com.zerog.ia.designer.manageexpressions.Expression;
import com.zerog.ia.designer.manageexpressions.ManageExpressions;
import com.zerog.ia.designer.manageexpressions.fileextension.FileExtensions;
import com.zerog.ia.designer.util.DesignerClassProvider;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.rules.RunningModeChk;
import com.zerog.ia.installer.rules.operators.RuleEvaluationUtility;
import com.zerog.ia.installer.rules.operators.RuleValidationException;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ExpressionRulesPanel
  extends GridPanel
  implements ActionListener, ListSelectionListener, TextActionListener, TableModelListener
{
  private final String expressionPrefix = "Expression_";
  /**
   * Card container that shows either the editor (rulePanel) or RNotSupported; the card names set
   * here must match the names that setObject2 shows.
   */
  private PlainPanel rulePanelHolder;
  private GridPanel rulePanel;
  private CardLayout ruleLayout;
  /**
   * Card container for the selected rule's dashboard; "NoRule" shows when no row is selected, and
   * other cards are keyed by rule class name.
   */
  private PlainPanel dashboardHolder;
  private PlainPanel buttonPanel;
  private GridPanel namePanel;
  private MirebexButton addRuleButton;
  private MirebexButton removeRuleButton;
  private MirebexButton validateButton;
  private MirebexButton clearButton;
  private MirebexButton newExpressionButton;
  private MirebexButton loadExpressionButton;
  private MirebexButton deleteExpressionButton;
  private CardLayout dashboardLayout;
  private JComponent customizer;
  /**
   * Set only when the customizer is a TaskCustomizer, so every repaint of it is guarded by a null
   * check.
   */
  private Container treeContainer;
  private InstallPiece installPiece;
  /**
   * Scratch InstallPiece of the edited object's class that holds the current rules and expression
   * text for validation. It is built once in setObject2 and cleared only by reset.
   */
  private InstallPiece workingPiece = null;
  private ManageExpressions expressionManager = null;

  private MirebexLabel nameLabel = null;
  private InputField nameField = null;
  private MirebexLabel validationLabel;

  private RuleExpressionField expressionField;
  private JTable ruleTable;
  private JScrollPane tableScroll;
  private ListSelectionModel selectionModel;
  /**
   * Expression being edited; null until newExpression or loadExpression, and again after a delete
   * or reset.
   */
  private Expression currentExpression = null;

  /**
   * Last accepted name; textActionPerformed restores it when a typed name duplicates another
   * expression's name.
   */
  private String previousExpressionName = "";
  /**
   * Base text of the validation label; validation status is appended to it in parentheses.
   */
  private String defaultValidationText = IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.ruleExpressionLabel");

  public ExpressionRulesPanel(JComponent customizer)
  {
    // The order matters: initComponents creates the table, fields and buttons that
    // layoutComponents places and addListeners registers on.
    this.customizer = customizer;
    this.expressionManager = ManageExpressions.getInstance();
    if ((customizer instanceof TaskCustomizer))
    {
      this.treeContainer = ((TaskCustomizer)customizer).getTree();
    }
    initComponents();
    layoutComponents();
    addListeners();
    PanelRefresher.refresh(this);
  }

  private void initComponents() {
    setForeground(InstallerColors.getTextColor());
    setBackground(this.customizer.getBackground());
    setFont(FontSettings.regularFont);

    this.rulePanelHolder = new PlainPanel();
    this.rulePanel = new GridPanel()
    {
    };

    this.ruleLayout = new CardLayout();
    this.rulePanelHolder.setLayout(this.ruleLayout);
    // These names are the same literals that setObject2 passes to ruleLayout.show.
    this.rulePanelHolder.add("NotSupported", new RNotSupported());
    this.rulePanelHolder.add("RulePanel", this.rulePanel);
    this.ruleLayout.show(this.rulePanelHolder, "RulePanel");

    createDashboardHolder();
    this.dashboardHolder.add("NoRule", new RNone());
    this.dashboardLayout.show(this.dashboardHolder, "NoRule");

    this.buttonPanel = createButtonPanel();
    this.namePanel = createExpressionPanel();

    // Load is enabled only when the manager already holds expressions; with none, only New is
    // enabled.
    if (this.expressionManager.getAllExpressions().size() > 0)
    {
      setButtonStates(new boolean[] { true, true, false, false, false, false, false });
    }
    else
    {
      setButtonStates(new boolean[] { true, false, false, false, false, false, false });
    }
  }

  private void layoutComponents()
  {
    int x = 0;

    int y = 2;

    // The name and table panel sits in column 0 of row 0 and the button column in column 1; the
    // dashboard goes below them.
    this.rulePanel.add(this.namePanel, x++, 0, 1, 1, 2, new Insets(0, 1, 0, 5), 18, 1.0D, 0.0D);
    this.rulePanel.add(this.buttonPanel, x++, 0, 1, 1, 3, new Insets(0, 3, 0, 3), 22, 0.0D, 0.0D);

    this.rulePanel.add(this.dashboardHolder, 0, y++, 0, 0, 1, new Insets(2, 1, 0, 1), 10, 1.0D, 1.0D);

    add(this.rulePanelHolder, 0, 0, 0, 1, 1, new Insets(0, 0, 0, 0), 10, 1.0D, 1.0D);
  }

  private void addListeners()
  {
    // Only the row selection model is listened to, so valueChanged can tell its events apart by
    // source.
    this.selectionModel = this.ruleTable.getSelectionModel();
    this.selectionModel.addListSelectionListener(this);
    this.addRuleButton.addActionListener(this);
    this.removeRuleButton.addActionListener(this);
    this.validateButton.addActionListener(this);
    this.expressionField.addTextListener(this);
    this.clearButton.addActionListener(this);
    // Edits of the ID column come back through tableChanged, which renames the rule in the
    // expression text.
    this.ruleTable.getModel().addTableModelListener(this);
    this.nameField.addTextActionListener(this);
    this.newExpressionButton.addActionListener(this);
    this.loadExpressionButton.addActionListener(this);
    this.deleteExpressionButton.addActionListener(this);

    // Selecting the whole name on focus lets a typed name replace the generated "Expression_<id>"
    // name.
    this.nameField.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        nameField.selectAll();
      }
    });
  }

  private PlainPanel createButtonPanel()
  {
    PlainPanel buttonPanel = new PlainPanel();

    this.newExpressionButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.newExpressionButton"));
    this.loadExpressionButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.loadExpressionButton"));
    this.deleteExpressionButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.deleteExpressionButton"));
    this.addRuleButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.addRuleButton"));
    this.removeRuleButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.removeRuleButton"));
    this.validateButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.validateRuleExpressionButton"));
    this.clearButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.clearRuleExpressionButton"));

    // One column of seven rows with a 6 px vertical gap. The display order differs from the index
    // order used by setButtonStates, so Delete (flag 6) is the third button shown.
    buttonPanel.setLayout(new GridLayout(7, 1, 0, 6));
    buttonPanel.setFont(FontSettings.defaultFont);
    buttonPanel.add(this.newExpressionButton);
    buttonPanel.add(this.loadExpressionButton);
    buttonPanel.add(this.deleteExpressionButton);
    buttonPanel.add(this.addRuleButton);
    buttonPanel.add(this.removeRuleButton);
    buttonPanel.add(this.validateButton);
    buttonPanel.add(this.clearButton);

    return buttonPanel;
  }

  private GridPanel createExpressionPanel()
  {
    GridPanel expressionPanel = new GridPanel();
    expressionPanel.setBackground(DesignerColorPalette.getDesignerColorThree());

    this.nameLabel = new MirebexLabel(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.expressionNameLabel"));
    this.nameField = new InputField();
    // Stays disabled until an expression is created or loaded, so name events always have a
    // currentExpression.
    this.nameField.setEnabled(false);

    this.validationLabel = new MirebexLabel(this.defaultValidationText);
    this.expressionField = new RuleExpressionField(1, 1);

    createRuleTable();

    int i = 0;

    expressionPanel.add(this.nameLabel, 0, i, -1, 1, -1, new Insets(0, 0, 4, 10), 21, 0.0D, 0.0D);

    expressionPanel.add(this.nameField, 1, i, 0, 1, 2, new Insets(0, 0, 4, 0), 21, 1.0D, 0.0D);

    i++;

    expressionPanel.add(this.validationLabel, 0, i, 0, 1, 2, new Insets(0, 0, 4, 0), 21, 1.0D, 0.0D);

    i++;

    expressionPanel.add(this.expressionField, 0, i, 0, 1, 2, new Insets(0, 0, 4, 0), 21, 1.0D, 0.0D);

    i++;

    expressionPanel.add(this.tableScroll, 0, i, 0, 4, 1, new Insets(0, 0, 0, 0), 25, 1.0D, 1.0D);

    return expressionPanel;
  }

  private void createDashboardHolder() {
    this.dashboardHolder = new PlainPanel();

    this.dashboardLayout = new CardLayout();
    this.dashboardHolder.setLayout(this.dashboardLayout);
  }

  private void createRuleTable()
  {
    // Column 0 of each row holds the Rule object and column 1 its ID string, as the insertRow
    // calls build them.
    RuleTableModel tableModel = new RuleTableModel(0, 2);

    this.ruleTable = new JTable(tableModel)
    {
      public boolean isCellEditable(int row, int column)
      {
        // Only the ID column can be edited; the Rule column is display only.
        return column == 1;
      }
    };

    this.ruleTable.setColumnSelectionAllowed(false);
    this.ruleTable.setRowSelectionAllowed(true);
    // 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedRow names the only selected rule.
    this.ruleTable.setSelectionMode(0);
    this.ruleTable.setDefaultRenderer(Object.class, new RuleTableModel.Renderer());
    this.ruleTable.getColumnModel().getSelectionModel().setSelectionMode(0);

    this.ruleTable.setPreferredScrollableViewportSize(new Dimension(500, 100));

    this.tableScroll = new JScrollPane(this.ruleTable);

    this.tableScroll.getViewport().setBackground(Color.white);
    // 20 is ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED.
    this.tableScroll.setVerticalScrollBarPolicy(20);
  }

  public void refreshState()
  {
    // Delete is enabled only when currentExpression is registered in the manager; an unsaved new
    // expression allows New and Add Rule only.
    if (this.expressionManager.getAllExpressions().size() > 0)
    {
      setButtonStates(new boolean[] { true, true, false, false, false, false, false });
      if (this.currentExpression != null)
      {
        if (this.expressionManager.isExpressionExist(this.currentExpression))
        {
          setButtonStates(new boolean[] { true, true, true, false, false, false, true });
        }
        else
        {
          setButtonStates(new boolean[] { true, true, true, false, false, false, false });
        }
      }
    }
    else
    {
      setButtonStates(new boolean[] { true, false, false, false, false, false, false });
      if (this.currentExpression != null)
      {
        setButtonStates(new boolean[] { true, false, true, false, false, false, false });
      }
    }

    // Selecting row 0 fires the selection listener. If the table has rows, showSelectedDashboard
    // then enables all seven buttons, overriding the states chosen above.
    selectRow(0);
    showSelectedDashboard();
  }

  private void showAddDialog(int mode)
  {
    DialogAddRules r = null;

    // The customizer's grandparent decides the rule list. Inside a TInstaller or TInstallTree,
    // RunningModeChk.class is passed to the provider's lookup; elsewhere the full rule class list
    // is offered.
    if (!((this.customizer.getParent().getParent() instanceof TInstaller)) && !((this.customizer.getParent().getParent() instanceof TInstallTree)))
    {
      r = new DialogAddRules(MirebexGraphicsUtil.getFrameAncestor(this), IAResourceBundle.getValue("Designer.Customizer.RulesContainer.chooseRuleOrExpression"), DesignerClassProvider.getInstance().getRuleClassesVector(), this.installPiece);
    }
    else
    {
      r = new DialogAddRules(MirebexGraphicsUtil.getFrameAncestor(this), IAResourceBundle.getValue("Designer.Customizer.RulesContainer.chooseRuleOrExpression"), DesignerClassProvider.getInstance().getRuleClassesVector(RunningModeChk.class), this.installPiece);
    }

    // Mode 0 is Add Rule, with the expression tab disabled; mode 1 is Load Expression, with the
    // rule tab disabled. Any other mode only builds the dialog.
    switch (mode)
    {
    case 0:
      r.disableExpressionTab();
      r.setVisible(true);
      if (r.getAccepted())
      {
        // These states are set before the rule is added; addRuleByClassName then replaces them
        // with its own set when the add succeeds.
        setButtonStates(new boolean[] { true, true, false, false, false, false, true });
        String selectedRule = r.getDynamic();
        if (selectedRule != null)
          addRuleByClassName(selectedRule);
        // Registers the expression with the manager, and any rule missing from it, after the
        // dialog is accepted.
        saveExpression();
      }
      break;
    case 1:
      r.disableRuleTab();
      r.setVisible(true);
      if (r.getAccepted())
      {
        // Resets any error colour left on the name field by a rejected duplicate name.
        this.nameField.setForeground(InstallerColors.getTextColor());
        Expression selectedExpression = r.getSelectedExpression();
        if (selectedExpression != null)
          loadExpression(selectedExpression);
        saveExpression();
      }
      break;
    }

    if (this.treeContainer != null)
    {
      this.treeContainer.repaint();
    }
  }

  public void addRuleByClassName(String className)
  {
    try
    {
      // The rule is instantiated by reflection, so the class needs an accessible no-argument
      // constructor. Any failure is caught below and printed, which leaves table, text and
      // expression unchanged.
      Rule rule = (Rule)Class.forName(className).newInstance();
      rule.generateAndSetRuleId();
      String tempRuleID = rule.getRuleId();
      Vector newRow = new Vector();
      newRow.add(rule);
      newRow.add(rule.getRuleId());
      ((RuleTableModel)this.ruleTable.getModel()).insertRow(((RuleTableModel)this.ruleTable.getModel()).getRowCount(), newRow);
      // The text from before the append is handed to the cascade update below.
      String oldText = this.expressionField.getText();

      // New IDs are joined with AND. With the field at "R1" and new ID "R2" the text becomes "R1
      // && R2"; an empty field becomes just "R2".
      if (this.expressionField.getText().length() > 0)
      {
        this.expressionField.setText(this.expressionField.getText() + " && " + tempRuleID);
      }
      else {
        this.expressionField.setText(this.expressionField.getText() + tempRuleID);
      }

      this.workingPiece.addRule(rule);
      this.workingPiece.setRuleExpression(this.expressionField.getText());
      this.currentExpression.setExpression(this.expressionField.getText());

      // Reapplies the ID captured before addRule, so the rule's ID stays equal to the one written
      // into the row and the expression text.
      rule.setRuleId(tempRuleID);
      rule.setExpressionID(this.currentExpression.getExpressionID());
      rule.setManageExprComponent(true);
      ((RuleTableModel)this.ruleTable.getModel()).fireTableStructureChanged();
      ((RuleTableModel)this.ruleTable.getModel()).fireTableDataChanged();
      setButtonStates(new boolean[] { true, true, true, false, true, true, true });
      this.ruleTable.repaint();
      // Selecting the new last row fires the selection listener, which shows the new rule's
      // dashboard.
      selectLastRow();

      // The third argument is the text from before the append; 100 is the code passed for this
      // add.
      if (!FileExtensions.getInstance().doCascadeUpdateOfExpression(this.currentExpression, rule, oldText, null, null, null, 100))
      {
        System.err.println("Error while updating expression associations on Adding Rule to Expression");
      }

    }
    catch (InstantiationException ie)
    {
      ie.printStackTrace();
    }
    catch (ClassNotFoundException cnfe)
    {
      cnfe.printStackTrace();
    }
    catch (IllegalAccessException iae)
    {
      iae.printStackTrace();
    }
    catch (Throwable iae) {
      iae.printStackTrace();
    }

    repaint();
  }

  private void removeSelectedRule()
  {
    int selectedRow = this.ruleTable.getSelectedRow();
    String formattedExpression = "";
    String oldRuleExpressionValue = "";
    Rule r = null;

    if (selectedRow > -1)
    {
      // Column 0 holds the Rule object. With no row selected r stays null, and only the refresh
      // and final updates below run.
      r = (Rule)this.ruleTable.getValueAt(selectedRow, 0);
    }

    if (r != null)
    {
      this.workingPiece.removeRule(r);
      if (!this.currentExpression.removeRule(r))
      {
        System.out.println(r.getDescription() + " Failed to remove from Expression " + this.currentExpression.getExpressionName());
      }
      oldRuleExpressionValue = this.expressionField.getText();
      // Deletes every occurrence of the rule ID from the text, so operators around it are left
      // behind. For example "R1 && R2 && R3" without R3 becomes "R1 && R2 &&" after trimming.
      this.expressionField.setText(ZGUtil.replaceAll(this.expressionField.getText(), r.getRuleId(), ""));

      formattedExpression = this.expressionField.getText().trim();
      formattedExpression = FileExtensions.getInstance().formatExpressionAfterRuleDeletion(formattedExpression);

      // strip operators left dangling at either end after the rule id was removed
      while (formattedExpression.startsWith("&&") || formattedExpression.startsWith("||"))
      {
        formattedExpression = formattedExpression.substring(2).trim();
      }
      // Trailing operators are stripped repeatedly because removing one kind can expose another.
      // For example "A && !" loses the "!" to give "A &&", then the outer loop runs again and
      // leaves "A".
      while ((formattedExpression.endsWith("&&")) || (formattedExpression.endsWith("||")) || (formattedExpression.endsWith("!")))
      {
        while (formattedExpression.endsWith("&&"))
        {
          formattedExpression = formattedExpression.substring(0, formattedExpression.lastIndexOf("&&")).trim();
        }
        while (formattedExpression.endsWith("||"))
        {
          formattedExpression = formattedExpression.substring(0, formattedExpression.lastIndexOf("||")).trim();
        }
        while (formattedExpression.endsWith("!"))
        {
          formattedExpression = formattedExpression.substring(0, formattedExpression.lastIndexOf("!")).trim(); } 
      }
      this.expressionField.setText(formattedExpression.trim());

      this.workingPiece.setRuleExpression(this.expressionField.getText());
      ((RuleTableModel)this.ruleTable.getModel()).removeRow(selectedRow);
      if (this.treeContainer != null) {
        this.treeContainer.repaint();
      }

    }

    ((RuleTableModel)this.ruleTable.getModel()).fireTableStructureChanged();
    ((RuleTableModel)this.ruleTable.getModel()).fireTableDataChanged();
    // Reselects the same index, or the nearest earlier row if the last row was removed.
    selectRow(selectedRow);
    this.ruleTable.repaint();

    // Once the table is empty the text, label and working expression are reset. Validate, Clear
    // and Remove are disabled, while Add Rule and Delete stay enabled.
    if (this.ruleTable.getModel().getRowCount() == 0)
    {
      this.validationLabel.setText(this.defaultValidationText);
      this.expressionField.setText("");
      this.workingPiece.setRuleExpression("");
      setButtonStates(new boolean[] { true, true, true, false, false, false, true });
    }

    this.currentExpression.setExpression(this.expressionField.getText());

    // Passes the text from before the removal so the cascade can update what depends on the
    // expression; 101 is the code passed here.
    FileExtensions.getInstance().doCascadeUpdateOfExpression(this.currentExpression, r, oldRuleExpressionValue, null, null, null, 101);
  }

  private void validateExpression()
  {
    boolean valid = false;
    String validationMessage = "";
    try
    {
      // Validation runs on workingPiece, not on the field's text, so it relies on the earlier
      // edits having copied the text there.
      valid = RuleEvaluationUtility.validateRulesExpression(this.workingPiece, true);
    }
    catch (RuleValidationException rve)
    {
      validationMessage = rve.getMessage();
    }

    if (valid)
    {
      // A valid empty expression shows the plain label with no status suffix.
      if ("".equals(this.expressionField.getText()))
      {
        this.validationLabel.setText(this.defaultValidationText);
      }
      else
      {
        this.validationLabel.setText(this.defaultValidationText + " (" + IAResourceBundle.getValue("Designer.rules.new.container.validation.valid") + ")");
      }

      this.validationLabel.setForeground(InstallerColors.getTextColor());
    }
    else
    {
      // The exception message, if any, is shown in parentheses, and the label is coloured as an
      // error.
      this.validationLabel.setText(this.defaultValidationText + " (" + validationMessage + ")");
      this.validationLabel.setForeground(InstallerColors.getErrorColor());
    }
  }

  private void clearExpression()
  {
    this.expressionField.setText("");
    this.validationLabel.setText(this.defaultValidationText);
    this.validationLabel.setForeground(InstallerColors.getTextColor());
    // Only the field and workingPiece are cleared here; currentExpression keeps its text until the
    // next field or table event copies it.
    this.workingPiece.setRuleExpression("");
  }
  public void showSelectedDashboard() {
    // With no selection the NoRule card shows and the button states are left as they are.
    int index = this.ruleTable.getSelectedRow();

    if (index < 0)
    {
      this.dashboardLayout.show(this.dashboardHolder, "NoRule");
      return;
    }
    setButtonStates(new boolean[] { true, true, true, true, true, true, true });

    Rule rule = (Rule)this.ruleTable.getModel().getValueAt(index, 0);

    if (rule != null)
    {
      // The dashboard comes from the class provider for the rule's class. It is bound to the rule,
      // added as a card named by the class, and then shown.
      RuleDashboard dashboard = getDashboard(rule.getClass());
      dashboard.setObject(rule);

      this.dashboardHolder.add(rule.getClass().getName(), dashboard);

      PanelRefresher.refresh(this.dashboardHolder);

      this.dashboardLayout.show(this.dashboardHolder, rule.getClass().getName());
    }
    else
    {
      this.dashboardLayout.show(this.dashboardHolder, "NoRule");
    }
  }

  private RuleDashboard getDashboard(Class c)
  {
    return (RuleDashboard)DesignerClassProvider.getInstance().getCustomizer(this, c);
  }

  /**
   * Each button maps to one operation; Load and Add Rule share showAddDialog, in modes 1 and 0.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    if (source == this.newExpressionButton)
    {
      newExpression();
    }
    else if (source == this.loadExpressionButton)
    {
      showAddDialog(1);
    }
    else if (source == this.addRuleButton)
    {
      showAddDialog(0);
    }
    else if (source == this.removeRuleButton)
    {
      removeSelectedRule();
    }
    else if (source == this.validateButton)
    {
      validateExpression();
    }
    else if (source == this.clearButton)
    {
      clearExpression();
    }
    else if (source == this.deleteExpressionButton)
    {
      deleteExpression();
    }
  }

  public void valueChanged(ListSelectionEvent e) {
    if ((e.getSource()) == this.selectionModel)
    {
      showSelectedDashboard();
    }
  }

  public void textActionPerformed(TextActionEvent e)
  {
    Component source = (Component)e.getSource();
    // Field edits are ignored while no expression is current.
    if ((source == this.expressionField) && (this.currentExpression != null))
    {
      // The text from before the edit is read from workingPiece before it is overwritten, then
      // handed to the cascade with code 105.
      String savedRuleExpression = this.workingPiece.getRuleExpression();
      this.currentExpression.setExpression(this.expressionField.getText());

      this.workingPiece.setRuleExpression(this.currentExpression.getExpression());
      FileExtensions.getInstance().doCascadeUpdateOfExpression(this.currentExpression, null, savedRuleExpression, null, null, null, 105);
    }
    else if (source == this.nameField)
    {
      // A blank name changes nothing, but the extensions table is still refreshed below.
      if (this.nameField.getText().trim().length() > 0)
      {
        // The name is set first so the manager can check it against the other expressions. On a
        // duplicate it is put back to previousExpressionName and the field turns red.
        this.currentExpression.setExpressionName(this.nameField.getText().trim());
        if (this.expressionManager.hasDuplicateExpressionName(this.currentExpression))
        {
          this.nameField.setForeground(InstallerColors.getErrorColor());
          this.currentExpression.setExpressionName(this.previousExpressionName);
        }
        else
        {
          this.nameField.setForeground(InstallerColors.getTextColor());
          this.currentExpression.setExpressionName(this.nameField.getText().trim());
        }
      }
      FileExtensions.getInstance().doExtensionsTableUpdate(this.currentExpression);
    }
  }

  public void tableChanged(TableModelEvent e)
  {
    // 0 is TableModelEvent.UPDATE; row inserts and deletes are ignored.
    if (e.getType() != 0) return;

    int row = e.getFirstRow();
    int column = e.getColumn();

    // Update events for any other column skip the rename and only copy the field text into
    // currentExpression at the end.
    if (column == 1)
    {
      TableModel model = this.ruleTable.getModel();
      String oldID = null;
      String newID = null;
      Rule r = null;
      r = (Rule)model.getValueAt(row, 0);
      oldID = r.getRuleId();
      newID = (String)model.getValueAt(row, 1);
      if (newID.equals(""))
      {
        JOptionPane.showMessageDialog(this, IAResourceBundle.getValue("Designer.Customizer.RulesContainer.emptyIdMessage"));

        newID = oldID;
        model.setValueAt(newID, row, column);
      }
      // IDs may not contain the operator or bracket characters & | ! ( ), since those would change
      // how the expression reads. An offending edit is put back to the old ID.
      if ((newID.indexOf("&") > -1) || (newID.indexOf("|") > -1) || (newID.indexOf("!") > -1) || (newID.indexOf("(") > -1) || (newID.indexOf(")") > -1))
      {
        JOptionPane.showMessageDialog(this, IAResourceBundle.getValue("Designer.Customizer.RulesContainer.invalidChars"));

        newID = oldID;
        model.setValueAt(newID, row, column);
      }

      r.setRuleId(newID);
      if (this.workingPiece.getRuleExpression().length() > 0)
      {
        // Renames the ID inside the expression text; for example renaming R1 to Start turns "R1 &&
        // R2" into "Start && R2".
        this.workingPiece.setRuleExpression(ZGUtil.replaceAll(this.workingPiece.getRuleExpression(), oldID, newID, false));
        this.expressionField.setText(this.workingPiece.getRuleExpression());
      }
      // Passes the old ID so the cascade can rename references to it; 104 is the code passed here.
      FileExtensions.getInstance().doCascadeUpdateOfExpression(this.currentExpression, r, null, null, oldID, null, 104);
      this.currentExpression.setExpression(this.expressionField.getText());
    }
    this.currentExpression.setExpression(this.expressionField.getText());
  }

  public void setObject2(Object object)
  {
    // An InstallPiece without rule support shows the NotSupported card and returns before any
    // state changes.
    if ((object != null) && ((object instanceof InstallPiece)))
    {
      if (!((InstallPiece)object).supportsRules())
      {
        this.ruleLayout.show(this.rulePanelHolder, "NotSupported");
        return;
      }
    }

    this.ruleLayout.show(this.rulePanelHolder, "RulePanel");

    // A null or non-InstallPiece object falls back to a new FileAction.
    if ((object == null) || (!(object instanceof InstallPiece)))
      this.installPiece = new FileAction();
    else
      this.installPiece = ((InstallPiece)object);
    FileExtensions.getInstance().setObject(this.installPiece);
    // workingPiece is created once, from the first object's class by reflection. If that fails it
    // stays null.
    if (this.workingPiece == null)
    {
      Class ipcls = this.installPiece.getClass();
      try {
        this.workingPiece = ((InstallPiece)ipcls.newInstance());
      }
      catch (InstantiationException ie)
      {
        ie.printStackTrace();
      }
      catch (IllegalAccessException iae)
      {
        iae.printStackTrace();
      }
    }

    refreshState();
  }

  // order: new, load, add rule, remove rule, validate, clear, delete
  private void setButtonStates(boolean[] buttonStates)
  {
    // Takes at least seven flags in the order new, load, add rule, remove rule, validate, clear,
    // delete; a shorter array throws ArrayIndexOutOfBoundsException.
    this.newExpressionButton.setEnabled(buttonStates[0]);
    this.loadExpressionButton.setEnabled(buttonStates[1]);
    this.addRuleButton.setEnabled(buttonStates[2]);
    this.removeRuleButton.setEnabled(buttonStates[3]);
    this.validateButton.setEnabled(buttonStates[4]);
    this.clearButton.setEnabled(buttonStates[5]);
    this.deleteExpressionButton.setEnabled(buttonStates[6]);
  }

  private void newExpression()
  {
    this.validationLabel.setText(this.defaultValidationText);
    ((RuleTableModel)this.ruleTable.getModel()).setRowCount(0);
    this.workingPiece.getAllRules().clear();
    this.installPiece.setDirtyFlags();
    this.expressionField.setText("");
    this.nameField.setEnabled(true);
    this.currentExpression = new Expression();
    this.currentExpression.generateAndSetExpressionID();
    // The default name joins the prefix with the generated ID. The expression is not registered
    // with the manager until saveExpression runs after a rule is added.
    this.currentExpression.setExpressionName("Expression_" + this.currentExpression.getExpressionID());
    this.currentExpression.setExpression("");
    this.nameField.setText(this.currentExpression.getExpressionName());
    this.previousExpressionName = this.nameField.getText();
    // Delete stays off because the new expression is not yet registered in the manager.
    if (this.expressionManager.getAllExpressions().size() > 0)
    {
      setButtonStates(new boolean[] { true, true, true, false, false, false, false });
    }
    else
    {
      setButtonStates(new boolean[] { true, false, true, false, false, false, false });
    }
  }

  private void saveExpression()
  {
    try
    {
      // Adds each table rule missing from currentExpression and clears its container, then
      // registers the expression if the manager does not hold it yet.
      for (int i = 0; i < this.ruleTable.getRowCount(); i++)
      {
        Rule rule = (Rule)this.ruleTable.getModel().getValueAt(i, 0);

        if (rule != null)
        {
          rule.setContainer(null);
          if (!this.currentExpression.isRuleExists(rule)) {
            this.currentExpression.addRuleToExpression(rule);
          }
        }
        else
        {
          System.err.println("Null Rule, Skipping...");
        }
      }
      if (!this.expressionManager.isExpressionExist(this.currentExpression))
      {
        this.expressionManager.addExpression(this.currentExpression);
      }
    }
    catch (Exception e)
    {
    }
  }

  private void loadExpression(Expression loadExpression)
  {
    // The loaded expression is used directly, not copied, so later edits change it in place.
    this.currentExpression = loadExpression;

    ((RuleTableModel)this.ruleTable.getModel()).setRowCount(0);
    this.workingPiece.getAllRules().clear();
    this.nameField.setText(this.currentExpression.getExpressionName());
    this.nameField.setEnabled(true);
    this.previousExpressionName = this.currentExpression.getExpressionName();
    this.expressionField.setText(this.currentExpression.getExpression());
    // workingPiece receives the same Rule objects as the expression, so dashboard edits apply to
    // both.
    for (Rule r : this.currentExpression.getAllRules())
    {
      Vector newRow = new Vector();
      newRow.add(r);
      newRow.add(r.getRuleId());
      ((RuleTableModel)this.ruleTable.getModel()).insertRow(((RuleTableModel)this.ruleTable.getModel()).getRowCount(), newRow);
      this.workingPiece.addRule(r);
      r.setManageExprComponent(true);
    }
    this.workingPiece.setRuleExpression(this.expressionField.getText());

    // With rows present, selectLastRow fires the selection listener, which enables all seven
    // buttons.
    if (this.ruleTable.getModel().getRowCount() == 0)
    {
      setButtonStates(new boolean[] { true, true, true, false, false, false, true });
    }
    selectLastRow();
    // The click runs actionPerformed, which validates the loaded expression so its status shows at
    // once.
    this.validateButton.doClick();
  }

  private void deleteExpression()
  {
    String labelTitle = IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.DeleteExpressionDialog.dialogTitle");
    IAStatement dialogMessage = new IAStatement(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.DeleteExpressionDialog.dialogMessage"));

    // Fills the #exprName# placeholder in the message with the expression's name.
    dialogMessage.setVariable("#exprName#", this.currentExpression.getExpressionName());
    String labelMessage = dialogMessage.output();
    String labelInfo = IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.DeleteExpressionDialog.dialogInfo");
    String deleteButton = IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.DeleteExpressionDialog.dialogDeleteButton");

    String cancelButton = IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.DeleteExpressionDialog.dialogCancelButton");

    iStandardDialog isd = Dialogs.createStandardDialog(MirebexGraphicsUtil.getFrameAncestor(this), labelTitle, labelMessage, labelInfo, 0);

    isd.setDefaultButtonLabel(deleteButton);
    isd.setCancelButtonLabel(cancelButton);
    isd.setCancelButtonVisible(true);
    // The dialog is modal, so setVisible blocks until a button is pressed.
    isd.setModal(true);
    isd.setVisible(true);
    // Short-circuit order: the cascade runs only after the dialog returns button 1, and the
    // manager removes the expression only if the cascade returns true. If either step fails, the
    // panel is left unchanged.
    if ((isd.getLastButtonPressed() == 1) && (FileExtensions.getInstance().doCascadeUpdateOfExpression(this.currentExpression, null, null, null, null, null, 103)) && (this.expressionManager.removeExpression(this.currentExpression)))
    {
      ((RuleTableModel)this.ruleTable.getModel()).setRowCount(0);
      this.expressionField.setText("");
      this.validationLabel.setText(this.defaultValidationText);
      this.validationLabel.setForeground(InstallerColors.getTextColor());
      this.nameField.setText("");
      this.nameField.setEnabled(false);
      this.currentExpression = null;
      if (this.expressionManager.getAllExpressions().size() > 0)
      {
        setButtonStates(new boolean[] { true, true, false, false, false, false, false });
      }
      else
      {
        setButtonStates(new boolean[] { true, false, false, false, false, false, false });
      }
    }
  }

  private void selectLastRow()
  {
    // On an empty table row is -1 and nothing is selected.
    int row = this.ruleTable.getRowCount() - 1;
    if (row >= 0)
    {
      this.ruleTable.setRowSelectionInterval(row, row);
    }
  }

  // selects the given row, or the nearest existing row before it
  private void selectRow(int row)
  {
    // For example, with three rows, selectRow(5) steps down to 2. A negative row, or any row on an
    // empty table, selects nothing.
    if (this.ruleTable.getRowCount() > 0)
    {
      if ((row >= 0) && (row < this.ruleTable.getRowCount()))
        this.ruleTable.setRowSelectionInterval(row, row);
      else if (row > 0)
        selectRow(--row);
    }
  }

  public void reset()
  {
    ((RuleTableModel)this.ruleTable.getModel()).setRowCount(0);
    this.expressionField.setText("");
    this.validationLabel.setText(this.defaultValidationText);
    this.validationLabel.setForeground(InstallerColors.getTextColor());
    this.nameField.setText("");
    this.nameField.setEnabled(false);
    this.workingPiece = null;
    this.currentExpression = null;
    this.expressionManager.removeAllExpression();
  }
}
