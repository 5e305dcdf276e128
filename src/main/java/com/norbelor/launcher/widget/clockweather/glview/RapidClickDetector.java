/*
 * Counts taps that each follow the previous one by less than windowMillis, and reports once when
 * such a run grows past maxCount.
 */
package com.norbelor.launcher.widget.clockweather.glview;

class RapidClickDetector {
    int maxCount = 10;
    long lastTime = -1;
    int count;
    int windowMillis = 3000;

    RapidClickDetector() {
    }

    private void restartWindow(long currentTime) {
        this.lastTime = currentTime;
        this.count = 1;
    }

    boolean recordTapAndCheck() {
        long currentTime = System.currentTimeMillis();
        if (this.lastTime == -1) {
            restartWindow(currentTime);
        } else {
            if (currentTime - this.lastTime < ((long) this.windowMillis)) {
                this.count++;
                this.lastTime = currentTime;
            } else {
                restartWindow(currentTime);
            }
            // With the defaults, the 11th tap in a run where every gap is under 3000 ms returns
            // true and resets the count to 1, so the next true needs 10 more quick taps. A gap of
            // 3000 ms or more restarts the run at 1.
            if (this.count > this.maxCount) {
                restartWindow(currentTime);
                return true;
            }
        }
        return false;
    }
}
