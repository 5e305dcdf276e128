/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.norbelor.launcher.theme.ic.view;

class Placeholder {
}
