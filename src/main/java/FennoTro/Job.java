package FennoTro;

/** A running set of tasks, as the tasks and listeners see it. */
public interface Job {
}
