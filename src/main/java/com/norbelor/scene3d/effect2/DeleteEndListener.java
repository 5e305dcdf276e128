package com.norbelor.scene3d.effect2;

import com.lannonia.Camera;

class DeleteEndListener implements com.e.b.a.b
{
	final DeleteEffect owner;

	DeleteEndListener(DeleteEffect owner)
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

	/**
	 * If the flash is loaded and still hidden, it is shown from frame 0 at the top and the method
	 * returns. onRelease frees everything on the flash's last frame. Otherwise everything is freed
	 * here.
	 */
	@Override
	public void c(com.e.b.a.a anim)
	{
		owner.running3 = false;
		if(owner.animator != null && !owner.animator.isVisible() && owner.animator.isLoaded()) {
			owner.animator.setVisible(true);
			owner.animator.setFrameIndex(0);
			owner.animator.setTranslation(Camera.screenWidth / 2, owner.offsetY);
			return;
		}
		if(owner.texture != null){
			owner.texture.release();
			owner.texture = null;
		}
		owner.release();
	}

	@Override
	public void d(com.e.b.a.a anim)
	{
	}
}
