/*
 * Each program change registers every effect shader with ShaderManager under its fully qualified
 * class name, then calls WallpaperUtils.releaseGl. VertexColorShader and FlashEffect get fresh
 * instances on every call, with no registration check. Every other effect is registered only when
 * its name is not already present.
 */
package com.norbelor.scene3d.shader2;

import com.norbelor.scene3d.wallpaper.render.WallpaperUtils;
import com.bravotix.ProgramListener;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;
import com.bravotix.VertexColorShader;

public class EffectSetup implements ProgramListener {

    @Override
    public void onProgramChanged() {
        // A new instance is built on each callback and registered without an isRegistered check.
        VertexColorShader vertexShader = new VertexColorShader();
        ShaderManager.register(VertexColorShader.class.getName(),
                vertexShader);

        FlashEffect flash = new FlashEffect();
        ShaderManager.register(FlashEffect.class.getName(), flash);

        // Same check as registerIfMissing, written out inline for these four shaders.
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

        // The instance is built before the check, so when the name is already registered the new
        // object is simply discarded.
        registerIfMissing(new ClickNotifyEffect());
        registerIfMissing(new InstallFragmentEffect());
        registerIfMissing(new SpaceHighlightEffect());
        registerIfMissing(new SpringEffect());
        registerIfMissing(new SuipianShader());
        registerIfMissing(new SlideEffect());
        registerIfMissing(new TanxingHalfCircleShader());
        registerIfMissing(new TanxingNiuquShader());
        registerIfMissing(new TanxingNiuquSlideShader());
        registerIfMissing(new TanxingOpenFolderShader());
        registerIfMissing(new TanxingReleaseFolderShader());
        registerIfMissing(new TanxingSlideShader());
        registerIfMissing(new TanxingXiaYaShader());
        registerIfMissing(new TanxingYWanquShader());

        // Runs only after every registration has been made.
        WallpaperUtils.releaseGl();
    }

    /**
     * The effects fetch their programs by class name, so each is registered under its own.
     */
    private static void registerIfMissing(ShaderProgram program) {
        // The key comes from getClass().getName(), so the runtime class, not the declared type,
        // decides the name.
        String name = program.getClass().getName();
        if (!ShaderManager.isRegistered(name)) {
            ShaderManager.register(name, program);
        }
    }
}
