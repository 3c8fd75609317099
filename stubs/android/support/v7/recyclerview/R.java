// Stand-in for android.support.v7.recyclerview.R, the resource class of the recyclerview-v7 28.0.0
// AAR. The build takes only the AAR's classes.jar, so the library's own R (which RecyclerView reads
// when it is inflated from a layout) is not made. Its styleable points at framework attributes:
// android:orientation and android:descendantFocusability as in the library, and for the library's
// own attributes (which no layout here sets) framework attributes of like meaning, so that a
// RecyclerView declared in a layout inflates with its defaults.
package android.support.v7.recyclerview;

public final class R {

    private R() {
    }

    public static final class dimen {
        public static int fastscroll_default_thickness = 0;
        public static int fastscroll_margin = 0;
        public static int fastscroll_minimum_range = 0;
    }

    public static final class styleable {
        /** Sorted by attribute id, as obtainStyledAttributes expects. */
        public static int[] RecyclerView = {
                android.R.attr.orientation,
                android.R.attr.descendantFocusability,
                android.R.attr.stackFromBottom,
                android.R.attr.numColumns,
                android.R.attr.fastScrollEnabled,
                android.R.attr.isScrollContainer,
                android.R.attr.fastScrollThumbDrawable,
                android.R.attr.fastScrollPreviewBackgroundLeft,
                android.R.attr.fastScrollPreviewBackgroundRight,
                android.R.attr.fastScrollTrackDrawable,
                android.R.attr.queryHint,
        };
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_android_descendantFocusability = 1;
        public static int RecyclerView_stackFromEnd = 2;
        public static int RecyclerView_spanCount = 3;
        public static int RecyclerView_fastScrollEnabled = 4;
        public static int RecyclerView_reverseLayout = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 7;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 8;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 9;
        public static int RecyclerView_layoutManager = 10;
    }
}
