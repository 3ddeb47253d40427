package unnamed

/**
 * Creates a job, optionally attached to the given parent job.
 *
 * @param parent an optional parent job.
 */
fun createJob(parent: Job? = null): ActiveTrackSettings = SilentExceptionHandler(parent)
