/*
 * A Swing panel for editing a collection of keyed data rows in a table, with add and remove
 * buttons and, when built with a CreateDialog, a bidi option combo. setData stores the caller's
 * collection in data and gives the model the result of copyData. rollbackData reloads from that
 * stored collection, and getData swaps unchanged rows back to the original instances. createDialog
 * wraps an editor in an OkCancelPanel inside a BaseDialog. The editor acts as vetoer there, so
 * accept is refused while checkRowEvent fails, and cancel or window closing rolls the data back.
 * The inner table routes every edit through the model's row-in-construction state, commits open
 * editors on demand and shows wrapped HTML tooltips over text-area columns.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.actions.CreateDialog;
import com.zerog.util.BidiKeyedData;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import unnamed.MirebexGraphicsUtil;
import unnamed.DesignerButton;
import unnamed.BasicPanel;
import unnamed.BaseDialog;
import unnamed.GridBagPanel;
import unnamed.TextLabel;
import unnamed.KeyedDatum;
import unnamed.KeyedDataCollection;
import unnamed.KeyedDataVector;
import unnamed.Vetoer;

public class KeyValueEditor extends GridBagPanel implements ActionListener, ListSelectionListener, Vetoer
{
  /**
   * Guard flag for the add action, claimed through the synchronized setRunning and cleared with
   * setNotRunning.
   */
  public volatile boolean running = false;
  public DesignerButton addButton;
  public DesignerButton removeButton;
  public BasicPanel buttonPanel;
  public JScrollPane scrollPane;
  public KeyValueJTable dataTable;
  public KeyedDataCollection data;
  /**
   * Match the 500 by 600 floor that createDialog applies with literal numbers.
   */
  public static final int MIN_WIDTH = 500;
  public static final int MIN_HEIGHT = 600;
  public Class dataClass;
  public KeyValueEditorTableModel tableModel;
  /**
   * Stays null unless the CreateDialog constructor ran, and layoutComponents adds the bidi row
   * only when it is set.
   */
  public JComboBox bidiCombo = null;
  public TextLabel bidiLabel;
  /**
   * Next free grid row; each component placed by layoutComponents advances it, so rows stack in
   * call order.
   */
  public int gridRow = 0;

  /**
   * The combo starts at the dialog's current bidi option and writes every selection straight back
   * to the dialog, not only on accept. This constructor lays out the panel whether or not
   * layoutNow is true.
   */
  public KeyValueEditor(Class dataClass, final CreateDialog dialog, boolean layoutNow)
  {
    this.dataClass = dataClass;
    this.bidiLabel = new TextLabel(IAResourceBundle.getValue("Designer.Customizer.bidiLabel"));
    this.bidiCombo = new JComboBox(BidiKeyedData.getBidiOptions());
    this.bidiCombo.setSelectedIndex(dialog.getBidiOption());
    this.bidiCombo.addActionListener(new ActionListener()
    {
       public void actionPerformed(ActionEvent event)
      {
        dialog.setBidiOption(KeyValueEditor.this.bidiCombo.getSelectedIndex());
      }
    });
    // initTable has to run before layoutComponents, because layout adds the scroll pane and
    // buttons that initTable creates.
    initTable();
    layoutComponents();
  }

  public KeyValueEditor(Class dataClass)
  {
    this(dataClass, true);
  }

  /**
   * A caller passing false must call layoutComponents itself before the table and buttons appear.
   */
  public KeyValueEditor(Class dataClass, boolean layoutNow)
  {
    this.dataClass = dataClass;
    initTable();
    if (layoutNow)
      layoutComponents();
  }

  public void layoutComponents()
  {
    this.buttonPanel = new BasicPanel();
    this.buttonPanel.setLayout(new GridLayout(1, 2, 10, 0));
    this.buttonPanel.add(this.addButton);
    this.buttonPanel.add(this.removeButton);
    if (this.bidiCombo != null)
    {
      BasicPanel bidiPanel = new BasicPanel();
      // FlowLayout alignment 0 is FlowLayout.LEFT.
      bidiPanel.setLayout(new FlowLayout(0));
      bidiPanel.add(this.bidiLabel);
      bidiPanel.add(this.bidiCombo);
      add(bidiPanel, 0, this.gridRow++, 0, 1, 1, new Insets(0, 0, 10, 0), 16, 0.0D, 0.0D);
    }
    add(this.scrollPane, 0, this.gridRow++, 0, 1, 1, new Insets(0, 0, 0, 0), 16, 1.0D, 1.0D);
    add(this.buttonPanel, 2, this.gridRow++, 0, 0, 0, new Insets(10, 0, 0, 0), 14, 1.0D, 0.0D);
  }

  public void initTable()
  {
    this.dataTable = new KeyValueJTable();
    // The model starts with null data until setData supplies a collection.
    this.tableModel = new KeyValueEditorTableModel(null, this.dataTable);
    this.tableModel.setDataClass(this.dataClass);
    this.dataTable.setModel(this.tableModel);
    // Mode 0 is ListSelectionModel.SINGLE_SELECTION, applied to both rows and columns.
    this.dataTable.setSelectionMode(0);
    this.dataTable.setCellSelectionEnabled(true);
    this.dataTable.getColumnModel().getSelectionModel().setSelectionMode(0);
    this.dataTable.setAutoCreateColumnsFromModel(true);
    // The editor listens to row selection so that leaving a row triggers its validation in
    // valueChanged.
    this.dataTable.getSelectionModel().addListSelectionListener(this);
    this.dataTable.setRowSelectionAllowed(true);
    this.dataTable.setColumnSelectionAllowed(false);
    this.dataTable.setRowHeight(20);
    // Makes JTable end the current edit when focus leaves the table.
    this.dataTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    this.scrollPane = new JScrollPane();
    // Replaces the pane created just above with one built around the table, so the table header
    // sits in the column header area.
    this.scrollPane = JTable.createScrollPaneForTable(this.dataTable);
    // Setting any tooltip text registers the table with the tooltip manager. The text actually
    // shown comes from the overridden getToolTipText.
    this.dataTable.setToolTipText("Blank Field");
    this.scrollPane.getViewport().setBackground(Color.white);
    // Policy 22 is VERTICAL_SCROLLBAR_ALWAYS.
    this.scrollPane.setVerticalScrollBarPolicy(22);
    this.addButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.add"));
    // The "add" and "remove" commands are the two strings that actionPerformed dispatches on.
    this.addButton.setActionCommand("add");
    this.addButton.addActionListener(this);
    this.removeButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.remove"));
    this.removeButton.setActionCommand("remove");
    this.removeButton.addActionListener(this);
  }

  public void addTableModelListener(TableModelListener listener)
  {
    this.tableModel.addTableModelListener(listener);
  }

  /**
   * Called when the dialog is shown. It picks row 0 only if there is at least one row and nothing
   * is selected yet.
   */
  public void setSomeRowSelected()
  {
    KeyedDataCollection tableData = this.tableModel.getData();
    if ((tableData != null) && (tableData.size() >= 1) && (this.dataTable.getSelectedRow() == -1))
      this.dataTable.setRowSelectionInterval(0, 0);
  }

  public static BaseDialog createDialog(Component parent, String title, KeyValueEditor editor, ActionListener acceptListener, ActionListener cancelListener)
  {
    return createDialog(parent, title, editor, null, acceptListener, cancelListener);
  }

  public static BaseDialog createDialog(Component parent, String title, final KeyValueEditor editor, Component header, ActionListener acceptListener, ActionListener cancelListener)
  {
    // Cancel can arrive from the panel or from window closing, which is turned into a cancel event
    // below.
    final OkCancelPanel okCancelPanel = new OkCancelPanel(editor, title);
    okCancelPanel.addDataChangeAcceptedListener(acceptListener);
    okCancelPanel.addCancelListener(cancelListener);
    final BaseDialog dialog = new BaseDialog(MirebexGraphicsUtil.getFrameAncestor(parent), true);
    dialog.addWindowListener(new WindowAdapter()
    {
       public void windowClosing(WindowEvent event)
      {
        okCancelPanel.fireCancelEvent();
      }
    });
    ActionListener rollbackListener = new ActionListener()
    {
       public void actionPerformed(ActionEvent event)
      {
        editor.rollbackData();
      }
    };
    // While veto returns true, accept is refused: the pending edit is committed and the current
    // row must pass checkRowEvent.
    okCancelPanel.setVetoer(editor);
    // Registered through addFirstCancelListener rather than addCancelListener, and it restores the
    // editor from its stored collection.
    okCancelPanel.addFirstCancelListener(rollbackListener);
    GridBagPanel contentPanel = new GridBagPanel();
    // Without a header the panel fills the only cell; with one, the header takes row 0 and the
    // panel row 1.
    if (header == null)
      contentPanel.add(okCancelPanel, 0, 0, 0, 0, 1, new Insets(10, 10, 10, 10), 10, 1.0D, 1.0D);
    else
    {
      contentPanel.add(header, 0, 0, 0, 1, 2, new Insets(10, 10, 0, 10), 17, 1.0D, 0.0D);
      contentPanel.add(okCancelPanel, 0, 1, 0, 0, 1, new Insets(10, 10, 10, 10), 18, 1.0D, 1.0D);
    }
    dialog.setContentPane(contentPanel);
    dialog.setTitle(title);
    dialog.setSize(500, 600);
    dialog.addComponentListener(new ComponentAdapter()
    {
       public void componentShown(ComponentEvent event)
      {
        editor.setSomeRowSelected();
      }

       public void componentResized(ComponentEvent event)
      {
        // Clamping only while visible lets the dialog be sized freely before it is shown. For
        // example, a resize to 400 by 700 becomes 500 by 700, and 600 by 300 becomes 600 by 600.
        if (dialog.isVisible())
          if (dialog.getSize().width < 500)
          {
            if (dialog.getSize().height < 600)
              dialog.setSize(500, 600);
            else
              dialog.setSize(500, dialog.getSize().height);
          }
          else if (dialog.getSize().height < 600)
            dialog.setSize(dialog.getSize().width, 600);
      }
    });
    return dialog;
  }

  public void setDataAsVector(Vector vector)
  {
    // A null vector is loaded as an empty collection.
    if (vector == null)
      vector = new Vector();
    setData(new KeyedDataVector(vector));
  }

  /**
   * Never returns null. Going through getData also rebinds unchanged rows to the original
   * instances.
   */
  public Vector getDataAsVector()
  {
    if (getData() == null)
      return new Vector();
    return getData().getDataAsVector();
  }

  public void setData(KeyedDataCollection data)
  {
    this.data = data;
    // data keeps the caller's collection for rollbackData and for the matching in getData, while
    // the table model gets what copyData returns.
    this.tableModel.setData(this.tableModel.copyData(data));
    // A fresh header is built on each load, with column reordering disabled, before listeners are
    // told that all the data changed.
    JTableHeader tableHeader = new JTableHeader(this.dataTable.getColumnModel());
    tableHeader.setReorderingAllowed(false);
    this.dataTable.setTableHeader(tableHeader);
    this.tableModel.fireTableDataChanged();
  }

  public void setDataClass(Class dataClass)
  {
    this.tableModel.setDataClass(dataClass);
  }

  public void rollbackData()
  {
    // Reloads the collection last passed to setData, discarding whatever the table holds now.
    setData(this.data);
  }

  /**
   * Compares null-safely by key, field count, each field value and, only when both sides are
   * BidiKeyedData, the bidi option. If just one side is bidi, the option is not compared.
   */
  private boolean keyedDataEquals(KeyedDatum first, KeyedDatum second)
  {
    if ((first == null) || (second == null))
      return second == first;
    if (!objectsEqual(first.getKey(), second.getKey()))
      return false;
    if (first.getNumberFields() != second.getNumberFields())
      return false;
    for (int i = 0; i < first.getNumberFields(); i++)
      if (!objectsEqual(first.getValue(i), second.getValue(i)))
        return false;
    if ((first instanceof BidiKeyedData) && (second instanceof BidiKeyedData))
    {
      BidiKeyedData firstBidi = (BidiKeyedData)first;
      BidiKeyedData secondBidi = (BidiKeyedData)second;
      if (firstBidi.getBidiOption() != secondBidi.getBidiOption())
        return false;
    }
    return true;
  }

  /**
   * Two nulls are equal, a single null is unequal, and otherwise equals decides.
   */
  private boolean objectsEqual(Object first, Object second)
  {
    if ((first == null) && (second != null))
      return false;
    if ((second == null) && (first != null))
      return false;
    return (first == null) && (second == null) || (first.equals(second));
  }

  /**
   * Each table row is checked against the originals in order. The first equal original replaces
   * that row in the model's own collection and then receives the row's key and values. For
   * example, originals [A, B] and table rows [A', C], with A' equal to A, return [A, C]. Edited or
   * added rows stay as they are. Two table rows equal to the same original both become that single
   * instance.
   */
  public KeyedDataCollection getData()
  {
    KeyedDataCollection tableData = this.tableModel.getData();
    if ((tableData != null) && (this.data != null))
    {
      int originalSize = this.data.size();
      if (originalSize > 0)
      {
        int rowCount = tableData.size();
        for (int row = 0; row < rowCount; row++)
        {
          KeyedDatum current = tableData.elementAt(row);
          for (int index = 0; index < originalSize; index++)
          {
            KeyedDatum original = this.data.elementAt(index);
            if (keyedDataEquals(original, current))
            {
              // keep the original instance in place of the equal table copy
              tableData.removeElementAt(row);
              tableData.insertElementAt(original, row);
              original.setKey(current.getKey());
              int fieldCount = current.getNumberFields();
              for (int field = 0; field < fieldCount; field++)
                original.setValue(field, current.getValue(field));
              break;
            }
          }
        }
      }
    }
    return tableData;
  }

  /**
   * A test-and-set under the editor's monitor: only the caller that flips the flag from false gets
   * true.
   */
  public synchronized boolean setRunning()
  {
    if (!this.running)
    {
      this.running = true;
      return true;
    }
    return false;
  }

  public void setNotRunning()
  {
    this.running = false;
  }

  public void setEnabled(boolean enabled)
  {
    // Enabling turns remove on, then the check below turns it off again when the table has no
    // rows.
    super.setEnabled(enabled);
    this.addButton.setEnabled(enabled);
    this.removeButton.setEnabled(enabled);
    this.dataTable.setEnabled(enabled);
    checkAndEnableRemoveButton();
  }

  /**
   * This only ever disables; remove is re-enabled by the add action or by setEnabled.
   */
  public void checkAndEnableRemoveButton()
  {
    if (this.dataTable.getRowCount() == 0)
      this.removeButton.setEnabled(false);
  }

  /**
   * A repeated "add" while a previous add is still running does nothing, because setRunning
   * returns false.
   */
  public void actionPerformed(ActionEvent event)
  {
    if ((event.getActionCommand().equals("add")) && (setRunning()))
    {
      this.dataTable.requestFocus();
      int selectedRow = this.dataTable.getSelectedRow();
      this.removeButton.setEnabled(true);
      // Commits text still in an open editor so that checkRowEvent validates what the user typed.
      this.dataTable.acceptEditing();
      // If the current row fails validation, the prior selection is restored and no row is added.
      if (!this.tableModel.checkRowEvent())
      {
        if ((selectedRow >= 0) && (selectedRow < this.tableModel.getRowCount()))
          this.dataTable.setRowSelectionInterval(selectedRow, selectedRow);
        setNotRunning();
        checkAndEnableRemoveButton();
        return;
      }
      // The new row goes just after the selection, or after the last row when nothing is selected.
      // For example, with 3 rows and no selection, selectedRow becomes 2 and newRow 3; an empty
      // table gives 0; row 1 selected gives 2.
      if ((selectedRow == -1) || (selectedRow >= this.tableModel.getRowCount()))
        selectedRow = this.tableModel.getRowCount() - 1;
      int newRow = this.tableModel.getRowCount() != 0 ? selectedRow + 1 : 0;
      this.tableModel.startAdding(newRow);
      this.dataTable.setRowSelectionInterval(newRow, newRow);
      this.dataTable.setColumnSelectionInterval(0, 0);
      setNotRunning();
    }
    else if (event.getActionCommand().equals("remove"))
    {
      // The open editor is dropped with removeEditor rather than committed, since its row may be
      // deleted. After deleting, selection moves to the previous row, so removing row 3 selects
      // row 2, and removing row 0 keeps row 0 selected if any rows remain.
      int selectedRow = this.dataTable.getSelectedRow();
      if (this.dataTable.isCellBeingEdited())
        this.dataTable.removeEditor();
      if ((selectedRow != -1) && (this.tableModel.getRowCount() != 0))
      {
        this.tableModel.removeDatumAt(selectedRow);
        if ((selectedRow == 0) && (this.tableModel.getRowCount() != 0))
          this.dataTable.setRowSelectionInterval(0, 0);
        else if ((selectedRow - 1 >= 0) && (selectedRow - 1 < this.tableModel.getRowCount()))
          this.dataTable.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
      }
    }
    // Both actions end by disabling remove on an empty table and scrolling the selection into
    // view.
    checkAndEnableRemoveButton();
    ensureSelectedRowVisible();
  }

  public KeyValueEditorTableModel getTableModel()
  {
    return this.tableModel;
  }

  /**
   * Scrolls as little as needed, assuming uniform rows. For example, with height 20 and margin 1,
   * row 10 spans 210 to 230; with a 100-high viewport at y 0, top becomes 130. The result is
   * clamped to 0 and to rowCount times rowHeight.
   */
  public void ensureSelectedRowVisible()
  {
    if ((this.dataTable.getSelectedRow() > -1) && (this.dataTable.getSelectedRow() < this.tableModel.getRowCount()))
    {
      int selectedRow = this.dataTable.getSelectedRow();
      int rowHeight = this.dataTable.getRowHeight();
      int rowTop = selectedRow * (rowHeight + this.dataTable.getRowMargin());
      int rowBottom = rowTop + rowHeight;
      int viewHeight = this.scrollPane.getViewport().getBounds().height;
      Point viewPosition = this.scrollPane.getViewport().getViewPosition();
      int top = viewPosition.y;
      int viewBottom = top + viewHeight;
      if (rowTop < top)
        top = rowTop;
      else if (rowBottom > viewBottom)
        top = rowBottom - viewHeight;
      if (top < 0)
        top = 0;
      int maxTop = this.dataTable.getRowCount() * rowHeight;
      if (top > maxTop)
        top = maxTop;
      this.scrollPane.getViewport().setViewPosition(new Point(viewPosition.x, top));
    }
  }

  public void valueChanged(ListSelectionEvent event)
  {
    // Once selection settles on a row other than the one under construction, checkRowEvent runs to
    // validate the row being left.
    if ((!event.getValueIsAdjusting()) && (this.dataTable.getSelectedRow() > -1) && (this.dataTable.getSelectedRow() < this.tableModel.getRowCount()) && (event.getFirstIndex() != -1) && (this.tableModel.getRowInConstruction() != this.dataTable.getSelectedRow()))
      this.tableModel.checkRowEvent();
    if (!event.getValueIsAdjusting())
      ensureSelectedRowVisible();
  }

  /**
   * A true result blocks acceptance in the OkCancelPanel.
   */
  public boolean veto()
  {
    this.dataTable.acceptEditing();
    return !this.tableModel.checkRowEvent();
  }

  /**
   * Each step is null-guarded, so a missing table or column leaves renderers unchanged.
   */
  public void setRenderer(int columnIndex, TableCellRenderer renderer)
  {
    TableColumnModel columnModel = null;
    TableColumn column = null;
    if (this.dataTable != null)
      columnModel = this.dataTable.getColumnModel();
    if (columnModel != null)
      column = columnModel.getColumn(columnIndex);
    if (column != null)
      column.setCellRenderer(renderer);
  }

  public BasicPanel getButtonPanel()
  {
    return this.buttonPanel;
  }

  public void setButtonPanel(BasicPanel buttonPanel)
  {
    this.buttonPanel = buttonPanel;
  }

  public KeyValueJTable getDataTable()
  {
    return this.dataTable;
  }

  public void setDataTable(KeyValueJTable dataTable)
  {
    this.dataTable = dataTable;
  }

  /**
   * A table that records the mouse position for per-cell tooltips and makes every edit start go
   * through the model's row checks.
   */
  public class KeyValueJTable extends JTable
    implements CellEditorListener
  {
    /**
     * Stay -1 until the mouse first moves over the table.
     */
    public int mouseX = -1;
    public int mouseY = -1;

    public KeyValueJTable()
    {
      addMouseMotionListener(new MouseMotionAdapter()
      {
         public void mouseMoved(MouseEvent event)
        {
          KeyValueEditor.KeyValueJTable.this.mouseX = event.getX();
          KeyValueEditor.KeyValueJTable.this.mouseY = event.getY();
        }
      });
    }

    public void editingStopped(ChangeEvent event)
    {
      super.editingStopped(event);
    }

    /**
     * Writes the editor's current value straight into the model at the editing cell, using the raw
     * text for text-field editors. It then removes the editor without calling stopCellEditing.
     */
    public void acceptEditing()
    {
      if ((getCellEditor() != null) && (isCellBeingEdited()) && (getCellEditor() != null))
      {
        TableCellEditor cellEditor = getCellEditor();
        if ((cellEditor instanceof DefaultCellEditor) && (((DefaultCellEditor)cellEditor).getComponent() instanceof JTextField))
        {
          JTextField textField = (JTextField)((DefaultCellEditor)cellEditor).getComponent();
          KeyValueEditor.this.tableModel.setValueAt(textField.getText(), KeyValueEditor.this.dataTable.getEditingRow(), KeyValueEditor.this.dataTable.getEditingColumn());
        }
        else
        {
          KeyValueEditor.this.tableModel.setValueAt(getCellEditor().getCellEditorValue(), KeyValueEditor.this.dataTable.getEditingRow(), KeyValueEditor.this.dataTable.getEditingColumn());
        }
        removeEditor();
      }
    }

    public boolean isCellBeingEdited()
    {
      int editingRow = getEditingRow();
      int editingColumn = getEditingColumn();
      if ((getCellEditor() != null) && (editingRow != -1) && (editingColumn != -1))
        return true;
      return false;
    }

    // x holds the row, y the column under the mouse
    private Point cellAtMouse()
    {
      // Integer division already truncates, so mouseY 45 with row height 20 gives row 2. Row
      // margin is not taken into account.
      int row = Math.round(this.mouseY / this.rowHeight);
      // getColumnIndexAtX returns -1 when the x position lies beyond all columns.
      int column = ((DefaultTableColumnModel)getColumnModel()).getColumnIndexAtX(this.mouseX);
      return new Point(row, column);
    }

    private boolean isTextAreaCellAtMouse()
    {
      int column = cellAtMouse().y;
      // Row -1 is passed, so the answer depends on the column alone.
      if (KeyValueEditor.this.getTableModel().getSpecialCellEditor(-1, column) instanceof TextAreaTableCellEditor)
        return true;
      return false;
    }

    /**
     * Breaks the text into lines of about 40 characters, extending each break by up to 30 more to
     * reach a space. For example, if the first space after position 40 is at 43, the first line is
     * characters 0 to 42 and the next starts at 44. Empty text yields just the opening and closing
     * tags.
     */
    private String toTooltipHtml(String text)
    {
      int lineLength = 40;
      int maxExtra = 30;
      String html = "<HTML><font face=\"sans serif\" size=\"-1\">";
      int end = 0;
      int start = 0;
      while (end < text.length())
      {
        end += lineLength;
        int extra = 0;
        if (end < text.length())
          while ((end < text.length()) && (text.charAt(end) != ' ') && (extra < maxExtra))
          {
            end++;
            extra++;
          }
        else
          end = text.length();
        // The post-increment steps past the break character, and "<br>" is added only while text
        // remains.
        html = html + "&nbsp;" + text.substring(start, end) + (end++ < text.length() ? "<br>" : "");
        start = end;
      }
      html = html + "</font></HTML>";
      return html;
    }

    private String getValueAtMouseText()
    {
      Point cell = cellAtMouse();
      Object value = KeyValueEditor.this.getTableModel().getValueAt(cell.x, cell.y);
      // A null cell value gives an empty tooltip body rather than "null".
      if (value == null)
        return "";
      return value.toString();
    }

    public String getToolTipText()
    {
      if (isTextAreaCellAtMouse())
        return toTooltipHtml(getValueAtMouseText());
      // Returning null shows no tooltip, so only text-area columns get one.
      return null;
    }

    public JToolTip createToolTip()
    {
      return new JToolTip();
    }

    public boolean editCellAt(int row, int column, EventObject event)
    {
      // -99 means no row is under construction. When a different row is, it is committed and
      // validated first, and a failure stops the new edit from starting.
      if ((KeyValueEditor.this.tableModel.getRowInConstruction() != -99) && (KeyValueEditor.this.tableModel.getRowInConstruction() != row))
      {
        acceptEditing();
        if (!KeyValueEditor.this.tableModel.checkRowEvent())
          return false;
      }
      // The model is told which row is being edited before JTable opens the editor.
      KeyValueEditor.this.tableModel.startEditing(row);
      return super.editCellAt(row, column, event);
    }

    public TableCellEditor getCellEditor(int row, int column)
    {
      // An editor supplied by the model takes precedence over the column-class default. Either
      // way, a DefaultCellEditor is set to need a double click to start.
      TableCellEditor cellEditor = KeyValueEditor.this.tableModel.getSpecialCellEditor(row, column);
      if (cellEditor == null)
      {
        cellEditor = super.getCellEditor(row, column);
        if ((cellEditor != null) && ((cellEditor instanceof DefaultCellEditor)))
          ((DefaultCellEditor)cellEditor).setClickCountToStart(2);
        return cellEditor;
      }
      if ((cellEditor instanceof DefaultCellEditor))
        ((DefaultCellEditor)cellEditor).setClickCountToStart(2);
      return cellEditor;
    }

    public void setRowSelectionInterval(int index0, int index1)
    {
      super.setRowSelectionInterval(index0, index1);
    }

    /**
     * After the standard scroll pane setup, the border becomes etched, but only when this table is
     * the viewport's view.
     */
    public void configureEnclosingScrollPane()
    {
      super.configureEnclosingScrollPane();
      Container parent = getParent();
      if ((parent instanceof JViewport))
      {
        Container grandParent = parent.getParent();
        if ((grandParent instanceof JScrollPane))
        {
          JScrollPane scrollPane = (JScrollPane)grandParent;
          JViewport viewport = scrollPane.getViewport();
          if ((viewport == null) || (viewport.getView() != this))
            return;
          scrollPane.setBorder(new EtchedBorder());
        }
      }
    }
  }
}
