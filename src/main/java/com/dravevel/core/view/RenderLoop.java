package com.dravevel.core.view;

/**
 * While the view is running and in on-demand mode, requests one render per pass and then sleeps
 * for loopDelay minus the time the pass took.
 */
class RenderLoop implements Runnable {
    CustomGLView view;
    private int pauseTicks;

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        while (view.running) {
            currentTime = System.currentTimeMillis();
            if (view.dirtyMode) {
                if (view.surfaceReady) {
                    view.requestRender();
                    if (this.view.lockView) {
                        this.view.idleFrames++;
                        // With lockView set, more than 90 requested frames in a row (about 3 s at
                        // 33 ms) reset the view, which ends this loop.
                        if (90 < this.view.idleFrames && this.view.retryCount < 3) {
                            this.view.idleFrames = 0;
                            this.view.retryCount = 0;
                            this.view.reset();
                        }
                    }
                } else {
                    pauseTicks++;
                    // pauseTicks builds up over the whole loop and is never cleared when the
                    // surface comes back; after 661 passes without a surface the loop stops.
                    if (pauseTicks > 660) {
                        view.running = false;
                        pauseTicks = 0;

                    }
                }
            }
            try {
                long deltaTime = System.currentTimeMillis() - currentTime;
                long sleepMillis = view.loopDelay - deltaTime;
                // A floor of 5 ms keeps the loop sleeping: with loopDelay 33 and 30 ms of work, 3
                // is raised to 5.
                if (sleepMillis < 5) sleepMillis = 5;
                Thread.sleep(sleepMillis);
            } catch (Exception ignored) {

            }
        }
        this.view.retryCount = 0;
        this.view.idleFrames = 0;
    }
}
