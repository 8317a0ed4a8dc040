/*
 * Edits the rules of one install piece. A card layout shows either the rules panel or a
 * not-supported card, and setObject rebuilds the table, the expression field and the button states
 * from the piece. Adding a rule or a saved expression, removing a rule, or typing in the field
 * changes the piece through setExpression; the button paths then call setObject to reload the
 * view. Selecting a table row swaps in that rule's customizer below the table.
 */
package unnamed;

import com.zerog.ia.designer.Dashboard;
import com.zerog.ia.designer.PropertyChangeManager;
import com.zerog.ia.designer.customizers.RNone;
import com.zerog.ia.designer.customizers.RNotSupported;
import com.zerog.ia.designer.gui.DialogAddRules;
import com.zerog.ia.designer.manageexpressions.Expression;
import com.zerog.ia.designer.util.DesignerClassProvider;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.rules.operators.RuleEvaluationUtility;
import com.zerog.ia.installer.rules.operators.RuleValidationException;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The rules of the piece selected in a task's tree: its rules with their ids, its rule expression
 * (checked with Validate), the rules dialog to add a rule or a saved expression, and the customizer of
 * the selected rule. The saved expressions themselves are edited in the Manage Expressions dialog.
 */
public class RulesContainer extends GridPanel implements TextActionListener {
    /**
     * Column 0 holds the Rule object itself, drawn by its visual name, and column 1 holds its rule
     * id; getSelectedRule relies on column 0 being the Rule.
     */
    private final RuleTableModel tableModel = new RuleTableModel(0, 2);
    /**
     * Cells are never edited in place; rules change only through the buttons and the expression
     * field.
     */
    private final JTable ruleTable = new JTable(tableModel) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final InputField expressionField = new InputField();
    private final JLabel validationLabel = new JLabel(" ");
    private final DesignerButton addButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.addRuleButton"));
    private final DesignerButton removeButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.removeRuleButton"));
    private final DesignerButton validateButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.validateRuleExpressionButton"));
    private final DesignerButton expressionsButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.RulesContainer.manageExpressions"));
    private final CardLayout cards = new CardLayout();
    private final JPanel dashboardHolder = new JPanel(new BorderLayout());
    private InstallPiece piece;
    /**
     * True while setObject writes the piece's own expression into the field, so
     * textActionPerformed ignores that change.
     */
    private boolean refreshing;

