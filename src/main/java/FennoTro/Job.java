/*
 * Memberless marker type that JobScheduler passes to tasks and listeners as the running job.
 */
package FennoTro;

public interface Job {
}
