/*
 * Checks PoolManager's worker pool from the outside: a submitted Payload reaches its handler on a
 * thread named "DaemonThread-…", and handlers that throw do not stop later jobs from running. Each
 * test waits on a CountDownLatch with a five-second bound, so a job that never runs fails the test
 * instead of hanging it. tearDown shuts the pool down after every test.
 */
package com.drarivio.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// the engine runs inside the host launcher, not under this app's Application class
@Config(application = Application.class)
public class PoolManagerTest {

    @After
    public void tearDown() {
        PoolManager.shutdown();
    }

    @Test
    public void submittedPayloadIsHandedToItsHandlerOnAWorker() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the lambda hand back the worker's thread name, since a lambda
        // can only capture effectively final locals.
        final String[] thread = new String[1];
        Payload payload = new Payload();
        payload.data = "icon";
        PoolManager.submit(payload, p -> {
            p.extra = p.data + ".png";
            thread[0] = Thread.currentThread().getName();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Reading payload.extra here is sound because CountDownLatch orders the worker's write
        // before countDown and the return of await.
        assertEquals("icon.png", payload.extra);
        assertTrue(thread[0].startsWith("DaemonThread-"));
    }

    @Test
    public void aFailingJobDoesNotStopTheWorkers() throws Exception {
        // Three throwing jobs are queued ahead of the counting one; if a thrown exception ended a
        // worker, the last job could go unrun and await would time out.
        for (int i = 0; i < 3; i++) {
            PoolManager.submit(new Payload(), p -> {
                throw new IllegalStateException("job failed");
            });
        }
        final CountDownLatch done = new CountDownLatch(1);
        PoolManager.submit(new Payload(), p -> done.countDown());
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
