package com.norbelor.launcher.component.themes.base.model;

/**
 * An entry of an online theme list; release frees what it holds once the list is destroyed.
 */
public interface ThemeItem {
    void release();
}
