/*
 * Builds an editing form from the property names a piece saves. setup asks the piece's class for
 * getSerializableProperties by reflection, keeps each name with both a getter and a setter, and
 * lays out a label and an editor per row in a grid, ending with a filler row. settingsEditor
 * supplies editors for three named properties; other properties get one chosen by type. Every edit
 * ends in change, which hands an event to the project's property change manager when
 * getInstaller() yields a project, or else calls the setter. The piece is whatever getObject
 * answers at each call.
 */
package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.Dashboard;
import com.zerog.ia.designer.PropertyChangeManager;
import com.zerog.ia.designer.gui.DependenciesPanel;
import com.zerog.ia.designer.gui.DependenciesPanelListener;
import com.zerog.ia.designer.gui.JZGSimpleCalendarControl;
import com.zerog.ia.designer.gui.KeyValueEditor;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.PropertyData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.FillerComponent;

/**
 * The customizer of a rule (and of a piece or project setting that has no customizer of its own): one
 * field for each property it saves in the project (its getSerializableProperties()) that is text, a number,
 * a flag or a list of texts (edited as comma-separated text). A change is applied to the piece at
 * once, through the project's property change manager when the piece belongs to a project.
 */
public class RuleDashboard extends Dashboard {
    /**
     * These names get no row even when they have both accessors.
     */
    private static final List HIDDEN = Arrays.asList(new String[] {"ruleId", "expressionID"});

