package task;

/**
 * A task run with a code; the code is kept so a run can read it.
 */
public class Task {
    public int code;

    public void run(int code) {
        this.code = code;
    }
}
