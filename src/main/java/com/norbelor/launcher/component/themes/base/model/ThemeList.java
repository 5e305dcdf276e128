package com.norbelor.launcher.component.themes.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an online theme list.
 */
public class ThemeList {
    public List items = new ArrayList();
}
