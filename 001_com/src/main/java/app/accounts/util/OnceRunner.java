/*
 * Runs only the first task passed to runOnce and ignores later calls.
 */
package app.accounts.util;

public class OnceRunner {

    public interface Task {
        void execute();
    }

    private boolean pending = true;

    public void runOnce(Task task) {
        if (pending) {
            task.execute();
            // Cleared only after execute returns, so a task that throws leaves it set and the next
            // call runs again.
            pending = false;
        }
    }
}
