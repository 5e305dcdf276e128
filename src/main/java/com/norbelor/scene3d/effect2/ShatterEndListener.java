package com.norbelor.scene3d.effect2;

/**
 * Both end callbacks stop drawing and free the texture before release. release then finds texture
 * null and skips it.
 */
class ShatterEndListener implements com.e.b.a.b
{
	final ShatterEffect owner;

	ShatterEndListener(ShatterEffect owner)
	{
		this.owner = owner;
	}

	@Override
	public void a(com.e.b.a.a anim)
	{
	}

	@Override
	public void b(com.e.b.a.a anim)
	{
	}

	@Override
	public void c(com.e.b.a.a anim)
	{
		owner.running2 = false;
		if(owner.texture != null){
			owner.texture.release();
			owner.texture = null;
		}
		owner.release();
	}

	@Override
	public void d(com.e.b.a.a anim)
	{
		owner.running2 = false;
		owner.texture.release();
		owner.texture = null;
		owner.release();
	}
}
