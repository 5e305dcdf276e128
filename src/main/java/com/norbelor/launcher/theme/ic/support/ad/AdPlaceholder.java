/*
 * Declares an empty class with no members.
 */
package com.norbelor.launcher.theme.ic.support.ad;

public class AdPlaceholder {
}
