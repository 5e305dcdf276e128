/*
 * One daemon thread that runs Jobs from a fair queue holding at most ten. Jobs enter through
 * postJob. runLoop takes them through takeJob, which polls the local queue, otherwise asks the
 * pool through assign to post more, and otherwise waits on the queue monitor until postJob or stop
 * notifies it. The state field is 0 while waiting and 1 while a handler runs; isIdle reports it to
 * the pool.
 */
package com.drarivio.pool;

import com.nio.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class Worker {

	/**
	 * offer in postJob fails once ten jobs are waiting.
	 */
	private BlockingQueue queue = new ArrayBlockingQueue(10, true);
	private boolean stopped = false;
	private Thread thread;
	private Scheduler pool;
	private String threadName;
	private byte state;

    public Worker( Scheduler pool ) {
        // The thread is started inside this() before the pool is set. Its first takeJob may
        // therefore find no pool and wait until a postJob notifies it.
        this();
        this.setPool( pool );
    }

    public Worker() {
        thread = new WorkerThread( this );
        setState( (byte) 0 );
        thread.setName( "DaemonThread-" + System.currentTimeMillis() + "-"
                + thread.getId() );
        thread.setDaemon( true );
        thread.start();
        threadName = thread.getName();
    }

    private Job takeJob() {
        synchronized( queue ) {
            Job job = null;
            while ( !stopped ) {
                if ( queue.size() != 0 ) {
                    job = (Job) queue.poll();
                    if ( job != null ) {
                        break;
                    }
                }
                try {
                    // pull pending work from the pool, otherwise wait to be notified
                    if ( ( pool != null && pool.size() > 0 ) ) {
                        // assign re-enters this queue's lock through postJob and puts the job
                        // here, so the next loop pass polls it. The thread waits only when assign
                        // fails.
                        if ( !pool.assign( Worker.this ) ) {
                            setState( (byte) 0 );
                            queue.wait();
                        }
                    } else {
                        setState( (byte) 0 );
                        queue.wait();
                    }
                } catch ( Exception e ) {
                    Logger
                            .recordError( "DaemoThread has a serious Exception in nextRunner()" );
                    Logger.recordException( e );
                }
            }
            if ( stopped ) {
                job = null;
            }
            return job;
        }
    }

    final void runLoop() {
        Job job = null;
        while (!stopped) {
            job = takeJob();
            // A null result comes from stop, and a job may arrive with no handler. The short sleep
            // avoids spinning, and after stop the loop condition ends the loop.
            if ((job == null) || (job.handler == null)) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) { }
                continue;
            }
            setState((byte) 1);
            job.state = 2;
            try {
                job.handler.handle( job.payload );
            } catch ( Throwable e ) {
                Logger
                        .recordError( "DaemoThread run has a serious exc:" );
                Logger
                        .recordError( "DaemoThread run.name:" + job.name );
                Logger.recordException( e );
            } finally {
                // Clearing payload and handler releases them after the run. The worker then asks
                // the pool for its next job, which assign posts into this worker's queue.
                job.state = 3;
                job.payload = null;
                job.handler = null;
                setState( (byte) 0 );
                if ( pool != null ) {
                    try {
                        pool.assign( this );
                    } catch ( Exception e ) {
                    }
                }
            }
        }
        if (queue != null) {
            queue.clear();
        }
    }

    private void setState( byte state ) {
        this.state = state;
    }

    protected boolean isIdle() {
        return (state == 0);
    }

    protected void setPool( Scheduler pool ) {
        this.pool = pool;
    }

    protected boolean postJob( Job job ) {
        try {
            synchronized( queue ) {
                if ( !stopped ) {
                    boolean accepted = queue.offer( job );
                    // offer never blocks. With ten jobs waiting it returns false and the job is
                    // marked 4. notifyAll wakes a thread waiting in takeJob.
                    job.state = accepted ? (byte) 1 : (byte) 4;
                    queue.notifyAll();
                    return accepted;
                }
            }
        } catch ( Throwable e ) {
            Logger.recordError( "DaemoThread has a serious Exception in postRunner()" );
            Logger.recordError( "DaemoThread run.name:" + job.name );
            Logger.recordException( e );
        }
        return false;
    }

    /**
     * Clearing the pool stops further pulls. notifyAll wakes a waiting takeJob, which then returns
     * null, and join waits at most 100 ms for the thread to end.
     */
    protected synchronized void stop() {
        setPool( null );
        stopped = true;
        synchronized( queue ) {
            queue.notifyAll();
        }
        if ( thread != null ) {
            try {
                queue.clear();
                queue = null;
                thread.join( 100L );
            } catch ( InterruptedException e ) {
            }
            thread = null;
        }
    }
}
