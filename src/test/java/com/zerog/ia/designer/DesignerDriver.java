/*
 * Drives the designer from a test. main starts the designer in this VM through reflection and then
 * runs each step argument in order. Each step waits through await for a matching component, acts
 * on it on the Swing event thread, and prints tagged lines (STEP, MENU, STATE, CELL, TREE, TEXT,
 * SHOWS) for the calling test to read. A component that is not found in time ends the process with
 * exit code 3 after the showing windows are dumped; otherwise the driver prints DONE and exits
 * with 0.
 */
package com.zerog.ia.designer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test driver: runs the designer's start (Designer.main) in this VM, as a user starts it, and works its
 * windows as a user would, through the components it finds in them (by class name and text); the
 * test that runs it in its own VM reads what it prints. Steps come as arguments after "--":
 * click:TEXT, type:FIELDCLASS=TEXT, combo:TEXT (an editable combo box), tab:TITLE, list:INDEX (selects in a list), choose:ITEM (a combo box item),
 * menu:NAME (a menu item by name; prints whether it is enabled), edit:LABEL (starts
 * editing a property sheet row), tree (prints the visible tree rows), select:ROW, wait:TITLE, close:TITLE,
 * text:TEXT (waits for a text area holding TEXT and prints it), state:TEXT (prints whether a button is enabled),
 * color:#RRGGBB (sets the color of the open color chooser), cells (prints the first column of a table as it shows it),
 * shows:CLASS (waits for a showing component of the class, by simple name).
 */
public class DesignerDriver {

    public static void main(String[] args) throws Exception {
        int split = java.util.Arrays.asList(args).indexOf("--");
        // Arguments before "--" go to the designer. Without "--", all of them do, and split is -1,
        // so the loop below runs no step.
        String[] designerArgs = java.util.Arrays.copyOfRange(args, 0, split < 0 ? args.length : split);
        Class.forName("com.zerog.ia.designer.Designer").getMethod("main", String[].class).invoke(null, (Object) designerArgs);
        for (int i = split + 1; split >= 0 && i < args.length; i++) {
            step(args[i]);
        }
        System.out.println("DONE");
        // Exits explicitly because the designer's windows and the AWT event thread would otherwise
        // keep the VM running.
        System.exit(0);
    }

