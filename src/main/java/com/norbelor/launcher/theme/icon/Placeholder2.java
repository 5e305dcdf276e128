/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norbelor.launcher.theme.icon;

class Placeholder2 {}
