/*
 * Download listener attached to UpgradeManager's downloader that only logs statistics events: T07
 * when a download completes and T08 when its file is in place; every other callback does nothing.
 */
package com.norbelor.launcher.theme.icon;

final class UpgradeLogListener implements ThemeDownloadListener {
        @Override
        public void onStart(String packageName) {
        }

        @Override
        public void onComplete(String packageName) {
            StatisticsUtil.logEvent("T07");
        }

        @Override
        public void onInstalled(String packageName) {
            StatisticsUtil.logEvent("T08");
        }

        @Override
        public void onCancel(String packageName) {
        }

        @Override
        public void onError(String packageName, int error) {
        }

        @Override
        public void onProgress(String packageName, int progress) {
        }

        @Override
        public void onPause(String packageName) {
        }
    }
