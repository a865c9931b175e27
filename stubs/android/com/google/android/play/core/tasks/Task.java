// Stand-in for the Play Core in-app review client (com.google.android.play:core 1.x), which no
// registry reachable here serves. There is no store here: every task completes successfully at
// once and the review flow shows nothing. Only what the screens call.
package com.google.android.play.core.tasks;

/** The outcome of a store call. */
public abstract class Task<ResultT> {

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    /** Called at once when the task is already complete. */
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    /** Called at once when the task has already succeeded. */
    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);
}
