// Stand-in for Google Play services (see auth/api/signin/GoogleSignIn.java): the finished outcome of
// a call, its result or its exception.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) { return new Task<>(result, null); }

    public static <T> Task<T> forException(Exception exception) { return new Task<>(null, exception); }

    public boolean isSuccessful() { return exception == null; }

    public Exception getException() { return exception; }

    /** The result; a failed task throws its exception wrapped in a RuntimeExecutionException. */
    public TResult getResult() {
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    /** The result; a failed task throws its exception as it is when it is of the given type. */
    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) throw type.cast(exception);
        return getResult();
    }
}
