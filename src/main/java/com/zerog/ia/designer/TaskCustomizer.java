/*
 * Extends Dashboard into an abstract panel tied to a task button and a DesignerHost, and creates
 * it by class name through reflection. It supplies no-op defaults for edit, rule clipboard and
 * build configuration hooks that subclasses override, a helper that refreshes the selected tree
 * node, and dialog helpers. Its paint step fills a narrow strip at the panel's left edge with the
 * background color, level with the task button.
 */
package com.zerog.ia.designer;

import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.DockerContainerBuildConfiguration;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.InstallPiece;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.beans.Customizer;
import java.lang.reflect.Constructor;

import unnamed.DesignerTreeModel;
import unnamed.DesignerTree;
import unnamed.MirebexGraphicsUtil;
import unnamed.MessageDialog;

public abstract class TaskCustomizer extends Dashboard implements Customizer {

    public ZGTaskButton taskButton;
    public DesignerHost  designerHost;

    /**
     * The search starts at comp's parent, not comp itself, and climbs until a TaskCustomizer is
     * found; it returns null when none encloses comp.
     */
    public static synchronized TaskCustomizer find(Component comp) {
        Component parent = comp.getParent();
        while ((parent != null) && (!(parent instanceof TaskCustomizer))) {
          parent = parent.getParent();
        }
        return (TaskCustomizer)parent;
      }

    public static TaskCustomizer create(String customizerClassName, ZGTaskButton taskButton, DesignerHost designerHost ) {
      try {
          Class tasksClass = Class.forName(customizerClassName);
          // The named class must declare a public constructor taking exactly a ZGTaskButton and a
          // DesignerHost. Any failure, including one thrown by that constructor, is rethrown as a
          // RuntimeException carrying only the original message.
          Constructor tasksCon = tasksClass.getConstructor(new Class[]{ZGTaskButton.class, DesignerHost.class});
          return(TaskCustomizer)tasksCon.newInstance(new Object[]{taskButton, designerHost});
        } catch (Throwable e) {
          throw new RuntimeException(e.getMessage());
        }
      }

    /**
     * This constructor leaves designerHost null.
     */
    public TaskCustomizer( ZGTaskButton zgTaskButton ) {
       this.taskButton  = zgTaskButton;
    }

    public TaskCustomizer( ZGTaskButton zgTaskButton, DesignerHost designerHost ) {
       this.taskButton = zgTaskButton;
       this.designerHost = designerHost;
    }

    public abstract void createUI();

    public ZGTaskButton getTaskBttn() {
       return( this.taskButton );
    }

    public DesignerHost getDesignerHost() {
       return( this.designerHost );
    }

    /**
     * Returns null by default, which makes updateParentView do nothing until a subclass supplies a
     * tree.
     */
    public DesignerTree getTree(){
        return null;
    }

    public void updateParentView() {
      DesignerTree tree = getTree();
      if ( tree != null ) {
        // Refreshes the selected node in the model and then selects it again; a missing tree or
        // selection skips both steps.
        Object currNode = tree.getSelectedNode();
        if ( currNode != null ) {
          ((DesignerTreeModel)tree.getModel()).refreshNode( currNode );
          tree.selectNode( currNode );
        }
      }
    }

   public void paintComponent(Graphics g){
        super.paintComponent(g);

        int top;
        int bottom;
        try {
            // getLocationOnScreen throws IllegalComponentStateException when either component is
            // not showing, and the catch below then skips the strip.
            Point tBTNLocation = taskButton.getLocationOnScreen();

            Point taskCLocation = TaskCustomizer.this.getLocationOnScreen();

            // Example: a button at screen y 150 and a panel at y 100, with a 20-pixel button, give
            // top 50 and bottom 70. The first fill is then 3 wide at x 0 from 50 to 70, and the
            // second is 2 wide at x 1 from 49 to 71.
            top = tBTNLocation.y - taskCLocation.y;

            bottom = top + taskButton.getSize().height;

            g.setColor(TaskCustomizer.this.getBackground());
            g.fillRect(0, top, 3, bottom - top);


            top--;
            bottom++;
            g.fillRect(1, top, 2, bottom - top);

        } catch ( IllegalComponentStateException WHYsomethingMUSTbeWrongINSTALLED_DIE ) {
            // Intentionally empty...
        }
    }

    /**
     * The edit and rule clipboard hooks default to doing nothing; subclasses override the ones
     * they support.
     */
    public void cutActionPerformed() {}

    public void copyActionPerformed() {}

    public void pasteActionPerformed() {}

    public void clearActionPerformed() {}

    public void copyRulePerformed() { }

    public void copyAllRulesPerformed() { }

    public void pasteRulesAppendPerformed() { }

    public void pasteRulesReplacePerformed() { }

    public void cutAllRulesPerformed() { }

    public void cutRulePerformed() { }

    public void clearRulePerformed() { }

    public void clearRulesAllPerformed() { }

    /**
     * Both overloads default to refusing every paste.
     */
    public boolean pasteableInstallPiece( InstallPiece installPiece ) { return( false ); }

    public boolean pasteableInstallPiece( InstallPiece installPiece, InstallPiece pastableThing ) { return( false ); }

    public void cleanUp(){
    }

    public void showMessageDialog(String strTitle, String strMsg, String strText) {
      // A null option text skips enabling the option, and the returned option state is discarded.
      showDialogWithOption( strTitle, strMsg, strText, null );
    }

    public boolean showDialogWithOption(String strTitle, String strMsg, String strText, String smartFolderStr) {
      MessageDialog helloDialog = new MessageDialog( MirebexGraphicsUtil.getFrameAncestor( this ), strTitle, strMsg, strText);
      if (smartFolderStr != null) {
        helloDialog.setOptionEnabled(true);
        helloDialog.setOptionText(smartFolderStr);
      }
      helloDialog.show();
      // The option state is read after show() returns.
      return(helloDialog.isOptionSelected());
    }

    /**
     * The configuration getters return null and the setters ignore their argument unless a
     * subclass overrides them.
     */
    public BuildConfiguration getCurrentBuildConfiguration() { return( null ); }

    public void setCurrentBuildConfiguration( BuildConfiguration config ) {}

    public ApplianceBuildConfiguration getCurrentApplianceConfiguration() { return( null ); }

    public void setCurrentApplianceConfiguration( ApplianceBuildConfiguration config ) {}

    public DockerContainerBuildConfiguration getCurrentDockerContainerBuildConfiguration() { return( null ); }

    public void setCurrentDockerContainerBuildConfiguration( DockerContainerBuildConfiguration config ) {}
}
