package com.bravotix;

/**
 * Plain colour program (texture unit 5): positions only, every fragment gets uColor. The colour
 * draws of SpriteRenderer and RectShape switch to it through ShaderManager.useSimpleShader.
 */
public class PlainColorShader extends ColorShader {

    public PlainColorShader() {
        super("shader/vert_color.sh", "shader/frag_color.sh", 0x05);
    }
}