    private static void step(String step) throws Exception {
        System.out.println("STEP " + step);
        int colon = step.indexOf(':');
        // Splits at the first colon only, so the argument may itself contain colons.
        String verb = colon < 0 ? step : step.substring(0, colon);
        final String arg = colon < 0 ? "" : step.substring(colon + 1);
        if (verb.equals("click")) {
            final AbstractButton button = (AbstractButton) await(() -> {
                // a button of the active window (a dialog over the main window) comes first, once enabled
                Window active = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
                Component own = active != null ? find(active, c -> c instanceof AbstractButton && arg.equals(((AbstractButton) c).getText()) && c.isShowing()) : null;
                if (own != null) {
                    // A disabled match in the active window yields null, so await waits for it to
                    // become enabled instead of clicking a same-labelled button in another window.
                    return own.isEnabled() ? own : null;
                }
                return find(c -> c instanceof AbstractButton && arg.equals(((AbstractButton) c).getText()) && c.isShowing() && c.isEnabled());
            });
            // Uses invokeLater rather than invokeAndWait because, if the click opens a modal
            // dialog, doClick does not return until the dialog closes, which would block the
            // driver.
            SwingUtilities.invokeLater(button::doClick);
        } else if (verb.equals("type")) {
            // The argument must contain '=', since otherwise indexOf gives -1 and substring
            // throws. The field class is matched by the end of its class name, and the text after
            // the first '=' may itself contain '='.
            final String type = arg.substring(0, arg.indexOf('='));
            final String text = arg.substring(arg.indexOf('=') + 1);
            final JTextComponent field = (JTextComponent) await(() -> find(c -> c instanceof JTextComponent && c.getClass().getName().endsWith(type) && c.isShowing()));
            SwingUtilities.invokeAndWait(() -> field.setText(text));
        } else if (verb.equals("combo")) {
            final javax.swing.JComboBox combo = (javax.swing.JComboBox) await(() -> find(c -> c instanceof javax.swing.JComboBox && ((javax.swing.JComboBox) c).isEditable() && c.isShowing()));
            SwingUtilities.invokeAndWait(() -> combo.getEditor().setItem(arg));
        } else if (verb.equals("menu")) {
            // The item need not be showing, because items of a closed menu are not showing and
            // find reaches them through JMenu.getMenuComponents.
            final AbstractButton item = (AbstractButton) await(() -> find(c -> c instanceof javax.swing.JMenuItem && arg.equals(c.getName())));
            System.out.println("MENU " + arg + (item.isEnabled() ? " enabled" : " disabled"));
            if (item.isEnabled()) {
                SwingUtilities.invokeLater(item::doClick);
            }
        } else if (verb.equals("choose")) {
            // Takes only a showing, enabled combo box that already holds the item, so the step
            // waits until the items are filled in.
            final javax.swing.JComboBox combo = (javax.swing.JComboBox) await(() -> find(c -> c instanceof javax.swing.JComboBox && c.isShowing() && ((javax.swing.JComboBox) c).isEnabled() && indexOf((javax.swing.JComboBox) c, arg) >= 0));
            SwingUtilities.invokeLater(() -> combo.setSelectedIndex(indexOf(combo, arg)));
        } else if (verb.equals("tab")) {
            final javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) await(() -> find(c -> c instanceof javax.swing.JTabbedPane && c.isShowing() && ((javax.swing.JTabbedPane) c).indexOfTab(arg) >= 0));
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(arg)));
        } else if (verb.equals("list")) {
            // Waits until the list has more entries than the index. A non-numeric argument throws
            // inside the search, and that exception ends the step.
            final javax.swing.JList list = (javax.swing.JList) await(() -> find(c -> c instanceof javax.swing.JList && c.isShowing() && ((javax.swing.JList) c).getModel().getSize() > Integer.parseInt(arg)));
            SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(Integer.parseInt(arg)));
        } else if (verb.equals("edit")) {
            final javax.swing.JTable table = (javax.swing.JTable) await(() -> find(c -> c instanceof javax.swing.JTable && c.isShowing() && rowOf((javax.swing.JTable) c, arg) >= 0));
            // Column 0 holds the row labels, and editing starts in column 1 beside the label.
            SwingUtilities.invokeAndWait(() -> table.editCellAt(rowOf(table, arg), 1));
        } else if (verb.equals("state")) {
            final AbstractButton button = (AbstractButton) await(() -> find(c -> c instanceof AbstractButton && arg.equals(((AbstractButton) c).getText()) && c.isShowing()));
            System.out.println("STATE " + arg + (button.isEnabled() ? " enabled" : " disabled"));
        } else if (verb.equals("color")) {
            final javax.swing.JColorChooser chooser = (javax.swing.JColorChooser) await(() -> find(c -> c instanceof javax.swing.JColorChooser && c.isShowing()));
            SwingUtilities.invokeAndWait(() -> chooser.setColor(java.awt.Color.decode(arg)));
        } else if (verb.equals("shows")) {
            await(() -> find(c -> c.getClass().getSimpleName().equals(arg) && c.isShowing()));
            System.out.println("SHOWS " + arg);
        } else if (verb.equals("cells")) {
            final javax.swing.JTable table = (javax.swing.JTable) await(() -> find(c -> c instanceof javax.swing.JTable && c.isShowing() && ((javax.swing.JTable) c).getRowCount() > 0));
            SwingUtilities.invokeAndWait(() -> {
                for (int r = 0; r < table.getRowCount(); r++) {
                    // prepareRenderer gives the text as the table shows it, and a renderer that is
                    // not a label falls back to the model value.
                    Component cell = table.prepareRenderer(table.getCellRenderer(r, 0), r, 0);
                    System.out.println("CELL: " + (cell instanceof javax.swing.JLabel ? ((javax.swing.JLabel) cell).getText() : table.getValueAt(r, 0)));
                }
            });
        } else if (verb.equals("tree")) {
            final JTree tree = (JTree) await(() -> find(c -> c instanceof JTree && c.isShowing()));
            SwingUtilities.invokeAndWait(() -> {
                for (int r = 0; r < tree.getRowCount(); r++) {
                    // getRowCount grows as rows expand, so children revealed by one expansion are
                    // expanded later in the same loop and the whole tree opens.
                    tree.expandRow(r);
                }
                for (int r = 0; r < tree.getRowCount(); r++) {
                    Object node = tree.getPathForRow(r).getLastPathComponent();
                    StringBuilder indent = new StringBuilder();
                    // Adds two spaces per level below the root, so a grandchild of the root is
                    // indented four spaces.
                    for (int d = 1; d < tree.getPathForRow(r).getPathCount(); d++) {
                        indent.append("  ");
                    }
                    System.out.println("TREE: " + indent + visualName(node));
                }
            });
        } else if (verb.equals("select")) {
            final JTree tree = (JTree) await(() -> find(c -> c instanceof JTree && c.isShowing()));
            SwingUtilities.invokeAndWait(() -> {
                for (int r = 0; r < tree.getRowCount(); r++) {
                    tree.expandRow(r);
                }
                for (int r = 0; r < tree.getRowCount(); r++) {
                    if (visualName(tree.getPathForRow(r).getLastPathComponent()).equals(arg)) {
                        tree.setSelectionRow(r);
                        return;
                    }
                }
                // This is thrown on the event thread, and invokeAndWait hands it back wrapped,
                // which ends the run.
                throw new IllegalStateException("no row " + arg);
            });
        } else if (verb.equals("wait")) {
            await(() -> find(c -> c instanceof Window && c.isShowing() && title((Window) c).contains(arg)));
        } else if (verb.equals("close")) {
            final Window window = (Window) await(() -> find(c -> c instanceof Window && c.isShowing() && title((Window) c).contains(arg)));
            // Sends WINDOW_CLOSING as the window's close button would, so the window's own closing
            // handling runs.
            SwingUtilities.invokeLater(() -> window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        } else if (verb.equals("text")) {
            final JTextComponent text = (JTextComponent) await(() -> find(c -> c instanceof JTextComponent && c.isShowing() && ((JTextComponent) c).getText().contains(arg)));
            for (String line : text.getText().split("\n")) {
                System.out.println("TEXT: " + line);
            }
        } else if (verb.equals("sleep")) {
            Thread.sleep(Long.parseLong(arg));
        }
        // A short pause after every step, including steps that only print.
        Thread.sleep(300);
    }

    // The row of a property sheet whose label is the text.
    private static int rowOf(javax.swing.JTable table, String label) {
        for (int r = 0; r < table.getRowCount(); r++) {
            // String.valueOf turns a null cell into "null" instead of failing.
            if (label.equals(String.valueOf(table.getValueAt(r, 0)))) {
                return r;
            }
        }
        return -1;
    }

    private static int indexOf(javax.swing.JComboBox combo, String text) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (text.equals(String.valueOf(combo.getItemAt(i)))) {
                return i;
            }
        }
        return -1;
    }

    private static String visualName(Object node) {
        try {
            // Nodes that have a getVisualName method are named by it; for any other node, or when
            // the call fails, toString is used.
            return String.valueOf(node.getClass().getMethod("getVisualName").invoke(node));
        } catch (Exception e) {
            return String.valueOf(node);
        }
    }

    private static String title(Window w) {
        if (w instanceof java.awt.Frame) {
            return String.valueOf(((java.awt.Frame) w).getTitle());
        }
        // Windows that are neither frames nor dialogs get "", so an empty wait: or close: argument
        // matches them and any other argument does not.
        return w instanceof java.awt.Dialog ? String.valueOf(((java.awt.Dialog) w).getTitle()) : "";
    }

    private static Component await(Callable<Component> search) throws Exception {
        // Makes up to 300 tries with 200 ms pauses, about a minute plus search time, before giving
        // up.
        for (int i = 0; i < 300; i++) {
            AtomicReference<Component> found = new AtomicReference<>();
            // The search runs on the event thread, so the component tree is read there as Swing
            // requires.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    found.set(search.call());
                } catch (Exception e) {
                    // A Callable may throw checked exceptions but a Runnable may not, so they are
                    // wrapped.
                    throw new RuntimeException(e);
                }
            });
            if (found.get() != null) {
                return found.get();
            }
            Thread.sleep(200);
        }
        System.out.println("NOT FOUND");
        dump();
        System.exit(3);
        // Never reached, because System.exit does not return.
        return null;
    }

    /**
     * The condition a search applies to each component; the steps pass it as lambdas.
     */
    interface Test {
        boolean accept(Component c);
    }

    // The newest windows (the dialogs open over the main window) are searched first.
    private static Component find(Test test) {
        Window[] windows = Window.getWindows();
        for (int i = windows.length - 1; i >= 0; i--) {
            Window w = windows[i];
            Component c = find(w, test);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private static Component find(Component c, Test test) {
        // Searches depth-first, testing a component before its children, so the outermost match
        // wins.
        if (test.accept(c)) {
            return c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        // A JMenu keeps its items in a popup rather than among its own children, so they are
        // searched separately.
        if (c instanceof javax.swing.JMenu) {
            for (Component child : ((javax.swing.JMenu) c).getMenuComponents()) {
                Component found = find(child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void dump() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                System.out.println("WINDOW: " + w.getClass().getName() + " " + title(w));
                List<String> texts = new ArrayList<>();
                collect(w, texts);
                System.out.println("  " + texts);
            }
        }
    }

    private static void collect(Component c, List<String> texts) {
        if (c instanceof AbstractButton) {
            texts.add("[" + ((AbstractButton) c).getText() + "]");
        } else if (c instanceof javax.swing.JComboBox && c.isShowing()) {
            javax.swing.JComboBox combo = (javax.swing.JComboBox) c;
            texts.add("combo" + (combo.isEnabled() ? "" : "(disabled)") + "=" + combo.getSelectedItem() + "/" + combo.getItemCount());
        } else if (c instanceof JTextComponent) {
            texts.add(c.getClass().getSimpleName() + (c.isShowing() ? "" : "(hidden)") + "=" + ((JTextComponent) c).getText());
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, texts);
            }
        }
    }
}
