package app.data.transfer;

/**
 * Receives the outcome of a transfer action (a backup, a folder choice, an import or an export).
 */
public interface ActionListener<T> {
    void onResult(T result);
}
