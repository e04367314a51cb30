/*
 * Covers RoomAdminListActivity against the test backend's room for the logged-in anchor. Each test
 * logs in by QQ, rewrites the room's admin list under the room's lock, and launches the page with
 * the anchor_uin extra. It then polls the ListView, count text and empty view until the page's
 * asynchronous load has landed. The last test launches without an anchor and checks that no list
 * was ever built.
 */
package com.tencent.now.app.userinfomation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.backend.Rooms;
import com.tencent.gamenow.startlive.RoomPageTest;
import com.tencent.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomAdminListTest {
    @Test
    public void listsTheRoomsAdmins() throws Exception {
        // loginByQQ returns the uin of the logged-in account. That uin is also the anchor whose
        // room is edited.
        long uin = RoomPageTest.loginByQQ();
        Rooms.Room room = Rooms.get().roomOf(uin, true);
        // The admin edits hold the room's monitor, so they do not interleave with other code that
        // synchronizes on the same room.
        synchronized (room) {
            room.admins.clear();
            room.admins.add(200000001L);
            room.admins.add(200000002L);
        }
        Intent intent = new Intent(AppHost.app(), RoomAdminListActivity.class).putExtra("anchor_uin", uin);
        Activity page = AppHost.launch(intent);
        final ListView list = (ListView) page.findViewById(R.id.listview);
        // The adapter count includes header and footer rows, so those are subtracted. For example,
        // 1 header, 2 admins and 0 footers gives 3 - 1 - 0 = 2.
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 2, 8000));
        TextView count = (TextView) page.findViewById(R.id.room_admins_count_text_view);
        // The count text is matched only on " 2/", so whatever follows the slash can change
        // without breaking the test.
        assertTrue(count.getText().toString(), count.getText().toString().contains(" 2/"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_view).getVisibility());
    }

    @Test
    public void pullHeaderStartsCollapsed() throws Exception {
        long uin = RoomPageTest.loginByQQ();
        Rooms.Room room = Rooms.get().roomOf(uin, true);
        synchronized (room) {
            room.admins.clear();
            room.admins.add(200000001L);
        }
        Activity page = AppHost.launch(new Intent(AppHost.app(), RoomAdminListActivity.class).putExtra("anchor_uin", uin));
        final ListView list = (ListView) page.findViewById(R.id.listview);
        // The test waits until some row beyond the headers is laid out, so that the header row has
        // been measured.
        assertTrue(AppHost.runUntil(() -> list.getChildCount() > list.getHeaderViewsCount(), 8000));
        // the pull-to-refresh header row takes no room until the list is pulled
        assertEquals(0, list.getFirstVisiblePosition());
        // Row 0 is the pull-to-refresh header. A height of 0 shows it is collapsed, not merely
        // scrolled out of view.
        assertEquals(0, list.getChildAt(0).getHeight());
    }

    @Test
    public void retryShowsTheAdminsInPlaceOfTheEmptyNote() throws Exception {
        long uin = RoomPageTest.loginByQQ();
        Rooms.Room room = Rooms.get().roomOf(uin, true);
        synchronized (room) {
            // An empty list makes the page show its empty view first.
            room.admins.clear();
        }
        Activity page = AppHost.launch(new Intent(AppHost.app(), RoomAdminListActivity.class).putExtra("anchor_uin", uin));
        View empty = page.findViewById(R.id.empty_view);
        assertTrue(AppHost.runUntil(() -> empty.getVisibility() == View.VISIBLE, 8000));
        // an admin is named meanwhile, and the user taps retry
        synchronized (room) {
            // The admin is added under the room's lock after the empty view is already showing.
            // The retry must fetch again and not reuse the first result.
            room.admins.add(200000001L);
        }
        // btn_action is the retry button on the empty view.
        page.findViewById(R.id.btn_action).performClick();
        TextView count = (TextView) page.findViewById(R.id.room_admins_count_text_view);
        assertTrue(AppHost.runUntil(() -> count.getText().toString().contains(" 1/"), 8000));
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_view).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void withoutAnchorClosesAtOnce() throws Exception {
        // The intent carries no anchor_uin extra.
        Activity page = AppHost.launch(new Intent(AppHost.app(), RoomAdminListActivity.class));
        // no anchor: it closes before building its list or asking for one
        assertNull(page.findViewById(R.id.listview));
    }
}
