// Stand-in for the sing.sticky sticky-header library, which no artifact holds: hands on to
// com.timehop.stickyheadersrecyclerview, which serves the same API.
package sing.sticky;

import android.support.v7.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder>
        extends com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<VH> {
}
