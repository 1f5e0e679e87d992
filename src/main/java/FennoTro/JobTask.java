/*
 * Named unit of work that JobScheduler runs, passing itself as the job.
 */
package FennoTro;

public interface JobTask {

    void run(Job job) throws Exception;

    String getName();
}
