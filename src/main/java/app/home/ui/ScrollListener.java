/*
 * Scroll listener that calls onScrolledDown for each scroll event whose vertical delta is above 10
 * pixels. Subclasses supply the reaction, and the constructor keeps nothing.
 */
package app.home.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    public ScrollListener(LinearLayoutManager layoutManager) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (dy > 10) {
            onScrolledDown();
        }
    }

    public abstract void onScrolledDown();
}
