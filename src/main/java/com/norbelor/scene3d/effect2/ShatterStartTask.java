/*
 * Runs ShatterEffect's capture-and-start step when posted to the UI thread.
 */
package com.norbelor.scene3d.effect2;

class ShatterStartTask implements Runnable
{
	final ShatterEffect owner;
	ShatterStartTask(ShatterEffect owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.startShatter();
	}
}
