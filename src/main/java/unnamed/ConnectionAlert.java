package unnamed;

import com.zerog.ia.installer.AAMgr;
import com.zerog.util.IAResourceBundle;

/** Tells the user, on Next, that the WebSphere server could not be connected to; the install goes on. */
public class ConnectionAlert {

    /**
     * Does nothing when visible is false. Otherwise it shows the connection error under the
     * WebSphere deployment title.
     */
    public void display(boolean visible) {
        if (visible) {
            AlertDialog.create(AAMgr.getInstance().getAAFrame(), IAResourceBundle.getValue("WebsphereDeploymentOptionsAction.title"),
                IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.alertDialog.label.error"),
                IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.alertDialog.label.connection.error"), 1).setVisible(true);
        }
    }
}
