package com.google.android.gms.tasks;

/** Stand-in for Play services' Task, already complete: it succeeded when it holds a result. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    /**
     * Gives null when unsuccessful, where Play services' Task throws.
     */
    public T getResult() {
        return result;
    }
}
