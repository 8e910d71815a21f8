// Stand-in for the sing.sticky sticky-header library, which no artifact holds: hands on to
// com.timehop.stickyheadersrecyclerview, which serves the same API.
package sing.sticky;

public class StickyRecyclerHeadersDecoration
        extends com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration {

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        super(adapter);
    }
}
