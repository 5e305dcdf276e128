/*
 * Runs DeleteEffect's capture step when posted to the UI thread.
 */
package com.norbelor.scene3d.effect2;

class DeleteStartTask implements Runnable
{
	final DeleteEffect owner;

	DeleteStartTask(DeleteEffect owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.startCapture();
	}
}
