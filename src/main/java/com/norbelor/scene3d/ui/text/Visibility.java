/*
 * Contract for toggling and querying visibility and assigning a numeric level.
 */
package com.norbelor.scene3d.ui.text;

public interface Visibility  {
    void setVisible(boolean visible);
    boolean isVisible();
    void setLevel(int level);
}
