package com.bravotix;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registry of the GL programs, keyed by class name, with the current program and a stack of
 * saved ones (recycle pushes the current program, selectPooledShader pops it back). Used on the
 * GL thread only.
 */
public class ShaderManager {

    private static final HashMap<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();

    private static final ArrayList<ShaderProgram> pool = new ArrayList<ShaderProgram>();

    private static ShaderProgram current;

    private static ProgramListener listener;

    public static ShaderProgram getCurrent() {
        return current;
    }

    /**
     * Makes program current; it gets the id of the program bound before, so an unchanged program
     * only re-sends its matrices.
     */
    public static void setCurrent(ShaderProgram program) {
        int lastProgramId = current != null ? current.getProgramId() : 0;
        current = program;
        if (program != null) {
            program.use(lastProgramId);
        }
    }

    /**
     * Sends the matrices that changed since the last draw to the current program.
     */
    public static void refreshCurrent() {
        if (current != null) {
            current.use(current.getProgramId());
        }
    }

    /**
     * Saves the current program; selectPooledShader makes it current again.
     */
    public static void recycle() {
        pool.add(current);
    }

    public static void selectPooledShader() {
        if (!pool.isEmpty()) {
            ShaderProgram program = pool.remove(pool.size() - 1);
            if (program != null && program != current) {
                setCurrent(program);
            }
        }
    }

    public static void clearPool() {
        pool.clear();
    }

    public static void useColorShader() {
        useByName(SimpleColorShader2.class.getName());
    }

    /**
     * The plain colour program, for untextured rects and lines.
     */
    public static void useSimpleShader() {
        useByName(PlainColorShader.class.getName());
    }

    public static ShaderProgram getByName(String name) {
        return programs.get(name);
    }

    public static void useByName(String name) {
        ShaderProgram program = programs.get(name);
        if (program != null) {
            setCurrent(program);
        }
    }

    public static void register(String name, ShaderProgram program) {
        programs.put(name, program);
    }

    public static boolean isRegistered(String name) {
        return programs.containsKey(name);
    }

    public static void registerDefaults() {
        if (!isRegistered(SimpleColorShader2.class.getName())) {
            register(SimpleColorShader2.class.getName(), new SimpleColorShader2());
        }
        if (!isRegistered(SimpleTextureShader.class.getName())) {
            register(SimpleTextureShader.class.getName(), new SimpleTextureShader());
        }
        if (!isRegistered(PlainColorShader.class.getName())) {
            register(PlainColorShader.class.getName(), new PlainColorShader());
        }
    }

    /**
     * Loads, links and binds every registered program in the new context; nothing is current
     * afterwards.
     */
    public static void reloadAll() {
        current = null;
        pool.clear();
        for (ShaderProgram program : programs.values()) {
            if (!program.hasSources()) {
                program.loadSources();
            }
            program.link();
            if (program.isLinked()) {
                program.bindLocations();
            }
        }
    }

    public static void releaseAll() {
        for (ShaderProgram program : programs.values()) {
            program.delete();
        }
        programs.clear();
        pool.clear();
        current = null;
    }

    public static void setListener(ProgramListener programListener) {
        listener = programListener;
    }

    public static ProgramListener getListener() {
        return listener;
    }
}
