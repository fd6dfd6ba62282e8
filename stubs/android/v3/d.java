/* Stand-in for the push-token task's completion listener, under the shrunk name the app calls. */
package v3;

public interface d<T> {
    /** Called when the task completes. */
    void a(i_2<T> task);
}
