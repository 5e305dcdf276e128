// Stand-in for the host launcher's com.norbelor.launcher.apps.components.notification.NotificationHolder
// (host program, not available here): a view the host can put an app's notification count on.
package com.norbelor.launcher.apps.components.notification;

public interface NotificationHolder {

    boolean hasNotification();

    Object getNotification();

    void refreshAppIconNotification(Object notification);
}
