/*
 * Adapts an ItemHolder to the NotificationHolder interface by forwarding content queries and binds
 * to it. With a null holder it reports no notification, returns null and ignores refreshes.
 */
package com.norbelor.scene3d.ui;

import com.ui.folder.anim.ItemHolder;
import com.norbelor.launcher.apps.components.notification.NotificationHolder;
import com.norbelor.scene3d.fire.R;

public class GLNotificationHolder implements NotificationHolder {

	private ItemHolder holder;

	public GLNotificationHolder(ItemHolder holder) {
		setmGLNotificationHolder(holder);
	}

	public ItemHolder getmGLNotificationHolder() {
		return holder;
	}

	/**
	 * The holder may be replaced at any time; every later call uses the new one.
	 */
	public void setmGLNotificationHolder(ItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public boolean hasNotification() {
		return holder != null ? holder.hasContent() : false;
	}

	@Override
	public Object getNotification() {
		return holder != null ? holder.getContent() : null;
	}

	@Override
	public void refreshAppIconNotification(Object notification) {
		if (holder != null) {
			holder.bind(notification, R.drawable.notification_text_bg);
		}
	}

}
