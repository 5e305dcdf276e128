/*
 * Holds one cell of the 5×5 shatter grid, with its texture region, home position and outward
 * direction, and draws it at the owner's corner plus its current position.
 */
package com.norbelor.scene3d.effect2;

import com.gl.Texture;
import com.c.gfx.sprite.SpriteRenderer;

final class ShatterShard
{
	float width, height;//在贴图上划分的碎片应有的宽高，非根据放大缩小后实际显示的宽高
	float baseX, baseY;//在贴图上的x，y坐标
	float homeX, homeY;//流动位置的中点
	float posX, posY;//动画正在进行中的位置
	float offsetX, offsetY;//相对贴图中心的偏移，决定飞出的方向
	float radius;//半径
	float speed;//当前飞出的距离
	float rotation;
	byte column, row;//碎片在5x5格子中的位置
	float alpha;//碎片的透明度
	final ShatterEffect owner;
	
	ShatterShard(ShatterEffect owner)
	{
		this.owner = owner;
		this.alpha = 1f;
	}
	
	void draw(float x, float y)
	{
		if(alpha > 0){
			SpriteRenderer.drawSpriteFull(owner.texture, baseX, baseY, 0.2f, 0.2f, x + posX, y + posY, rotation, width, height, 3, alpha);
		}
	}
	
	void setGridCell(int col, int row)
	{
		this.column = (byte)col;
		this.row = (byte)row;
		baseX = row * 0.2f;
		baseY = col * 0.2f;
		// Cell center minus texture center in 0..1 units: cell (0, 0) gives (-0.4, -0.4) and
		// radius about 0.566; the center cell gets radius 0, and the updaters never move it.
		offsetX = baseX + 0.2f * 0.5f - 0.5f;
		offsetY = baseY + 0.2f * 0.5f - 0.5f;
		radius = (float)Math.sqrt(offsetX * offsetX + offsetY * offsetY);
	}
	
	void layoutFromTexture(Texture tex)
	{
		if(tex != null){
			int texWidth = tex.getWidth();
			int texHeight = tex.getHeight();
			width = texWidth / 5f;
			height = texHeight / 5f;
			// A 100×80 texture with row 3, column 1 gives a 20×16 cell homed at (70, 24).
			posX = row * width + width / 2;
			posY = column * height + height / 2;		
			homeX = posX;
			homeY = posY;
			alpha = 1f;
		}
	}
	
	void updatePosition(float speed)
	{
		this.speed = speed;
		// Offset over radius is a unit direction, so speed is the distance moved.
		posX = homeX + computeDx();
		posY = homeY + computeDy();
	}
	
	float computeDx()
	{
		return (offsetX * speed) / radius;
	}
	
	float computeDy()
	{
		return (offsetY * speed) / radius;
	}
}
