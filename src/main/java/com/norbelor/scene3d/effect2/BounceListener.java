package com.norbelor.scene3d.effect2;

/**
 * count persists for this listener's lifetime and selects the next scale target.
 */
class BounceListener implements com.e.b.a.b
{
	final BounceEffect owner;
	int count;

	BounceListener(BounceEffect owner)
	{
		this.owner = owner;
		count = 0;
	}

	@Override
	public void a(com.e.b.a.a animation)
	{
	}

	@Override
	public void b(com.e.b.a.a animation)
	{
		count ++;
		// On the first b callback the target becomes 1.3. After that the old target becomes the
		// start and the target returns to 1.0.
		if (count == 1) {
			owner.targetScale = 1.3f;
		} else {
			owner.prevScale = owner.targetScale;
			owner.targetScale = 1.0f;
		}
	}

	/**
	 * Either end callback releases the effect's resources.
	 */
	@Override
	public void c(com.e.b.a.a animation)
	{
		owner.releaseResources();
	}

	@Override
	public void d(com.e.b.a.a animation)
	{
		owner.releaseResources();
	}
}
