// Stand-in for the Play Core in-app review client (com.google.android.play:core 1.x), which no
// registry reachable here serves. There is no store here: every task completes successfully at
// once and the review flow shows nothing. Only what the screens call.
package com.google.android.play.core.review;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

/** A task that has already succeeded with its result. */
final class CompletedTask<ResultT> extends Task<ResultT> {

    private final ResultT result;

    CompletedTask(ResultT result) {
        this.result = result;
    }

    @Override
    public boolean isSuccessful() {
        return true;
    }

    @Override
    public ResultT getResult() {
        return result;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }

    @Override
    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        listener.onSuccess(result);
        return this;
    }
}
