package com.norbelor.launcher.theme.ic.util;

/**
 * Lifecycle states of a BackgroundTask; finish sets FINISHED.
 */
public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED
    }
