/*
 * Callbacks for a job starting, stopping and going idle, for each task's start, completion or
 * failure, and for log messages.
 */
package FennoTro;

public interface JobListener {

    void jobStarted(Job job);

    void jobStopped(Job job);

    void jobIdle(Job job);

    void taskStarted(Job job, JobTask task);

    void taskCompleted(Job job, JobTask task);

    void taskFailed(Job job, JobTask task, Exception e);

    void log(String message);
}
