/*
 * Calls loadMoreItems whenever a scroll leaves the last adapter item on screen and isLoading
 * reports false; subclasses supply the loading logic and the state checks.
 */
package com.example.shirs.coop.Model;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    /**
     * Supporting only LinearLayoutManager for now.
     */
    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // loadMoreItems must make isLoading true before it returns, or the next scroll event loads
        // again; isLastPage is not consulted here.
        if (!isLoading() ) {
            // Example: 10 children shown from position 90 of 100 items gives 100 >= 100, so more
            // items load; findFirstVisibleItemPosition returns -1 when nothing is laid out, which
            // the second check excludes.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }else {
            Log.e("visibleItemCount", "visibleItemCount");
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
