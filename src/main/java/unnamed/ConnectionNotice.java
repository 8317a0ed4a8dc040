package unnamed;

import com.zerog.ia.installer.AAMgr;
import com.zerog.util.IAResourceBundle;

/** Tells the user, on Next, that the remote Tomcat server could not be reached; the install goes on. */
public class ConnectionNotice {

    /**
     * Does nothing when visible is false. Otherwise it shows the connection error under the Tomcat
     * deployment title.
     */
    public void show(boolean visible) {
        if (visible) {
            AlertDialog.create(AAMgr.getInstance().getAAFrame(), IAResourceBundle.getValue("TomcatDeploymentOptionsAction.title"),
                IAResourceBundle.getValue("TomcatDeploymentOptionsPanel.alertDialog.label.error"),
                IAResourceBundle.getValue("TomcatDeploymentOptionsPanel.alertDialog.label.connection.error"), 1).setVisible(true);
        }
    }
}