    public void setup() {
        // The form is rebuilt from nothing, so a second call does not stack a second set of rows.
        removeAll();
        Object piece = getObject();
        int row = 0;
        if (piece != null) {
            // Objects that are not install pieces still get row 0, with an empty title spanning
            // both columns.
            String title = piece instanceof InstallPiece ? ((InstallPiece) piece).getVisualName() : "";
            add(new JLabel(title), 0, row++, 2, 1, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), GridBagConstraints.WEST, 0.0, 0.0);
            // An empty array comes back when the class has no such static method, leaving only the
            // title and the filler.
            String[] names = serializableProperties(piece.getClass());
            for (int i = 0; i < names.length; i++) {
                PropertyDescriptor property = descriptor(piece.getClass(), names[i]);
                // A skipped name does not use up a row, since row only advances when an editor
                // exists: for names {"ruleId", "path"} only "path" is shown, on row 1, and the
                // filler goes to row 2.
                JComponent editor = property != null && !HIDDEN.contains(names[i]) ? createEditor(property) : null;
                if (editor != null) {
                    editor.setName(names[i]);
                    add(new JLabel(names[i] + ":"), 0, row, 1, 1, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), GridBagConstraints.WEST, 0.0, 0.0);
                    add(editor, 1, row++, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 4), GridBagConstraints.WEST, 1.0, 0.0);
                }
            }
        }
        // Only the filler has a vertical weight, so it takes the spare height and keeps the
        // property rows packed at the top.
        add(new FillerComponent(), 0, row, 2, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
        // Needed because the form may already be on screen when its components are replaced.
        revalidate();
        repaint();
    }

    /**
     * Checks run in order: the named special editors, then flags, then the text types; null makes
     * setup drop the row. The value read here is only the initial display.
     */
    private JComponent createEditor(final PropertyDescriptor property) {
        final Class type = property.getPropertyType();
        final Object value = read(property);
        Component editor = settingsEditor(property, value);
        if (editor != null) {
            // The special editor is wrapped in a BorderLayout panel so it fills its grid cell.
            JPanel holder = new JPanel(new BorderLayout());
            holder.add(editor);
            return holder;
        }
        if (type == boolean.class || type == Boolean.class) {
            // A null value shows as unchecked, since only Boolean.TRUE counts; each click is
            // applied at once.
            final JCheckBox box = new JCheckBox("", Boolean.TRUE.equals(value));
            box.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    change(property, Boolean.valueOf(box.isSelected()));
                }
            });
            return box;
        }
        // Only String, int, long and Vector or its subclasses get a text field; Integer, double
        // and other types get no row.
        if (type != String.class && type != int.class && type != long.class && !Vector.class.isAssignableFrom(type)) {
            return null;
        }
        final JTextField field = new JTextField(toText(value));
        // The field applies on Enter and again on focus loss; apply returns early when the text
        // already matches the current value, so the second event sends no repeated change.
        field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                apply(property, field);
            }
        });
        field.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent e) {
                apply(property, field);
            }
        });
        return field;
    }

    // The designer's editors of custom code dependencies, of a file's time (a calendar) and of search
    // and replace pairs (a key/value table); null for the properties the fields above edit.
    private Component settingsEditor(final PropertyDescriptor property, Object value) {
        if (property.getName().equals("dependencies")) {
            DependenciesPanel panel = new DependenciesPanel();
            panel.setDependencies((Vector) value);
            panel.addDependenciesPanelListener(new DependenciesPanelListener() {
                public void dependenciesChanged(DependenciesPanel p) {
                    change(property, p.getDependencies());
                }
            });
            return panel;
        }
        if (property.getName().equals("timestamp")) {
            final JZGSimpleCalendarControl calendar = new JZGSimpleCalendarControl(5);
            // Each property change event of the calendar writes the chosen moment as milliseconds.
            calendar.setCalendarValues(((Long) value).longValue());
            calendar.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    change(property, Long.valueOf(calendar.getCalendarValues().getTimeInMillis()));
                }
            });
            return calendar;
        }
        if (property.getName().equals("searchAndReplaceVector")) {
            // Each table model change sends the whole vector of rows, not just the changed row.
            final KeyValueEditor table = new KeyValueEditor(PropertyData.class);
            table.setDataAsVector((Vector) value);
            table.addTableModelListener(new javax.swing.event.TableModelListener() {
                public void tableChanged(javax.swing.event.TableModelEvent e) {
                    change(property, table.getDataAsVector());
                }
            });
            return table;
        }
        return null;
    }

    private void apply(PropertyDescriptor property, JTextField field) {
        Class type = property.getPropertyType();
        String text = field.getText();
        // Text equal to the current value's text is ignored, so no event is sent for an unchanged
        // field.
        if (text.equals(toText(read(property)))) {
            return;
        }
        try {
            // "12 " becomes 12 after trimming; "12a" or "3000000000" throws NumberFormatException,
            // and the catch below puts the current value back in the field.
            if (type == int.class) {
                change(property, Integer.valueOf(text.trim()));
            } else if (type == long.class) {
                change(property, Long.valueOf(text.trim()));
            } else if (Vector.class.isAssignableFrom(type)) {
                Vector items = new Vector();
                // StringTokenizer merges neighbouring commas, and blank items are dropped: "a, b,
                // ,c" becomes [a, b, c].
                for (StringTokenizer t = new StringTokenizer(text, ","); t.hasMoreTokens();) {
                    String item = t.nextToken().trim();
                    if (item.length() > 0) {
                        items.addElement(item);
                    }
                }
                change(property, items);
            } else {
                // Strings are stored as typed, untrimmed; empty text stores an empty string.
                change(property, text);
            }
        } catch (NumberFormatException e) {
            field.setText(toText(read(property)));
        }
    }

    /**
     * Both paths use the old value read at this moment and the new one; when the setter fails, the
     * error is printed and the field keeps its text.
     */
    private void change(PropertyDescriptor property, Object newValue) {
        Object piece = getObject();
        Installer installer = installerOf(piece);
        // The instanceof test also rules out a null manager.
        if (installer != null && installer.getPropertyChangeManager() instanceof PropertyChangeManager) {
            ((PropertyChangeManager) installer.getPropertyChangeManager()).propertyChange(new PropertyChangeEvent(piece, property.getName(), read(property), newValue));
        } else {
            try {
                property.getWriteMethod().invoke(piece, new Object[] {newValue});
            } catch (Exception e) {
                System.err.println("RuleDashboard: cannot set " + property.getName() + ": " + e);
            }
        }
    }

    // The project of a piece or of a project setting (both answer getInstaller()).
    private static Installer installerOf(Object piece) {
        // Answers null when the object is null, has no public no-argument getInstaller, or answers
        // something that is not an Installer.
        try {
            return (Installer) piece.getClass().getMethod("getInstaller", new Class[0]).invoke(piece, new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }

    private Object read(PropertyDescriptor property) {
        try {
            // Null when there is no object or the getter throws.
            return property.getReadMethod().invoke(getObject(), (Object[]) null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A vector is joined with ", ": [a, b] gives "a, b"; null gives an empty string.
     */
    private static String toText(Object value) {
        if (value instanceof Vector) {
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < ((Vector) value).size(); i++) {
                text.append(i > 0 ? ", " : "").append(((Vector) value).elementAt(i));
            }
            return text.toString();
        }
        return value != null ? value.toString() : "";
    }

    private static String[] serializableProperties(Class c) {
        try {
            Method m = c.getMethod("getSerializableProperties", new Class[0]);
            // Invoked with no receiver, so only a static method works; any failure gives an empty
            // array.
            return (String[]) m.invoke(null, new Object[0]);
        } catch (Exception e) {
            return new String[0];
        }
    }

    private static PropertyDescriptor descriptor(Class c, String name) {
        try {
            // The constructor throws unless the class has both accessors for the name, and any
            // failure gives null.
            PropertyDescriptor property = new PropertyDescriptor(name, c);
            return property.getReadMethod() != null && property.getWriteMethod() != null ? property : null;
        } catch (Exception e) {
            return null;
        }
    }
}
