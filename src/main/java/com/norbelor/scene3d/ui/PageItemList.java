/*
 * Lays out preview cells for a ThemeGridView in three column slots on one row, with slot equal to
 * index mod 3, so indices 0, 3 and 6 share a slot. The create methods build labeled-icon,
 * container and texture cells and store bounds from the owner's margins, item size and gap. Each
 * drawSelf rebuilds those bounds from the current canvas translation. For any cell with a nonzero
 * what value and neither children nor texture, it attaches a loading placeholder and submits a
 * background job whose OverviewBitmapCallback swaps in the thumbnail.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lannonia.Camera;
import com.gl.Texture;
import com.gl.TextureCache;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.FolderView;
import com.drarivio.pool.Payload;
import com.drarivio.pool.PoolManager;
import com.norbelor.scene3d.ui.text.PaintFactory;

import java.util.ArrayList;

final class PageItemList extends FboViewGroup {
	final ThemeGridView owner;
	
	PageItemList(ThemeGridView widget) {
		super();
		owner = widget;
	}
	
	/**
	 * Clears the textures of BitmapSprite children with a nonzero what value, letting drawSelf
	 * reload any of them that also have no children.
	 */
	void clearTextures() {
		for (GLBaseView view : (ArrayList<GLBaseView>) mChildGLViews) {
			if (view.getWhat() != 0 && view instanceof BitmapSprite) {
				((BitmapSprite)view).setTexture(null);
			}
		}
	}
	
	/**
	 * The icon is half the cell width, with its height scaled by getHeight / getWidth. itemWidth
	 * 200 gives an icon 100 wide; with values 64 over 128 it is 50 high.
	 */
	BitmapSprite createLabeledItem(Texture icon, String label, int index) {
		OverlayPageItem item = new OverlayPageItem(owner, this);
		FolderView iconView = new FolderView(item);
		iconView.setCanRecycleBmp(false);
		iconView.setCanTouch(false);

		float iconSize = 0.5f * owner.itemWidth;
		float iconHeight = icon.getHeight() * iconSize / icon.getWidth();
		
		float x = owner.itemLeftMargin;
		// Index 4 gives column 1, so x moves right by one itemWidth plus itemGap.
		int column = index % 3;			
		if (column > 0) {
			x += column * (owner.itemWidth + owner.itemGap);
		}					
		float y = owner.areaTop + owner.itemTop;
		// Centers the icon in the height left after the icon, the corner radius and a scaled
		// 12-unit strip: itemHeight 200, icon 50, radius 10 and strip 12 add 64.
		y += ((owner.itemHeight - iconHeight - owner.itemCornerRadius - Camera.applyUnitScale(12)) / 2);
		iconView.setIcon(icon, iconSize, iconHeight, x + owner.itemWidth / 2f, y);
		
		iconView.setText(label, 1, null, owner.itemCornerRadius, PaintFactory.createPaint(12, Color.WHITE), true);
		// The index becomes the what value that drawSelf and clearTextures test, so a cell made
		// with index 0 is skipped by both.
		iconView.setWhat(index);
		
		// Default layout
		x = owner.itemLeftMargin + this.getTranslateCanvasX();					
		y = owner.areaTop + owner.itemTop;
		if (column > 0) {
			x += column * (owner.itemWidth + owner.itemGap);
		}
		// Unlike the icon position, these bounds include the list's canvas translation, matching
		// what drawSelf recomputes each frame.
		item.left = x;
		item.top = y;
		item.right = x + owner.itemWidth;
		item.bottom = y + owner.itemHeight;
		item.layoutSelf();
		return item;
	}
	
	/**
	 * A null bitmap gives a container cell with no sprite. Otherwise the bitmap's texture is put
	 * in TextureCache under its key and then released.
	 */
	BitmapSprite createFromBitmap(Bitmap bitmap, int index) {
		Texture texture = null;
		if (bitmap != null) {
			texture = new Texture();
		}
		if (texture != null) {
			texture.setBitmap(bitmap);
			texture.setKeepBitmap(true);
			texture.setRecycleOnChange(true);
			TextureCache.put(texture.getKey(), texture);
			texture.release();
		}
		return createOverviewItem(texture, index);
	}
	
	/**
	 * The container is laid out at its slot; with a texture it gets a non-touchable
	 * TexturePageItem child that fills the cell.
	 */
	private BitmapSprite createOverviewItem(Texture overview, int index) {		
		float startX = owner.itemLeftMargin;
		float startY = owner.areaTop + owner.itemTop;
		
		int column = index % 3;
        if (column > 0) {
        	startX += (owner.itemWidth + owner.itemGap) * column;
        }
        
        ContainerPageItem viewGroup = new ContainerPageItem(owner, this);
        viewGroup.layout(startX, startY, owner.itemWidth, owner.itemHeight);

        if (overview != null) {        
	        TexturePageItem sprite = new TexturePageItem(owner, viewGroup);
	        sprite.setCanTouch(false);
	        sprite.layout(startX, startY, owner.itemWidth, owner.itemHeight);
	        sprite.setTexture(overview);

			// Default layout
	        startX = owner.itemLeftMargin + this.getTranslateCanvasX();					
	        startY = owner.areaTop + owner.itemTop;
	        if (column > 0) {
	        	startX += column * (owner.itemWidth + owner.itemGap);
	        }
	
	        sprite.left = startX;
	        sprite.top = startY;
	        sprite.right = startX + owner.itemWidth;
	        sprite.bottom = startY + owner.itemHeight;
        }
		return viewGroup;
	}
	
	/**
	 * Returns null for a null texture. Otherwise the sprite is three quarters of itemWidth, takes
	 * its height from the texture's aspect and is centered in the cell, while its background
	 * bounds span the whole cell. Example: itemWidth 200 and a 64x32 texture give 150 by 75, inset
	 * 25.
	 */
	BitmapSprite createTextureItem(Texture overview, int index) {		
		TexturePageItem sprite = null;
		
		if (overview != null) {
			float width = owner.itemWidth * 0.75f;
			float height = width * overview.getHeight() / overview.getWidth();
			
			float startX = owner.itemLeftMargin;
			int column = index % 3;			
			if (column > 0) {
				startX += column * (owner.itemWidth + owner.itemGap);
			}					
			float startY = owner.areaTop + owner.itemTop;
			startY += (owner.itemHeight - height) / 2;
			
			startX += (owner.itemWidth - width) / 2;
			
			sprite = new TexturePageItem(owner);
			sprite.setCanTouch(false);
			sprite.layout(startX, startY, width, height);
			sprite.setTexture(overview);
			
			// Default layout
			startX = owner.itemLeftMargin + this.getTranslateCanvasX();					
			startY = owner.areaTop + owner.itemTop;
			if (column > 0) {
				startX += column * (owner.itemWidth + owner.itemGap);
			}
			sprite.left = startX;
			sprite.top = startY;
			sprite.right = startX + owner.itemWidth;
			sprite.bottom = startY + owner.itemHeight;
		}
		
		return sprite;
	}
	
    @SuppressLint("WrongCall") @Override
    public void drawSelf() {
		// copyModelMatrix runs only while the list accepts touch.
		if (isCanTouch()) {
			copyModelMatrix();
		}
		
		float startX, startY;
		float range = owner.itemWidth + owner.itemGap;
		try {
	    	for (int i = 0; i < mChildGLViews.size(); i++) {
	    		// Bounds are recomputed every frame so cells follow the list's current
	    		// translation.
	    		startX = owner.itemLeftMargin;
	    		startX += getTranslateCanvasX();
	    		startY = owner.areaTop + owner.itemTop;
	    		
	    		GLBaseView childView = (GLBaseView) mChildGLViews.get(i);
	    		int column = i % 3;
	    		if (column > 0) {
	    			startX += column * range;
	    		}
				// Each child has its own try, so one failing child does not stop the rest from
				// drawing.
				try {
					if (childView instanceof TexturePageItem) {
						TexturePageItem spriteView = (TexturePageItem)childView;
						spriteView.left = startX;
						spriteView.top = startY;
						spriteView.right = startX + owner.itemWidth;
						spriteView.bottom = startY + owner.itemHeight;
						
					} else if (childView instanceof OverlayPageItem) {
						OverlayPageItem viewGroup = (OverlayPageItem)childView;
						viewGroup.left = startX;
						viewGroup.top = startY;
						viewGroup.right = startX + owner.itemWidth;
						viewGroup.bottom = startY + owner.itemHeight;
						
					} else if (childView instanceof ContainerPageItem) {
						ContainerPageItem viewGroup = (ContainerPageItem)childView;
						viewGroup.left = startX;
						viewGroup.top = startY;
						viewGroup.right = startX + owner.itemWidth;
						viewGroup.bottom = startY + owner.itemHeight;
					}
					
					
					// The placeholder becomes the group's child, so the group is not queued again
					// until the callback removes it and sets a texture. loadingOverview is loaded
					// on first need.
					if (childView.getWhat() != 0) {
						FboViewGroup viewGroup = (FboViewGroup)childView;
						if (viewGroup.getChildCount() == 0 && viewGroup.getTexture() == null) {
							if (owner.loadingOverview == null) {
								owner.loadResources();
							}
							owner.loadingOverview.retain();
							BitmapSprite sprite = createTextureItem(owner.loadingOverview, childView.getWhat());
							sprite.attachToViewGroup(viewGroup, true);
							
							// Load the overview bitmap in the background
					        Payload payload = new Payload();
					        // OverviewBitmapCallback reads the group from data and casts extra,
					        // the cell's tag, to WallpaperItem.
					        payload.data = viewGroup;
					        payload.extra = childView.getTag();
					        PoolManager.submit(payload, new OverviewBitmapCallback (this, sprite));
						}
					}
					
					childView.onDraw();
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
