package com.bravotix;

/**
 * Told by the renderer each time a GL context is created, after the default programs are
 * registered and before all programs are loaded and linked, so it can register its own.
 */
public interface ProgramListener {

    public void onProgramChanged();
}
