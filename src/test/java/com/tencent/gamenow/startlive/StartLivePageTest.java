/*
 * Exercises the start-live page under Robolectric from login to the live page, with a local image
 * host serving pictures and a backend model whose rooms, sessions and campaigns tests change and
 * then restore. login() reaches the page's intent. openPage() registers an H.264 encoder, resets
 * the room's cover and waits for the page to settle. pickCover() and pickGame() play each
 * sub-activity by launching its started intent and handing its result back with returnResult().
 * started() drains the queue of started intents, so an intent it passes over is gone for later
 * calls.
 */
package com.tencent.gamenow.startlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaCodecInfo;
import android.os.Environment;
import android.media.MediaFormat;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.component.core.storage.StorageCenter;
import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.backend.Backend;
import com.tencent.gamenow.backend.ImageHost;
import com.tencent.gamenow.backend.Rooms;
import com.tencent.gamenow.gamepack.data.GameInfo;
import com.tencent.gamenow.gamepack.data.GameInfoManager;
import com.tencent.gamenow.gamepack.ui.GameSelectActivity;
import com.tencent.gamenow.launcher.LauncherActivity;
import com.tencent.gamenow.login.LoginActivity;
import com.tencent.gamenow.live.GameLivingActivity2;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.now.app.share.GameActiveManager;
import com.tencent.now.app.web.WebActivity;
import com.tencent.od.app.profilecard.PhotoCropActivity;
import com.tencent.od.app.profilecard.photo.activity.AlbumListActivity;
import com.tencent.od.app.profilecard.photo.activity.PhotoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class StartLivePageTest {
    /**
     * Created before each test and stopped after it; tests add pictures to it and read which paths
     * it served.
     */
    ImageHost web;

    @Before
    public void phone() throws Exception {
        // Runs before every test, so each starts with all permissions granted and Wi-Fi up; a test
        // that needs a permission missing denies it itself.
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        web = new ImageHost();
    }

    @After
    public void stopWeb() {
        web.stop();
    }

    /** A hardware H.264 encoder, as phones have; Robolectric's codec list is empty. */
    static void avcEncoder() {
        // A 1280x720 AVC format. The codec is marked as an encoder both on its info and on its
        // capabilities, with surface input as its only color format.
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.phone.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface }).build())
                .build());
    }

    /** Logs in through LoginActivity's QQ button and returns the intent of the page the login opens. */
    static Intent login() throws Exception {
        AppHost.launch(new Intent(AppHost.app(), LauncherActivity.class));
        Intent page = AppHost.nextStartedActivity(5000);
        if (LoginActivity.class.getName().equals(page.getComponent().getClassName())) {
            AppHost.launch(page).findViewById(R.id.btnLoginByQQ).performClick();
            AppHost.launch(AppHost.nextStartedActivity(5000));
            page = AppHost.nextStartedActivity(8000);
        }
        // else the launcher signed the account in again by itself, as it does once one is saved
        assertEquals(StartLiveActivity2.class.getName(), page.getComponent().getClassName());
        return page;
    }

    /** The page as login opens it, once its auth check is answered and the offline games are in. */
    static StartLiveActivity2 openPage() throws Exception {
        return openPage(login());
    }

    static StartLiveActivity2 openPage(Intent pageIntent) throws Exception {
        // Registered before launch, because without an H.264 encoder the page shows the refusal
        // dialog that deviceWithoutH264IsRefused expects.
        avcEncoder();
        // a room whose cover an earlier test uploaded gets none, as a new anchor's
        Rooms.Room room = Rooms.get().roomOf(uid(), false);
        if (room != null) {
            room.logo = 0;
        }
        // Besides the no-cover state, the wait needs at least four games loaded, the four the game
        // tests pick from, for up to 10 seconds.
        StartLiveActivity2 page = (StartLiveActivity2) AppHost.launch(pageIntent);
        // the room has no cover yet: the image host answers its picture with 404 and the page offers an upload
        assertTrue(AppHost.runUntil(() -> page.findViewById(R.id.modify_cover_layout).getVisibility() == View.GONE
                && GameInfoManager.getInstance().getGames().size() >= 4, 10000));
        return page;
    }

    static long uid() {
        // The uid is the key the tests use to find this account's room and session in the backend.
        return AccountManager.getInstance().getUserInfo().getUid();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View findText(View v, String text) {
        // Depth-first and pre-order: a TextView whose text matches exactly is returned before any
        // later sibling is looked at, and null comes back when nothing matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static void clickInDialog(String text) {
        // Always the most recently shown dialog, so a call made right after another dialog
        // appeared acts on the newer one.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View b = findText(d.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in dialog", b);
        b.performClick();
        AppHost.idle(300);
    }

    static void clickItem(AbsListView list, int position) {
        // The item view is built fresh from the adapter with no recycled view, so the click does
        // not depend on the list having laid out its children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The next intent the app starts that p accepts (others are passed over), or null. */
    static Intent started(Predicate<Intent> p, long ms) {
        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] found = new Intent[1];
        AppHost.runUntil(() -> {
            // Each pass takes intents off the queue until the first match; intents that fail the
            // predicate are consumed and never seen again.
            for (Intent i = shadowOf(AppHost.app()).getNextStartedActivity(); i != null; i = shadowOf(AppHost.app()).getNextStartedActivity()) {
                if (p.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, ms);
        // Null when nothing matched within ms.
        return found[0];
    }

    static Intent started(Class<?> cls) {
        // Intents with no component, such as action-only settings intents, never match here; the
        // wait is 5 seconds.
        Intent i = started(x -> x.getComponent() != null && x.getComponent().getClassName().equals(cls.getName()), 5000);
        assertNotNull(cls.getSimpleName() + " not started", i);
        return i;
    }

    /**
     * Matches on the action alone, for intents such as settings screens that name no component.
     */
    static Intent startedAction(String action, long ms) {
        return started(x -> action.equals(x.getAction()), ms);
    }

    /** Activity.isFinishing as Android keeps it. */
    static boolean finished(Activity a) {
        // Reads Activity's private mFinished field directly instead of calling a method.
        return ReflectionHelpers.getField(a, "mFinished");
    }

    /** Hands the finished callee's result to the caller that started request for it. */
    static void returnResult(Activity caller, Intent request, Activity callee) {
        // The callee must have finished, or its result code and intent would not be final.
        assertTrue(finished(callee));
        // The original request intent tells which started-for-result call this result answers.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        AppHost.idle(300);
    }

    /** Picks the album photo for the cover, crops it and lets the page upload it. */
    public static void pickCover(StartLiveActivity2 page) throws Exception {
        // The photo grid below is expected to hold exactly one item, the 800x600 photo placed
        // here.
        PhoneMediaStore.withPhoto(new File(AppHost.app().getExternalFilesDir(null), "DCIM/Camera"), 800, 600);
        page.findViewById(R.id.room_no_cover_layout).performClick();
        // Tapping the no-cover area opens a picker dialog, which must be showing within 5 seconds.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        AbsListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // Option 1 of the picker must be the select-from-album entry before it is clicked.
        assertEquals(page.getString(R.string.select_from_album), ((TextView) findText(options.getAdapter().getView(1, null, options),
                page.getString(R.string.select_from_album))).getText());
        clickItem(options, 1);
        Intent albumsReq = started(AlbumListActivity.class);
        // A copy of the request is launched, and the request itself is kept to route the result
        // back.
        AlbumListActivity albums = (AlbumListActivity) AppHost.launch(new Intent(albumsReq));
        AbsListView albumList = albums.findViewById(R.id.album_list);
        assertTrue(AppHost.runUntil(() -> albumList.getAdapter().getCount() > 0, 5000));
        clickItem(albumList, 0);
        Intent photosReq = started(PhotoListActivity.class);
        PhotoListActivity photos = (PhotoListActivity) AppHost.launch(new Intent(photosReq));
        AbsListView grid = photos.findViewById(R.id.photo_list_gv);
        assertTrue(AppHost.runUntil(() -> grid.getAdapter().getCount() == 1, 5000));
        clickItem(grid, 0);
        // Results go back innermost first: the album list is expected to have finished by the
        // second call, after the grid's result reached it.
        returnResult(albums, photosReq, photos);
        returnResult(page, albumsReq, albums);
        Intent cropReq = started(PhotoCropActivity.class);
        PhotoCropActivity crop = (PhotoCropActivity) AppHost.launch(new Intent(cropReq));
        // the photo is shown under the crop frame
        assertTrue(AppHost.runUntil(() -> ((ViewGroup) crop.findViewById(R.id.photocrop_rootview)).getChildCount() >= 2, 5000));
        // a phone's storage has room for the cropped picture
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The title bar's right button confirms the crop; the crop page must then finish within 5
        // seconds.
        crop.findViewById(R.id.ivTitleBtnRight).performClick();
        assertTrue(AppHost.runUntil(() -> finished(crop), 5000));
        // The page receives the cropped picture last; callers then wait for RoomState to reflect
        // the upload.
        returnResult(page, cropReq, crop);
    }

    /** Opens the game grid, types into its search box and picks the game named name. */
    static void pickGame(StartLiveActivity2 page, String typed, String name) throws Exception {
        page.findViewById(R.id.selectorGameLayout).performClick();
        Intent selectReq = started(GameSelectActivity.class);
        GameSelectActivity select = (GameSelectActivity) AppHost.launch(new Intent(selectReq));
        AbsListView grid = select.findViewById(R.id.gameSelectGV);
        // Before anything is typed, the grid lists every game the manager holds.
        assertEquals(GameInfoManager.getInstance().getGames().size(), grid.getAdapter().getCount());
        ((EditText) select.findViewById(R.id.searchET)).setText(typed);
        // Every item left after typing must contain the typed text, and when the name repeats, the
        // position of its last match is kept.
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String listed = ((GameInfo) grid.getAdapter().getItem(i)).gameName;
            assertTrue(listed + " listed for " + typed, listed.contains(typed));
            if (name.equals(listed)) {
                at = i;
            }
        }
        assertTrue(name + " not listed for " + typed, at >= 0);
        // Clicking the item is expected to finish the select page with the game as its result.
        clickItem(grid, at);
        returnResult(page, selectReq, select);
    }

    // The page as login opens it shows the user and has the room bound by the auth check.
    @Test
    public void pageShowsUserAndBindsRoom() throws Exception {
        Intent pageIntent = login();
        // The avatar path is built from the uid and size 100, and it must be registered on the
        // image host before openPage launches the page.
        String avatar = "/hy_personal/" + uid() + "/100";
        synchronized (web.pictures) {
            web.pictures.put(avatar, PhoneMediaStore.jpeg(100, 100));
        }
        StartLiveActivity2 page = openPage(pageIntent);
        Backend.Session me = Backend.getInstance().sessionOf(uid());
        assertEquals(me.nick, text(page, R.id.nicknameTV));
        // Worked example: uid 1234567890123 keeps its last eight digits, 67890123, so the label
        // must read NOW ID:67890123.
        assertTrue(AppHost.runUntil(() -> text(page, R.id.tvID).equals("NOW ID:" + (int) (uid() % 100000000L)), 5000));
        // Passes only when the image host served the avatar and the head image shows the very
        // Bitmap object RoomState holds as cover, compared by reference.
        assertTrue(AppHost.runUntil(() -> web.served.contains(avatar)
                && RoomState.getInstance().getCover() != null
                && ((BitmapDrawable) ((ImageView) page.findViewById(R.id.userHeadIV)).getDrawable()).getBitmap() == RoomState.getInstance().getCover(), 5000));
        // false looks the room up without creating it, so null means the page's auth check bound
        // no room.
        Rooms.Room room = Rooms.get().roomOf(uid(), false);
        assertNotNull("auth check bound no room", room);
        assertEquals(room.id, RoomState.getInstance().getRoomId());
        assertEquals(page.getString(R.string.start_live), text(page, R.id.startGameLiveBtn));
        // openPage registered an encoder, so no refusal dialog may have appeared.
        assertNull("weak-device dialog on a phone with H.264", ShadowDialog.getLatestDialog());
    }

    // A device without an H.264 encoder is told it cannot broadcast (its button logs out, which ends the process).
    @Test
    public void deviceWithoutH264IsRefused() throws Exception {
        // Launched straight from login(), skipping openPage and with it the encoder registration.
        AppHost.launch(login());
        // Gives the page half a second to run its device check and show the dialog.
        AppHost.idle(500);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "硬件低，无法运行。"));
    }

    // The auth answer decides whether the verify page opens.
    @Test
    public void phoneCheckAnswerOpensVerifyPage() throws Exception {
        Intent pageIntent = login();
        // Sets auth to 1 on the backend room, creating the room if needed; the page's check is
        // expected to answer CELL_CONFIRM_FAIL for it.
        Rooms.get().roomOf(uid(), true).auth = 1;
        try {
            StartLiveActivity2 page = openPage(pageIntent);
            // authChecker is private, so reflection reads this page's instance to poll its status.
            java.lang.reflect.Field field = StartLiveActivity2.class.getDeclaredField("authChecker");
            field.setAccessible(true);
            AuthChecker checker = (AuthChecker) field.get(page);
            // the tap is checked again only once the page's own auth check has answered
            assertTrue(AppHost.runUntil(() -> checker.getStatus() == AuthChecker.Status.CELL_CONFIRM_FAIL, 5000));
            page.findViewById(R.id.startGameLiveBtn).performClick();
            assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                    && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.please_cellphone_confirm)) != null, 5000));
            clickInDialog(page.getString(R.string.go_to_confirm));
            // This local hides the image-host field for the rest of the block.
            Intent web = AppHost.nextStartedActivity(3000);
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").contains("verify_phone"));
        } finally {
            // Reset in finally, so later tests that share the room see auth 0 even when an
            // assertion failed.
            Rooms.get().roomOf(uid(), true).auth = 0;
        }
    }

    // A cover from the album is listed, cropped, uploaded and shown, and shown again on the next open.
    @Test
    public void albumCoverIsCroppedUploadedAndShown() throws Exception {
        StartLiveActivity2 page = openPage();
        // Before the upload, RoomState does not report live; the upload turns it on, as asserted
        // below.
        assertFalse(RoomState.getInstance().isLive());
        pickCover(page);
        assertTrue(AppHost.runUntil(() -> page.findViewById(R.id.modify_cover_layout).getVisibility() == View.VISIBLE, 8000));
        Rooms.Room room = Rooms.get().roomOf(uid(), false);
        // The cover URL is built from the room id, width 640 and the logo value the upload stored.
        assertEquals(RoomUrlBuilder.getRoomImageUrl(room.id, 640, room.logo), RoomState.getInstance().getCoverUrl());
        assertTrue(RoomState.getInstance().isLive());
        assertEquals(View.GONE, page.findViewById(R.id.room_no_cover_layout).getVisibility());
        assertNotNull(((ImageView) page.findViewById(R.id.room_cover_img)).getDrawable());
        // the room's bind answer names the cover, which the next page loads from the image host
        StartLiveActivity2 again = (StartLiveActivity2) AppHost.launch(new Intent(AppHost.app(), StartLiveActivity2.class));
        // This is string concatenation, not addition: room id 1001 with logo 5 gives
        // /hy_personal_room/1001/10015/640.
        String cover = "/hy_personal_room/" + room.id + "/" + room.id + room.logo + "/640";
        assertTrue(AppHost.runUntil(() -> web.served.contains(cover)
                && again.findViewById(R.id.modify_cover_layout).getVisibility() == View.VISIBLE
                && ((ImageView) again.findViewById(R.id.room_cover_img)).getDrawable() != null, 8000));
    }

    // The grid lists the shipped offline package's games, filters by the typed text, returns the pick.
    @Test
    public void gameGridFromOfflinePackageFiltersAndReturnsPick() throws Exception {
        StartLiveActivity2 page = openPage();
        List<String> names = new ArrayList<>();
        for (GameInfo g : GameInfoManager.getInstance().getGames()) {
            names.add(g.gameName);
        }
        // All four names must be present, whatever else the package lists.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("星际赛车", "武侠江湖", "方块消除", "星空农场")));
        // After 星 is typed, only names containing it remain; pickGame checks that and picks 星空农场
        // among them.
        pickGame(page, "星", "星空农场");
        assertEquals("星空农场", text(page, R.id.selectGameTV));
        // The pick is stored in StorageCenter as game id and name, where a new page reads it back.
        assertEquals(1004, StorageCenter.getInt("gameid", 0));
        assertEquals("星空农场", StorageCenter.getString("gamename", null));
    }

    // Orientation follows the game and is kept, and a new page restores the game and the quality.
    @Test
    public void orientationGameAndQualityAreKept() throws Exception {
        StartLiveActivity2 page = openPage();
        pickGame(page, "方块", "方块消除");
        // For 方块消除 the landscape choice is hidden and direction is stored as 2.
        assertEquals(View.GONE, page.findViewById(R.id.landscapLnlayout).getVisibility());
        assertEquals(2, StorageCenter.getInt("direction", 0));
        pickGame(page, "武侠", "武侠江湖");
        // 武侠江湖 offers both orientations, and tapping landscape stores direction 1.
        assertEquals(View.VISIBLE, page.findViewById(R.id.landscapLnlayout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.portraitLnlayout).getVisibility());
        page.findViewById(R.id.landscapLnlayout).performClick();
        assertEquals(1, StorageCenter.getInt("direction", 0));

        // the live page saves the level it streamed at (1200 kbit/s is 高清); a new page restores game and level
        StorageCenter.putInt("videolevel", 1200);
        // A plain intent is used, because the game and level are restored from StorageCenter, not
        // from the launch intent.
        StartLiveActivity2 again = (StartLiveActivity2) AppHost.launch(new Intent(AppHost.app(), StartLiveActivity2.class));
        assertTrue(AppHost.runUntil(() -> "武侠江湖".equals(text(again, R.id.selectGameTV)), 8000));
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.highlevelRB)).isChecked());
        // the checked level's icon is not the others'
        android.graphics.drawable.Drawable high = ((TextView) again.findViewById(R.id.highlevelRB)).getCompoundDrawables()[0];
        android.graphics.drawable.Drawable stand = ((TextView) again.findViewById(R.id.standLevelRB)).getCompoundDrawables()[0];
        assertNotEquals(((BitmapDrawable) stand.getCurrent()).getBitmap().getPixel(1, 1),
                ((BitmapDrawable) high.getCurrent()).getBitmap().getPixel(1, 1));
    }

    // With cover and game set, start sends the room info and opens the live page with the backend's room.
    @Test
    public void startSendsRoomInfoAndOpensLivePage() throws Exception {
        // Overlays are allowed up front, so start is not diverted to the permission settings.
        ShadowSettings.setCanDrawOverlays(true);
        StartLiveActivity2 page = openPage();
        pickCover(page);
        // Waits for the upload to mark RoomState live before the game is picked.
        assertTrue(AppHost.runUntil(() -> RoomState.getInstance().isLive(), 8000));
        pickGame(page, "星际", "星际赛车");
        ((EditText) page.findViewById(R.id.topicliveET)).setText("周末赛车\n");
        // The high level chosen here reaches the live intent as 高清.
        page.findViewById(R.id.highlevelRB).performClick();
        page.findViewById(R.id.startGameLiveBtn).performClick();
        // started() waits up to 5 seconds for the live page's intent.
        Intent live = started(GameLivingActivity2.class);
        Rooms.Room room = Rooms.get().roomOf(uid(), false);
        assertEquals(room.id, live.getIntExtra("roomId", 0));
        // The title keeps its trailing newline exactly as typed.
        assertEquals("周末赛车\n", room.title);
        assertEquals("星际赛车", live.getStringExtra("gamename"));
        assertEquals("高清", live.getStringExtra("videolevel"));
        // The landscape flag comes from the picked game's stored orientation, since no orientation
        // was tapped in this test.
        assertTrue(live.getBooleanExtra("islandscape", false));
        assertEquals(1, RoomState.getInstance().getLiveType());
        assertEquals(2, RoomState.getInstance().getRoomType());
    }

    // A start whose room info the backend refuses stays on the page and shows the backend's message.
    @Test
    public void refusedRoomInfoOpensNoLivePage() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        StartLiveActivity2 page = openPage();
        pickCover(page);
        assertTrue(AppHost.runUntil(() -> RoomState.getInstance().isLive(), 8000));
        pickGame(page, "星际", "星际赛车");
        Rooms.Room room = Rooms.get().roomOf(uid(), false);
        // the room is no longer this anchor's, so the backend refuses its room info
        room.ownerUid = uid() + 1;
        try {
            page.findViewById(R.id.startGameLiveBtn).performClick();
            // The toast text is the backend's refusal message, polled for up to 5 seconds.
            assertTrue(AppHost.runUntil(() -> "not the room's anchor".equals(ShadowToast.getTextOfLatestToast()), 5000));
            // For one second no live page may start.
            assertNull(started(x -> x.getComponent() != null && x.getComponent().getClassName().equals(GameLivingActivity2.class.getName()), 1000));
        } finally {
            // Ownership is restored in finally for the tests that run later.
            room.ownerUid = uid();
        }
    }

    // Start refuses and says why while the cover or the game is missing, and asks for the overlay permission.
    @Test
    public void startRefusesWithoutCoverGameOrOverlayPermission() throws Exception {
        // Overlays are denied, so the last step below must lead to the permission settings.
        ShadowSettings.setCanDrawOverlays(false);
        Intent pageIntent = login();
        StorageCenter.remove("gamename"); // a user who never picked a game
        StartLiveActivity2 page = openPage(pageIntent);
        View start = page.findViewById(R.id.startGameLiveBtn);
        // With no cover yet, the first refusal names the cover; the checks run cover, then game,
        // then overlay.
        start.performClick();
        assertEquals("请先上传直播封面再开播", ShadowToast.getTextOfLatestToast());
        pickCover(page);
        assertTrue(AppHost.runUntil(() -> RoomState.getInstance().isLive(), 8000));
        start.performClick();
        assertEquals("请先选择游戏分类再开播", ShadowToast.getTextOfLatestToast());
        pickGame(page, "农场", "星空农场");
        start.performClick();
        // The settings intent carries only an action, so it is found by its action, not by a
        // component.
        Intent settings = startedAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 3000);
        assertNotNull(settings);
        // No page with a component may start while the permission is missing; finding none drains
        // the whole queue before the result below.
        assertNull(started(x -> x.getComponent() != null, 1000));

        ShadowSettings.setCanDrawOverlays(true);
        // The result comes back cancelled, yet with overlays now allowed the live page still
        // opens.
        shadowOf(page).receiveResult(settings, Activity.RESULT_CANCELED, null);
        started(GameLivingActivity2.class);
    }

    // Notifications off -> the page offers the settings on resume; a missing record permission stops start with the guide.
    @Test
    public void permissionPrompts() throws Exception {
        // Notifications are reported off before the page opens, so the prompt is already showing
        // when openPage returns.
        shadowOf(AppHost.app().getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        StartLiveActivity2 page = openPage();
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "系统检测到您没有开启通知栏权限"));
        // The dialog's confirm button must open the app's notification settings.
        clickInDialog("去开启");
        assertNotNull(startedAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS, 3000));
        shadowOf(AppHost.app().getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(true);

        pickCover(page);
        assertTrue(AppHost.runUntil(() -> RoomState.getInstance().isLive(), 8000));
        pickGame(page, "星", "星际赛车");
        // Only record-audio is taken away, after the cover and game are set, so start stops at the
        // permission check with the guide dialog.
        shadowOf(AppHost.app()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        page.findViewById(R.id.startGameLiveBtn).performClick();
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开播需要录音权限，请到应用权限中打开"));
        // Within half a second no activity with a component may start.
        assertNull(started(x -> x.getComponent() != null, 500));
    }

    // Picking a game with a campaign the anchor joined brings the campaign's info from the server.
    @Test
    public void gameCampaignInfoComesWithThePick() throws Exception {
        StartLiveActivity2 page = openPage();
        // A campaign limited to 50, in which this anchor's uid is entered with the value 3.
        Rooms.Campaign c = new Rooms.Campaign();
        c.title = "附近王者";
        c.content = "邀请好友一起开黑";
        c.url = "https://live.example/activity/nearby_king.html";
        c.limit = 50;
        c.anchors.put(uid(), 3);
        // The campaigns map is changed under the Rooms instance's lock, as the cleanup below
        // changes it too.
        synchronized (Rooms.get()) {
            // Keyed 2002, which the assertions below tie to 武侠江湖; 星空农场 must join nothing.
            Rooms.get().campaigns.put(2002, c);
        }
        try {
            pickGame(page, "星空", "星空农场");
            AppHost.idle(500);
            // Half a second after the first pick, no campaign has been joined.
            assertFalse(GameActiveManager.getInstance().isJoinActive());
            pickGame(page, "武侠", "武侠江湖");
            assertTrue(AppHost.runUntil(() -> GameActiveManager.getInstance().isJoinActive(), 5000));
            assertEquals(2002, GameActiveManager.getInstance().getActiveAppId());
            assertEquals("附近王者", GameActiveManager.getInstance().getActiveTitle());
            assertEquals(50, GameActiveManager.getInstance().getActiveLimitCount());
        } finally {
            synchronized (Rooms.get()) {
                // Cleared in finally, so no campaign is left for other tests.
                Rooms.get().campaigns.clear();
            }
        }
    }
}
