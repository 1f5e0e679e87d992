/*
 * Runs submitted tasks on a lazily created fixed thread pool and reports each task to the listener
 * as started, then completed or failed. Submit and shutdown are synchronized on the scheduler, so
 * only one pool exists at a time. Shutdown discards the pool, and a later submit builds a fresh
 * one.
 */
package FennoTro;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobScheduler implements Job {

    private final JobListener listener;

    private final int maxWorkers;

    private boolean daemon;

    private ExecutorService workers;

    public JobScheduler(JobListener listener, int maxWorkers) {
        this.listener = listener;
        // The worker count is at least 1, so a zero or negative argument still gives one thread.
        this.maxWorkers = Math.max(1, maxWorkers);
    }

    public void setDaemon(boolean daemon) {
        this.daemon = daemon;
    }

    public synchronized void submit(JobTask task) {
        if (workers == null) {
            workers = Executors.newFixedThreadPool(maxWorkers, r -> {
                Thread thread = new Thread(r, "JobScheduler");
                // The daemon flag is read as each thread is created, so setDaemon affects only
                // threads made after it is called.
                thread.setDaemon(daemon);
                return thread;
            });
        }
        workers.execute(() -> {
            listener.taskStarted(this, task);
            try {
                task.run(this);
            } catch (Throwable t) {
                // Any Throwable, Errors included, counts as a failure, and a non-Exception is
                // wrapped. The return skips the completed callback.
                listener.taskFailed(this, task, t instanceof Exception ? (Exception) t : new Exception(t));
                return;
            }
            listener.taskCompleted(this, task);
        });
    }

    public synchronized void shutdown() {
        if (workers != null) {
            // shutdownNow interrupts running tasks and drops queued ones. jobStopped is sent even
            // when no pool was ever created.
            workers.shutdownNow();
            workers = null;
        }
        listener.jobStopped(this);
    }
}
