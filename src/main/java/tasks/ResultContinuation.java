package tasks;

/** Turns a completed task's result into another result. */
public interface ResultContinuation {
    Object then(PendingTask task);
}
