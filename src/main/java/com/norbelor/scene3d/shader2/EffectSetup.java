package com.norbelor.scene3d.shader2;

import com.norbelor.scene3d.wallpaper.render.WallpaperUtils;
import com.bravotix.ProgramListener;
import com.bravotix.ShaderManager;
import com.bravotix.VertexColorShader;

public class EffectSetup implements ProgramListener {

    @Override
    public void onProgramChanged() {
        VertexColorShader vertexShader = new VertexColorShader();
        ShaderManager.register(VertexColorShader.class.getName(),
                vertexShader);

        FlashEffect flash = new FlashEffect();
        ShaderManager.register(FlashEffect.class.getName(), flash);

        String blurName = BlurEffect.class.getName();
        if (!ShaderManager.isRegistered(blurName)) {
            BlurEffect blurEffect = new BlurEffect();
            ShaderManager.register(blurName, blurEffect);
        }

        String tngClick = TanxingClickShader.class.getName();
        if (!ShaderManager.isRegistered(tngClick)) {
            TanxingClickShader tanxingClickShader = new TanxingClickShader();
            ShaderManager.register(tngClick, tanxingClickShader);
        }

        String tngTabScroll = TanxingTabScrollShader.class.getName();
        if (!ShaderManager.isRegistered(tngTabScroll)) {
            TanxingTabScrollShader tanxingTabScrollShader = new TanxingTabScrollShader();
            ShaderManager.register(tngTabScroll, tanxingTabScrollShader);
        }

        String tngDianjiNiuqu = TanxingDianjiNiuquShader.class.getName();
        if (!ShaderManager.isRegistered(tngDianjiNiuqu)) {
            TanxingDianjiNiuquShader tanxingDianjiNiuquShader = new TanxingDianjiNiuquShader();
            ShaderManager.register(tngDianjiNiuqu, tanxingDianjiNiuquShader);
        }

        WallpaperUtils.releaseGl();
    }
}
