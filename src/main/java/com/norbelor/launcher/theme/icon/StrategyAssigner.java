/*
 * Runnable that replaces UpgradeManager's cached strategy, the value that getStrategy returns and
 * that scheduleStrategyUpdate checks for null.
 */
package com.norbelor.launcher.theme.icon;

class StrategyAssigner implements Runnable {
    final StrategyManager manager;
    final LauncherUpgradeStrategy strategy;

    StrategyAssigner(StrategyManager manager, LauncherUpgradeStrategy strategy) {
        this.manager = manager;
        this.strategy = strategy;
    }

    @Override
    public void run() {
        UpgradeManager.strategy = strategy;
    }
}
