/*
 * Returns -1 as the default weight for any key, whatever the key is.
 */
package com.norbelor.launcher.theme.ic.support.ad;

public class AdPriority {

  public static int getDefaultWeight(String key) {
    return -1;
  }
}
