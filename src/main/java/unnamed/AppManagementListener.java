/*
 * Blocks a caller until a named application-management task reports Completed or Failed. The
 * constructor finds an AppManagement MBean on the admin connection and registers this object as
 * its listener. It must therefore be built before the operation it watches is started. The caller
 * holds this object's monitor, starts the task and calls wait(). The notification thread records
 * the outcome, unregisters the listener and calls notifyAll(). The caller then reads the results
 * through the getters.
 */
package unnamed;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.application.AppNotification;

import java.util.Properties;
import java.util.Set;

import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class AppManagementListener
    implements NotificationListener
{

    public AppManagementListener(AdminClient adminClient, NotificationFilterSupport filter, Object notificationInfo, String taskName)
        throws Exception
    {
        succeeded = true;
        messages = "";
        taskProperties = new Properties();
        this.adminClient = adminClient;
        this.filter = filter;
        this.taskName = taskName;
        ObjectName configService = new ObjectName("WebSphere:type=AppManagement,*");
        Set mbeans = adminClient.queryNames(configService, null);
        // Only the first name returned by the wildcard query is used; an empty result makes next()
        // throw, and the constructor passes that on to its caller.
        mbeanName = (ObjectName)mbeans.iterator().next();
        adminClient.addNotificationListener(mbeanName, this, this.filter, notificationInfo);
    }

    // Collects messages and wakes up waiters once the watched task has completed or failed
    public void handleNotification(Notification n, Object hb)
    {
        AppNotification notifInfo = (AppNotification)n.getUserData();
        // Every notification that passes the filter adds its message, including messages for other
        // task names, each preceded by a newline.
        messages = (new StringBuilder()).append(messages).append("\n").append(notifInfo.message).toString();
        if(notifInfo.taskName.equals(taskName) && (notifInfo.taskStatus.equals("Completed") || notifInfo.taskStatus.equals("Failed")))
        {
            try
            {
                if(notifInfo.taskStatus.equals("Failed"))
                    succeeded = false;
                else
                    taskProperties = notifInfo.props;
                try
                {
                    // A failed removal is ignored so that notifyAll below is still reached.
                    adminClient.removeNotificationListener(mbeanName, this);
                }
                catch(Exception removeEx) { }
                synchronized(this)
                {
                    notifyAll();
                }
            }
            catch(Exception e) { }
        }
    }

    public String getMessages()
    {
        return messages;
    }

    public Properties getTaskProperties()
    {
        return taskProperties;
    }

    public boolean isSucceeded()
    {
        return succeeded;
    }

    private AdminClient adminClient;
    private NotificationFilterSupport filter;
    private ObjectName mbeanName;
    private String taskName;
    private boolean succeeded;
    private String messages;
    private Properties taskProperties;
}
