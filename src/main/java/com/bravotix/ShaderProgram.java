package com.bravotix;

import java.nio.Buffer;

/**
 * A GL program as ShaderManager keeps it: sources loaded, linked, locations bound, then made
 * current with use(). getTextureUnit tells the draw code which kind of program it is (5 the plain
 * colour program, 1 SimpleColorShader2, 2 SimpleTextureShader, 0 or less the effect programs);
 * getDepthTestMode and getBlendMode give the depth-test and blending modes.
 */
public interface ShaderProgram {

    public void loadSources();

    public void link();

    public void bindLocations();

    /**
     * Makes this program current; lastProgramId is the program bound before, so an unchanged
     * program needs no glUseProgram.
     */
    public void use(int lastProgramId);

    public void setDepthTest(boolean enable);

    public void setBlending(boolean enable);

    public void setUseColor(int useColor);

    public void setColor(int useColor, float alpha, float red, float green, float blue);

    public int getProgramId();

    public int getPositionLocation();

    public int getNormalLocation();

    public int getTexCoordLocation();

    public boolean isLinked();

    public boolean hasSources();

    public void delete();

    public void setVertexData(float... buffer);

    public void setBuffers(Buffer... buffer);

    public int getAttribLocation(String name);

    public int getDepthTestMode();

    public int getBlendMode();

    public int getTextureUnit();
}