    public RulesContainer() {
        // Two cards: "rules" for pieces that support rules and for no piece at all, "notSupported"
        // for every other piece.
        setLayout(cards);
        GridPanel rulesPanel = new GridPanel();
        ruleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ruleTable.setDefaultRenderer(Object.class, new RuleTableModel.Renderer());
        ruleTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                showSelectedRule();
            }
        });
        JPanel buttons = new JPanel(new GridLayout(4, 1, 0, 4));
        buttons.add(addButton);
        buttons.add(removeButton);
        buttons.add(validateButton);
        buttons.add(expressionsButton);
        JScrollPane tableScroll = new JScrollPane(ruleTable);
        tableScroll.setPreferredSize(new java.awt.Dimension(300, 90));
        rulesPanel.add(tableScroll, 0, 0, 2, 1, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), GridBagConstraints.NORTHWEST, 1.0, 0.5);
        rulesPanel.add(buttons, 2, 0, 1, 1, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), GridBagConstraints.NORTH, 0.0, 0.0);
        rulesPanel.add(new JLabel(IAResourceBundle.getValue("Designer.Customizer.TManageExpressions.ManageExpressionsContainer.ruleExpressionLabel")), 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), GridBagConstraints.WEST, 0.0, 0.0);
        rulesPanel.add(expressionField, 1, 1, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), GridBagConstraints.WEST, 1.0, 0.0);
        rulesPanel.add(validationLabel, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), GridBagConstraints.WEST, 1.0, 0.0);
        // showSelectedRule places the selected rule's customizer here.
        rulesPanel.add(dashboardHolder, 0, 3, 3, 1, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), GridBagConstraints.NORTHWEST, 1.0, 0.5);
        add(rulesPanel, "rules");
        add(new RNotSupported(), "notSupported");
        // Edits made before any piece is set are ignored by textActionPerformed.
        expressionField.addTextActionListener(this);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addRuleOrExpression();
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelectedRule();
            }
        });
        validateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                validateExpression();
            }
        });
        expressionsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                manageExpressions();
            }
        });
    }

    public void setObject(Object object) {
        // Any object that is not an InstallPiece leaves piece null, and the rules card then shows
        // an empty, mostly disabled panel.
        piece = object instanceof InstallPiece ? (InstallPiece) object : null;
        // A piece without rule support only switches to the not-supported card; the table and
        // field keep what they held.
        if (piece != null && !piece.supportsRules()) {
            cards.show(this, "notSupported");
            return;
        }
        cards.show(this, "rules");
        // Set before setText, so the document events that setText fires are not taken as a user
        // edit.
        refreshing = true;
        tableModel.setRowCount(0);
        Enumeration rules = piece != null ? piece.getRules() : null;
        while (rules != null && rules.hasMoreElements()) {
            Rule rule = (Rule) rules.nextElement();
            tableModel.addRow(new Object[] {rule, rule.getRuleId()});
        }
        expressionField.setText(piece != null ? piece.getRuleExpression() : "");
        refreshing = false;
        validationLabel.setText(" ");
        // A read-only piece can still be validated but not edited.
        boolean editable = piece != null && !piece.isReadOnly();
        addButton.setEnabled(editable);
        expressionField.setEnabled(editable);
        validateButton.setEnabled(piece != null);
        // Selecting the first row already fires showSelectedRule through the selection listener;
        // the call below also covers an empty table.
        if (tableModel.getRowCount() > 0) {
            ruleTable.setRowSelectionInterval(0, 0);
        }
        showSelectedRule();
    }

    public Rule getSelectedRule() {
        int row = ruleTable.getSelectedRow();
        return row >= 0 ? (Rule) tableModel.getValueAt(row, 0) : null;
    }

    private void showSelectedRule() {
        Rule rule = getSelectedRule();
        removeButton.setEnabled(rule != null && piece != null && !piece.isReadOnly());
        dashboardHolder.removeAll();
        // With no rule selected, an RNone customizer fills the space. Otherwise the provider
        // supplies the customizer for the rule's class, which is then bound to the rule.
        Dashboard dashboard = rule != null ? DesignerClassProvider.getInstance().getCustomizer(this, rule.getClass()) : new RNone();
        if (rule != null) {
            dashboard.setObject(rule);
        }
        dashboardHolder.add(dashboard, BorderLayout.CENTER);
        PanelRefresher.refresh(dashboardHolder);
    }

    private void addRuleOrExpression() {
        DialogAddRules dialog = new DialogAddRules(MirebexGraphicsUtil.getFrameAncestor(this), IAResourceBundle.getValue("Designer.Customizer.RulesContainer.chooseRuleOrExpression"), DesignerClassProvider.getInstance().getRuleClassesVector(), piece);
        dialog.setVisible(true);
        // Nothing is added unless the dialog reports that it was accepted.
        if (!dialog.getAccepted()) {
            return;
        }
        // On the expression tab with an expression chosen, that expression is added; otherwise a
        // chosen rule class name, if there is one, is added.
        if (dialog.getSelectedTab() == DialogAddRules.EXPRESSION_TAB && dialog.getSelectedExpression() != null) {
            addExpression(dialog.getSelectedExpression());
        } else if (dialog.getDynamic() != null) {
            addRule(dialog.getDynamic());
        }
    }

    // Adds a new rule of the class to the piece and to its rule expression ("&&" with the rules it had).
    public Rule addRule(String className) {
        try {
            // The rule class needs a public no-argument constructor. Any failure here or below is
            // printed and yields null.
            Rule rule = (Rule) Class.forName(className).newInstance();
            // A rule that has no id gets a generated one, since the expression names rules by id.
            if (rule.getRuleId() == null || rule.getRuleId().equals("")) {
                rule.generateAndSetRuleId();
            }
            piece.addRule(rule);
            // For example, expression "ID1" plus new rule ID2 gives "ID1 && ID2", while an empty
            // expression becomes just "ID2".
            setExpression(join(piece.getRuleExpression(), rule.getRuleId()));
            return rule;
        } catch (Exception e) {
            System.err.println("RulesContainer: cannot add a rule of " + className + ": " + e);
            return null;
        } finally {
            // Runs on both success and failure, so the view is reloaded from the piece afterwards.
            setObject(piece);
        }
    }

    // Puts copies of a saved expression's rules on the piece (marked as the expression's) and adds the
    // expression, in parentheses, to the piece's rule expression. An expression is put on a piece once.
    public void addExpression(Expression expression) {
        // Returns if any rule already on the piece carries this expression's id, so the same
        // expression is not added twice.
        Enumeration rules = piece.getRules();
        while (rules != null && rules.hasMoreElements()) {
            if (expression.getExpressionID().equals(((Rule) rules.nextElement()).getExpressionID())) {
                return;
            }
        }
        List<Rule> saved = expression.getAllRules();
        for (int i = 0; i < saved.size(); i++) {
            // Each copy keeps the saved rule's id, so the expression text still names it. It is
            // tagged with the expression id that the check above looks for, and its
            // manage-expression flag is cleared.
            Rule copy = (Rule) saved.get(i).getCopy();
            copy.setRuleId(saved.get(i).getRuleId());
            copy.setExpressionID(expression.getExpressionID());
            copy.setManageExprComponent(false);
            piece.addRule(copy);
        }
        String text = expression.getExpression().trim();
        // A blank expression adds its rules but leaves the piece's expression text as it was. "A
        // || B" is appended as "(A || B)", so its operators keep their grouping beside "&&".
        if (text.length() > 0) {
            setExpression(join(piece.getRuleExpression(), "(" + text + ")"));
        }
        setObject(piece);
    }

    private void removeSelectedRule() {
        Rule rule = getSelectedRule();
        if (rule == null) {
            return;
        }
        piece.removeRule(rule);
        // The new expression is computed from the current text and the removed rule's id after the
        // rule is already gone from the piece.
        String expression = ZGUtil.reconstructRuleExpression(piece.getRuleExpression(), rule.getRuleId());
        setExpression(expression);
        setObject(piece);
    }

    private void validateExpression() {
        try {
            // A valid expression shows the confirmation text in the normal colour. A
            // RuleValidationException shows its message in the error colour; only that exception
            // is caught.
            RuleEvaluationUtility.validateRulesExpression(piece, true);
            validationLabel.setForeground(InstallerColors.getTextColor());
            validationLabel.setText(IAResourceBundle.getValue("Designer.rules.new.container.validation.valid"));
        } catch (RuleValidationException e) {
            validationLabel.setForeground(InstallerColors.getErrorColor());
            validationLabel.setText(e.getMessage());
        }
    }

    // The Manage Expressions dialog: the saved expressions and the file extensions bound to them.
    private void manageExpressions() {
        DesignerDialog dialog = new DesignerDialog(MirebexGraphicsUtil.getFrameAncestor(this), IAResourceBundle.getValue("Designer.Customizer.RulesContainer.manageExpressions"), true);
        // The saved expressions sit above the file extension settings in one dialog, which is
        // built anew each time it opens.
        ExpressionRulesPanel expressions = new ExpressionRulesPanel(this);
        expressions.setObject2(piece);
        JPanel content = new JPanel(new BorderLayout());
        content.add(expressions, BorderLayout.CENTER);
        content.add(new FileExtensionContainer(), BorderLayout.SOUTH);
        dialog.getContentPane().add(content);
        dialog.pack();
        dialog.setVisible(true);
    }

    public void textActionPerformed(TextActionEvent event) {
        // Writes back only real edits: not during setObject's reload, not without a piece, and not
        // when the text already equals the piece's expression.
        if (!refreshing && piece != null && !expressionField.getText().equals(piece.getRuleExpression())) {
            setExpression(expressionField.getText());
        }
    }

    // The piece's rule expression is changed through the project's property change manager.
    private void setExpression(String expression) {
        // When the piece's installer has a property change manager, the change goes through it as
        // a "ruleExpression" event carrying the old and new text; otherwise the piece is set
        // directly.
        Object manager = piece.getInstaller() != null ? piece.getInstaller().getPropertyChangeManager() : null;
        if (manager instanceof PropertyChangeManager) {
            ((PropertyChangeManager) manager).propertyChange(new PropertyChangeEvent(piece, "ruleExpression", piece.getRuleExpression(), expression));
        } else {
            piece.setRuleExpression(expression);
        }
    }

    private static String join(String expression, String term) {
        // Whitespace-only counts as empty, so join("  ", "ID3") gives "ID3".
        return expression == null || expression.trim().length() == 0 ? term : expression + " && " + term;
    }
}
