/*
 * Robolectric tests that hand-made Cell indicators through a small GBBaseRecyclerAdapter subclass
 * and check grid placement, view types and click delivery. showList adds the cells, attaches the
 * adapter to a GBRecyclerView and runs one measure and layout pass, so bound holders exist. cellAt
 * then reads a holder's view by adapter position. Cells write into the test's mColumns map while
 * being bound, and the grid test reads it after layout.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

/**
 * The list rules the screens rest on: grid rows by indicator width, view types by reuse, clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class GBBaseRecyclerAdapterTest {

    /**
     * A 400 px width makes a half-width cell 200 px. The 50 px cell height lets four stacked rows
     * fit in the 1000 px tall list.
     */
    private static final int WIDTH = 400;
    private static final int CELL_HEIGHT = 50;

    private Context mContext;
    // the column each indicator was bound with
    private final Map<Cell, Integer> mColumns = new HashMap<>();

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void halfWidthIndicatorsShareARowAndAFullWidthOneTakesIt() {
        // Traced with two columns: a and b each fill half of row one, at columns 0 and 1. c at
        // width 1 needs the whole row, so it starts row two at column 0. d cannot join c's full
        // row, so it starts row three at left 0, column 0.
        Cell half1 = new Cell("a", 0.5f, true);
        Cell half2 = new Cell("b", 0.5f, true);
        Cell full = new Cell("c", 1f, true);
        Cell half3 = new Cell("d", 0.5f, true);
        GBRecyclerView list = showList(new Adapter(GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT, 2), half1, half2, full, half3);

        View a = cellAt(list, 0);
        View b = cellAt(list, 1);
        View c = cellAt(list, 2);
        View d = cellAt(list, 3);
        assertEquals(a.getTop(), b.getTop());
        assertEquals(WIDTH / 2, a.getWidth());
        assertEquals(WIDTH / 2, b.getLeft());
        // Rows stack without gaps: c's top equals a's bottom (50), and d's top equals c's bottom
        // (100).
        assertEquals(a.getBottom(), c.getTop());
        assertEquals(WIDTH, c.getWidth());
        assertEquals(c.getBottom(), d.getTop());
        assertEquals(0, d.getLeft());
        assertEquals(Arrays.asList(0, 1, 0, 0), Arrays.asList(mColumns.get(half1), mColumns.get(half2), mColumns.get(full), mColumns.get(half3)));
    }

    @Test
    public void anIndicatorThatRefusesReuseGetsItsOwnViewType() {
        // No layout happens in this test, so the view types come straight from the adapter's
        // indicator list.
        Adapter adapter = new Adapter(GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT, 1);
        adapter.addGBListIndicators(new ArrayList<GBRecyclerViewIndicator>(Arrays.asList(
                new Cell("shared1", 1f, true), new Cell("shared2", 1f, true),
                new Cell("own1", 1f, false), new Cell("own2", 1f, false))), true);

        // Both reusable cells share one type, while each cell that refuses reuse differs from its
        // neighbours. The last assert checks that asking twice for the same position gives the
        // same type.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertNotEquals(adapter.getItemViewType(1), adapter.getItemViewType(2));
        assertNotEquals(adapter.getItemViewType(2), adapter.getItemViewType(3));
        assertEquals(adapter.getItemViewType(2), adapter.getItemViewType(2));
    }

    @Test
    public void aClickReachesTheListenerWithItsIndicator() {
        Cell first = new Cell("first", 1f, true);
        Cell second = new Cell("second", 1f, true);
        Adapter adapter = new Adapter(GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT, 1);
        final List<Object> clicks = new ArrayList<>();
        adapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener() {
            @Override
            public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
                clicks.add(indicator);
                clicks.add(position);
            }
        });
        GBRecyclerView list = showList(adapter, first, second);

        // The listener must fire exactly once, with the second indicator and position 1. That is
        // why the size is 2 and the entries are checked by identity and value.
        cellAt(list, 1).performClick();

        assertEquals(2, clicks.size());
        assertSame(second, clicks.get(0));
        assertEquals(1, clicks.get(1));
    }

    private GBRecyclerView showList(Adapter adapter, Cell... cells) {
        adapter.addGBListIndicators(new ArrayList<GBRecyclerViewIndicator>(Arrays.asList(cells)), true);
        GBRecyclerView list = new GBRecyclerView(mContext);
        list.setGBAdapter(adapter);
        // EXACTLY specs fix the list at 400 by 1000. Without this measure and layout pass no
        // holders are created, and cellAt would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, WIDTH, 1000);
        return list;
    }

    private static View cellAt(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that was not laid out, so
        // this throws for such a position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static class Adapter extends GBBaseRecyclerAdapter<String> {

        private final GBRecyclerLayoutManagerType mType;
        private final int mColumns;

        Adapter(GBRecyclerLayoutManagerType type, int columns) {
            // Passes the section id on to the base adapter.
            super(RuntimeEnvironment.getApplication(), "section");
            mType = type;
            mColumns = columns;
        }

        /**
         * Left empty because these tests supply indicators directly through addGBListIndicators.
         */
        @Override
        public void addListData(List<String> data, boolean refresh) {
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return mType;
        }

        @Override
        public int getGBColumnsCount() {
            return mColumns;
        }
    }

    private class Cell extends GBRecyclerViewIndicator<View, String, BaseUIParameters> {

        private final boolean mReuse;

        /**
         * The width is the cell's fraction of a row. The reuse flag is returned unchanged by
         * isViewAllowedReuse.
         */
        Cell(String data, float width, boolean reuse) {
            super(data);
            setViewWidth(width);
            mReuse = reuse;
        }

        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            View view = new View(context);
            // The fixed height keeps every row 50 px tall, so the tops and bottoms compared in the
            // grid test are multiples of 50.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CELL_HEIGHT));
            return view;
        }

        @Override
        public void initCell(GBRecyclerViewHolder<View> holder, BaseUIParameters uiParameters) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int column) {
            // Runs on each bind, so the map ends up holding the last column each cell was placed
            // in.
            mColumns.put(this, column);
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            return new BaseUIParameters();
        }

        @Override
        public boolean isViewAllowedReuse() {
            return mReuse;
        }
    }
}
