/* Stand-in for the push-token task, under the shrunk name the app calls: it has already failed. */
package v3;

public class i_2<T> {
    private final Exception error;

    public i_2(Exception error) {
        this.error = error;
    }

    /** Runs the listener now, the task being complete. */
    public i_2<T> c(d<T> listener) {
        listener.a(this);
        return this;
    }

    /** Whether the task succeeded. */
    public boolean n() {
        return false;
    }

    /** The task's failure. */
    public Exception i() {
        return error;
    }

    /** The task's result: none, as it failed. */
    public T j() {
        return null;
    }
}
