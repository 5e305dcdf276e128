/*
 * Runs Handler2 callbacks on one to four Worker threads, all started when the pool is built.
 * executeNamed posts a new Job straight to the first idle worker, or else appends it to the shared
 * jobs list. Workers pull from that list through assign when they finish a job or wake. The
 * workers list and the jobs list are each guarded by their own monitor. After shutdown both lists
 * are null, so executeNamed returns null and assign returns false.
 */
package com.drarivio.pool;

import com.nio.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class DaemonPool implements Scheduler {
	private ArrayList workers;
	private ArrayList jobs;
	/**
	 * Cap on queued jobs. A negative value disables the cap. The constructors shown pass -1, so
	 * their pools queue without limit.
	 */
	private int maxSize = 128;

    public DaemonPool() {
        this( 2, -1 );
    }

    public DaemonPool( int size ) {
        this( size, -1 );
    }
	
	public DaemonPool( int size, int maxSize ) {
		setMaxSize( maxSize );
		// worker count is kept between 1 and 4
		if ( size > 4 ) {
			size = 4;
		}
		if ( size < 1 ) {
			size = 1;
		}
		workers = new ArrayList( size );
		if (this.maxSize > 0) {
			jobs = new ArrayList( this.maxSize << 1 );
		} else {
			jobs = new ArrayList( );
		}
		fillWorkers( size );
	}

    /**
     * Values 0 to 2 are raised to 3, so 1 becomes 3. Negative values are kept and mean no cap.
     */
    public void setMaxSize( int maxSize ) {
        this.maxSize = maxSize;
        if ((this.maxSize < 3) && this.maxSize >= 0) {
            this.maxSize = 3;
        }
    }

    @Override
    public int size(){
        return jobs.size();
    }

    private void fillWorkers( int size ) {
        for ( int k = 0; k < size; k++ ) {
            workers.add( new Worker( this ) );
        }
    }

    /**
     * A worker calls this to take the oldest queued job under the jobs lock and post it to itself.
     * It returns false when nothing is queued, the pool is shut down, or the worker refuses the
     * job.
     */
    @Override
    public boolean assign( Worker worker ) {
        ArrayList q = jobs;
        if (q != null) {
            Job job = null;
            synchronized (q) {
                if ( q.size() > 0 ) {
                    job = (Job) q.remove( 0 );
                }
            }
            if ( job != null ) {
                return (worker.postJob( job ));
            }
        }
        return false;
    }

	public Job executeNamed(Payload payload, String name, Handler2 runner) {
		Job job;
		try {
			job = new Job();
			job.handler = runner;
			job.payload = payload;
			job.name = name;
			// hand the job straight to an idle worker if there is one
			synchronized (workers) {
                int workerCount = workers.size();
				for (int i = 0; i < workerCount; i++) {
					Worker worker = (Worker) workers.get(i);
					if (worker.isIdle()) {
						// The job is returned even if postJob refuses it; in that case its state
						// shows 4.
						worker.postJob( job );
						return job;
					}
				}
			}
			// otherwise queue it, dropping jobs not yet posted or running when full
			synchronized (jobs) {
				// A job still in this list has never been posted and keeps state 0, so reaching
				// the cap empties the list. For example, cap 3 with three queued jobs leaves only
				// the new one.
				if (maxSize > 0 && jobs.size() >= maxSize) {
                    ArrayList staleJobs = new ArrayList();
					for (Iterator it = jobs.iterator(); it.hasNext();) {
						Job queued = (Job) it.next();
						if (queued.state != 1 && queued.state != 2) {
							Logger.log("loop",">>>> DaemonPool remove the run:" + queued.name );
							staleJobs.add(queued);
						}
					}
					if (staleJobs.size() > 0)
						jobs.removeAll(staleJobs);
				}
				jobs.add( job );
			}
		} catch (Exception ex) {
			job = null;
		}
		return job;
	}
	
	public Job execute(Payload payload, Handler2 runner) {
		return this.executeNamed( payload, null, runner );
	}

    public void shutdown() {
        synchronized (jobs) {
            jobs.clear();
        }
        jobs = null;
        synchronized (workers) {
            for (int i = 0; i < workers.size(); i++) {
                try {
                    Worker worker = (Worker) workers.get( i );
                    worker.stop();
                } catch ( Exception e ) {
                }
            }
            workers.clear();
        }
        workers = null;
    }

}
