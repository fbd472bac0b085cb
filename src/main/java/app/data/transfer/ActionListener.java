package app.data.transfer;

/**
 * Receives the outcome of a transfer action (import, export, backup): the task it ran, with its
 * result and payload.
 */
public interface ActionListener<T> {
    void onResult(T result);
}
