/*
 * Wraps a RefreshableListView around an ArrayAdapter and counts the calls to its refresh and
 * load-more listeners. A page of data arrives through arrive, which appends rows, notifies the
 * adapter and calls finishRefresh(false), while scrollToEnd selects the last adapter row so the
 * end of the list comes into view. The tests check that a next page is asked for only when the end
 * is visible, once for each page still awaited, never after setNoMoreData(true), and not while a
 * refresh runs.
 */
package com.dorlaza.wecats.common;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorlaza.wecats.common.widget.listview.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rule the paged list screens rest on: pull to refresh, then one page at a time at the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshableListViewTest {

    private RefreshableListView list;
    private ArrayAdapter<String> adapter;
    /**
     * Backing list of the adapter, so rows appended here appear once notifyDataSetChanged is
     * called.
     */
    private final List<String> rows = new ArrayList<>();
    /**
     * Incremented by the refresh listener.
     */
    private int refreshes;
    /**
     * Incremented by the load-more listener.
     */
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RefreshableListView(activity);
        activity.setContentView(list);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        list.setRefreshListener(view -> refreshes++);
        list.setLoadMoreListener(() -> loads++);
        list.setListAdapter(adapter);
    }

    @Test
    public void refreshThenLoadsOnePageAtATimeAtTheEnd() {
        // refresh() calls the refresh listener straight away, before the looper runs.
        list.refresh();
        assertEquals(1, refreshes);
        settle();
        // The adapter is still empty, so even after the looper runs no page is asked for.
        assertEquals("nothing to page through before the first page", 0, loads);

        arrive(30);
        assertEquals("the top of a long list asks for nothing", 0, loads);
        // With 30 rows the end is off screen until the selection moves there; reaching it asks for
        // a page.
        scrollToEnd();
        assertEquals(1, loads);
        scrollToEnd();
        // A second scroll before arrive changes nothing, because the first request is still
        // awaited.
        assertEquals("one request until the page arrives", 1, loads);

        arrive(30);
        scrollToEnd();
        assertEquals(2, loads);

        // The flag is set before the page arrives, so even the end of this short five-row page
        // asks for nothing.
        list.setNoMoreData(true);
        arrive(5);
        scrollToEnd();
        assertEquals("no more pages after setNoMoreData(true)", 2, loads);

        list.refresh();
        assertEquals(2, refreshes);
        // setNoMoreData(false) re-enables paging, so after an empty page (arrive(0)) the end of
        // the 65 rows already shown asks again, giving 3.
        list.setNoMoreData(false);
        arrive(0);
        scrollToEnd();
        assertEquals(3, loads);
    }

    @Test
    public void aShortPageAsksForTheNextOnlyOnceTheRefreshEnds() {
        // Two rows fit on screen, so the end is visible as soon as the first page arrives and one
        // load is asked for without any scroll.
        arrive(2);
        assertEquals("a short list shows its end at once", 1, loads);
        list.refresh();
        rows.add("shown while the refresh runs");
        adapter.notifyDataSetChanged();
        settle();
        // The list's end is visible here too, yet the count stays at 1 until the refresh is
        // finished.
        assertEquals("no page is asked for while the refresh runs", 1, loads);
        arrive(1);
        // finishRefresh inside arrive ends the refresh, and the list, still short with 4 rows,
        // asks for the next page.
        assertEquals(2, loads);
    }

    private void arrive(int count) {
        int start = rows.size();
        for (int i = 0; i < count; i++) {
            rows.add("row " + (start + i));
        }
        adapter.notifyDataSetChanged();
        // Each arrival ends any running refresh and also counts as a page delivered, which frees
        // the list to ask for another.
        list.finishRefresh(false);
        settle();
    }

    private void scrollToEnd() {
        // The last row of the adapter; the footer after it is not selectable.
        ListView listView = list.getOriList();
        listView.setSelection(listView.getCount() - listView.getFooterViewsCount() - 1);
        settle();
    }

    private void settle() {
        // 100 ms of simulated main-looper time lets the posted scroll and load checks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
