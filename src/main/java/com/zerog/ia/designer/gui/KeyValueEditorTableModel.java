/*
 * Presents a KeyedDataCollection as a Swing table model: column 0 is each datum's key, and column
 * N is its field N-1, unless the datum reports that the collection handles that column, in which
 * case reads and writes go through the collection. The pair rowInConstruction/editingState tracks
 * at most one row being created or modified. startAdding and startEditing set that pair, and
 * checkRowEvent validates the row and then either commits it, rolls it back or reselects it for
 * more editing. Column count, names and classes come from a template datum built by newDatum, so
 * setFactory or setDataClass must be called before the columns are queried.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.BidiKeyedData;
import com.zerog.util.IAResourceBundle;

import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import unnamed.KeyedDatumFactory;
import unnamed.DefaultKeyedDatumValidator;
import unnamed.KeyedDatumValidator;
import unnamed.MirebexGraphicsUtil;
import unnamed.MessageDialog;
import unnamed.KeyedDatum;
import unnamed.KeyedDataCollection;
import unnamed.KeyedDataVector;

public class KeyValueEditorTableModel extends AbstractTableModel{

    public final JTable table;

    public KeyedDataCollection data;
    public Class dataClass;
    public KeyedDatum templateDatum = null;

    public static final int VERIFY_SUCCESS = 1;
    public static final int VERIFY_FAIL_ROLLBACK = 2;
    public static final int VERIFY_FAIL_KEEP_EDITING = 3;

    public KeyedDatumValidator validator = new DefaultKeyedDatumValidator();
    public static final String DEFAULT_DUPLICATE_MESSAGE = IAResourceBundle.getValue("Designer.Customizer.cantAddDuplicateEntry");
    public static final String DEFAULT_INVALID_WARNING = IAResourceBundle.getValue("Designer.Customizer.cantAddEntryWithBlankLabel");
    public String duplicateMessage = DEFAULT_DUPLICATE_MESSAGE;
    public String invalidMessage = DEFAULT_INVALID_WARNING;

    /**
     * Reused across edits; holds the key and field values captured when a row starts being
     * modified, and rollbackModifiedRow copies them back.
     */
    public KeyedDatum rollbackClone = null;
    /**
     * The same sentinel marks both "no row" in rowInConstruction and "idle" in editingState; the
     * two editing states, -30 and -20, never equal it.
     */
    public static final int NO_ROW_IN_CONSTRUCTION = -99;
    public int rowInConstruction = NO_ROW_IN_CONSTRUCTION;
    public int editingState = NO_ROW_IN_CONSTRUCTION;
    public static final int ROW_BEING_CREATED = -30;
    public static final int ROW_BEING_MODIFIED = -20;

    public KeyedDatumFactory factory = null;

    /**
     * Re-entry guard: while checkRowEvent is running, including while a warning dialog is up,
     * nested calls return true at once instead of validating again.
     */
    public volatile boolean inRowCheck = false;

    public KeyValueEditorTableModel(KeyedDataCollection data, JTable table){
	super();
	this.data = data;
	this.table = table;
    }

    public KeyedDataCollection getData(){
	return data;
    }

    public void setData(KeyedDataCollection data){
	this.data = data;
	if(this.data == null && this.data instanceof KeyedDataVector){
	    this.data = new KeyedDataVector();
	}
	fireTableStructureChanged();
    }
    public void setEditingState(int state){
	editingState = state;
    }
    private int getEditingState(){
	return editingState;
    }

    public void setRowInConstruction(int row){
	rowInConstruction = row;
    }
    public int getRowInConstruction(){
	return rowInConstruction;
    }
    /**
     * Validity is checked before duplicates, so a row that fails validity is never
     * duplicate-checked; either way the user's dialog choice decides between rollback and keep
     * editing.
     */
    public int validateRow(int row){
	KeyedDatum subject = getDatumAt(row);
	KeyedDatumValidator validator = getValidator();
	if(validator.validates()){
	    if(!validator.isValid(subject)){
		if(!promptInvalid()){
		    return VERIFY_FAIL_ROLLBACK;
		}
		else{
		    return VERIFY_FAIL_KEEP_EDITING;
		}
	    }
	}
	if(validator.checksDuplicate()){
	    if(hasDuplicate(subject,row)){
		if(!promptDuplicate()){
		    return VERIFY_FAIL_ROLLBACK;
		}
		else{
		    return VERIFY_FAIL_KEEP_EDITING;
		}
	    }
	}
	return VERIFY_SUCCESS;
    }
    /**
     * The row at index omit is skipped so a row never matches itself, and null entries are skipped
     * too; with four rows and omit 2, only rows 0, 1 and 3 are compared.
     */
    private boolean hasDuplicate(KeyedDatum query, int omit){
	for(int i=0;i<data.size();i++){
	    if(i == omit) continue;
	    if(data.elementAt(i) != null){
		if(getValidator().isDuplicate(data.elementAt(i),query)) {
		    return true;
		}
	    }
	}
	return false;
    }

    public KeyedDatumValidator getValidator(){
	return validator;
    }
    public void setValidator(KeyedDatumValidator validator){
	this.validator = validator;
    }
    public void setDuplicateWarning(String message){
	duplicateMessage = message;
    }
    public void setInvalidWarning(String message){
	invalidMessage = message;
    }
    private boolean promptDuplicate(){
	return showWarningDialog(duplicateMessage);
    }
    private boolean promptInvalid(){
	return showWarningDialog(invalidMessage);
    }
    // returns false when the user chose to delete the row, true to keep editing
    private boolean showWarningDialog(String reason){
	MessageDialog dialog = new MessageDialog(MirebexGraphicsUtil.getFrameAncestor(table),IAResourceBundle.getValue("Designer.Customizer.warning"),reason);
	dialog.setDefaultButtonLabel(IAResourceBundle.getValue("Designer.Gui.KeyValueEditorTableModel.deleteInvalidRow"));
	dialog.setCancelButtonLabel(IAResourceBundle.getValue("Designer.Gui.KeyValueEditorTableModel.keepEditing"));
	dialog.setCancelButtonVisible(true);
	dialog.setVisible(true);
	int result = dialog.getLastButtonPressed();
	// A last-button value of 1 yields false, which validateRow turns into VERIFY_FAIL_ROLLBACK;
	// any other value yields true, which keeps the user editing.
	if(result == 1){
	    return false;
	}
	else{
	    return true;
	}
    }

    public void startAdding(int row){
	if(row < 0) {
	    return;
	}
	// A row equal to getRowCount() is accepted so the new datum can be appended: with 3 rows, row
	// 3 is allowed and row 4 is ignored.
	if(row >= getRowCount()+1) {
	    return;
	}
	// The state is set before insertion so that rollbackNewRow knows to remove this row if
	// validation later fails.
	setRowInConstruction(row);
	setEditingState(ROW_BEING_CREATED);
	KeyedDatum datum = newDatum();
	addDatumAt(datum,row);
	data.rowConstructed(datum,row);
	fireTableDataChanged();
    }
    public void startEditing(int row){
	if(row < 0) {
	    return;
	}
	if(row >= getRowCount()+1) {
	    return;
	}
	// A row that is still being created keeps its creation state, so a rollback removes it instead
	// of restoring a snapshot.
	if(getRowInConstruction() == row && getEditingState() == ROW_BEING_CREATED) {
	    return;
	}
	// A fresh snapshot is taken only when switching rows or leaving another state, so repeated
	// calls on the same modified row keep the values from before the first edit.
	if(getRowInConstruction() != row || getEditingState() != ROW_BEING_MODIFIED){
	    makeRollbackClone(getDatumAt(row));
	}
	setRowInConstruction(row);
	setEditingState(ROW_BEING_MODIFIED);
    }
    public void makeRollbackClone(KeyedDatum datum){
	if(rollbackClone == null){
	    rollbackClone = newDatum();
	}
	rollbackClone.setKey(datum.getKey());
	// The field count comes from the template, not from the datum, so both are assumed to have the
	// same number of fields.
	int numFields = getTemplateDatum().getNumberFields();
	for(int i=0;i<numFields;i++){
	    rollbackClone.setValue(i,datum.getValue(i));
	}
    }
    public void rollback(){
	int state = getEditingState();
	if(state == NO_ROW_IN_CONSTRUCTION) {
	    return;
	}
	if(state == ROW_BEING_CREATED){
	    rollbackNewRow();
	}
	else if(state == ROW_BEING_MODIFIED){
	    rollbackModifiedRow();
	}
    }
    public void rollbackNewRow(){
	removeDatumAt(getRowInConstruction());
	setRowInConstruction(NO_ROW_IN_CONSTRUCTION);
	setEditingState(NO_ROW_IN_CONSTRUCTION);
    }
    public void rollbackModifiedRow(){
	KeyedDatum datum = getDatumAt(getRowInConstruction());
	datum.setKey(rollbackClone.getKey());
	int numFields = getTemplateDatum().getNumberFields();
	for(int i=0;i<numFields;i++){
	    datum.setValue(i,rollbackClone.getValue(i));
	}
	setRowInConstruction(NO_ROW_IN_CONSTRUCTION);
	setEditingState(NO_ROW_IN_CONSTRUCTION);
    }
    /**
     * Returns true when the table may move on, meaning nothing is pending or the row passed
     * validation; returns false when the row was rolled back or the user chose to keep editing.
     */
    public boolean checkRowEvent(){
	if(inRowCheck){
	    return true;
	}
	inRowCheck = true;

	if(getRowInConstruction() == NO_ROW_IN_CONSTRUCTION){
	    inRowCheck = false;
	    return true;
	}
	int result = validateRow(getRowInConstruction());
	if(result == VERIFY_FAIL_ROLLBACK){
	    rollback();
	    inRowCheck = false;
	    return false;
	}
	else if(result == VERIFY_SUCCESS){
	    inRowCheck = false;
	    return true;
	}
	else if(result == VERIFY_FAIL_KEEP_EDITING){
	    selectRowInConstruction();
	    inRowCheck = false;
	    return false;
	}
	inRowCheck = false;
	return false;
    }
    private void selectRowInConstruction(){
	final int row = getRowInConstruction();
	// invokeLater defers the selection until the current event has finished processing; the row
	// index is captured now, before any later state change.
	SwingUtilities.invokeLater(new Runnable(){
	    public void run(){
		table.setRowSelectionInterval(row,row);
	    }
	});
    }


    public void addDatumAt(KeyedDatum datum, int row){
	data.insertElementAt(datum,row);
    }
    public void removeDatumAt(int row){
	data.removeElementAt(row);
	// The editing state is cleared only when the removed row is the one under construction.
	if(getRowInConstruction() == row){
	    setRowInConstruction(NO_ROW_IN_CONSTRUCTION);
	    setEditingState(NO_ROW_IN_CONSTRUCTION);
	}
	fireTableRowsDeleted(row,row);
    }
    public void printData(Vector data){
    }
    public KeyedDatum getDatumAt(int row){
	// An out-of-range row prints a stack trace and yields null instead of throwing.
	if(row >= data.size() || row < 0){
	    new Throwable().printStackTrace();
	    return null;
	}
	return data.elementAt(row);
    }
    @Override
    public void setValueAt(Object aValue, int row, int column){
	// A null value is ignored and fires no update event.
	if(aValue == null) {
	    return;
	}
	trySetValueAt(aValue,row,column);
	fireTableRowsUpdated(row,row);
    }
    public boolean trySetValueAt(Object aValue, int row, int column){
	boolean success = true;
	setValue(row,column,aValue);
	getDatumAt(row);
	return success;
    }
    public void setValue(int row, int column, Object aValue){
	KeyedDatum datum = getDatumAt(row);
	// Column 0 asks about field -1. The row's own datum decides whether the collection stores the
	// value; otherwise the key or field is set directly.
	if(datum.collectionHandlesColumn(column-1)){
	    data.setValue(row,column,aValue);
	}
	else{
	    setDatumField(datum,column,aValue);
	}
    }
    private void setDatumField(KeyedDatum datum, int column, Object aValue){
	if(column == 0){
	    // The key column's value is cast to String.
	    datum.setKey((String)aValue);
	}
	else{
	    datum.setValue(column-1,aValue);
	}
    }

    public void addDatum(KeyedDatum datum,int row){
	data.addElement(datum);
    }

    public void setFactory(KeyedDatumFactory factory){
	this.factory = factory;
	// The template is replaced by a datum from the new factory, so column metadata follows the
	// factory.
	KeyedDatum probe = newDatum();
	templateDatum = probe;
    }
    private KeyedDatum newDatum(){
	// A factory takes precedence. Without one, the no-argument constructor of dataClass is invoked
	// reflectively, and any exception, including one from a null dataClass, yields null.
	if(factory == null){
	    try{
		Constructor constructor = dataClass.getConstructor(null);
		return (KeyedDatum) constructor.newInstance(null);
	    }
	    catch(Exception e){
		return null;
	    }
	}
	else{
	    return factory.createInstance();
	}
    }

    /**
     * Builds a new collection of the same kind, with a new datum per element that copies the key,
     * every field value and, for BidiKeyedData, the bidi option. The new elements come from
     * newDatum, so their type follows the factory or dataClass rather than the originals.
     */
    public KeyedDataCollection copyData(KeyedDataCollection originalData){
	if(originalData == null) {
	    return null;
	}
	KeyedDataCollection data = originalData.getEmptyInstance();
	for(int i=0;i<originalData.size();i++){
	    KeyedDatum datum = newDatum();
	    KeyedDatum originalDatum = originalData.elementAt(i);
	    datum.setKey(originalDatum.getKey());
	    int numFields = originalDatum.getNumberFields();
	    for(int k=0;k<numFields;k++){
		datum.setValue(k,originalDatum.getValue(k));
	    }
	    if(originalDatum instanceof BidiKeyedData){
		((BidiKeyedData)datum).setBidiOption(((BidiKeyedData)originalDatum).getBidiOption());
	    }
	    data.addElement(datum);
	}
	return data;
    }

    private KeyedDatum getTemplateDatum(){
	if(templateDatum == null){
	    templateDatum = newDatum();
	}
	return templateDatum;
    }
    public int getColumnCount(){
	// One column for the key plus one per field: two fields give three columns.
	return getTemplateDatum().getNumberFields()+1;
    }
    public int getRowCount(){
	if(data == null){
	    return 0;
	}
	else{
	    return data.size();
	}
    }
    private Object getDatumValue(KeyedDatum datum, int key){
	if(key == 0){
	    return datum.getKey();
	}
	else{
	    return datum.getValue(key-1);
	}
    }
    public Object getValueAt(int row, int column){
	KeyedDatum sample = getTemplateDatum();
	// Unlike setValue, this asks the template rather than the row's datum whether the collection
	// handles the column.
	if(sample.collectionHandlesColumn(column-1)){
	    return data.getValue(row,column);
	}
	else{
	    return getDatumValue(getDatumAt(row),column);
	}
    }
    @Override
    public boolean isCellEditable(int row, int col){
	// Columns stored by the collection are read-only in the table.
	if(templateDatum.collectionHandlesColumn(col-1)){
	    return false;
	}
	else{
	    return true;
	}
    }
    public void setDataClass(Class dataClass){
	this.dataClass = dataClass;
    }
    public TableCellEditor getSpecialCellEditor(int row, int col){
	// Uses the row's own editor when the row has a datum, and otherwise the template's editor.
	if(row >= 0 && row <= getRowCount() && getDatumAt(row) != null) {
	    return (TableCellEditor)getDatumAt(row).getSpecialCellEditor(col-1);
	}
	return (TableCellEditor) getTemplateDatum().getSpecialCellEditor(col-1);
    }
    @Override
    public Class getColumnClass(int column){
	KeyedDatum datum = getTemplateDatum();
	// Column 0 describes the key, and later columns describe field column-1.
	if(column == 0){
	    return datum.getKeyClass();
	}
	else{
	    return datum.getFieldClass(column-1);
	}
    }
    @Override
    public String getColumnName(int column){
	KeyedDatum datum = getTemplateDatum();
	if(column == 0){
	    return datum.getKeyLabel();
	}
	else{
	    return datum.getFieldLabel(column-1);
	}
    }
}
