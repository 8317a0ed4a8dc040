package com.zerog.ia.designer.gui.zgtreetable;

/**
 * The column class of the tree table's check box columns: a table shows and edits the cells of
 * a column of this class with the check box renderer and editor registered for it.
 */
public class TTBoolean {
}
