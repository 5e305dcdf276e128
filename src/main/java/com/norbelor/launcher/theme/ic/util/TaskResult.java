/*
 * Pairs a BackgroundTask with an array of values carried alongside it.
 */
package com.norbelor.launcher.theme.ic.util;

class TaskResult {
    BackgroundTask task;
    Object[] data;

}
