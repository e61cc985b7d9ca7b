package tasks;

/** A task whose result may not be there yet, handed in by its caller. */
public interface PendingTask {
    <X extends Throwable> Object getResult(Class<X> failure) throws X;
}
