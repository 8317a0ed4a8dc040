// A stand-in for IBM WebSphere's AppNotification, which no registry serves: what a notification of the application bean tells of a task (its name, its status "Completed" or "Failed", a message and properties).
package com.ibm.websphere.management.application;

import java.io.Serializable;
import java.util.Properties;

public class AppNotification implements Serializable {
    public String taskName;
    public String taskStatus;
    public String message;
    public Properties props;

    public AppNotification(String taskName, String taskStatus, String message, Properties props) {
        this.taskName = taskName;
        this.taskStatus = taskStatus;
        this.message = message;
        this.props = props;
    }
}
