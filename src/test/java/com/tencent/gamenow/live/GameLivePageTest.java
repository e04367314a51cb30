package com.tencent.gamenow.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;
import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.backend.Backend;
import com.tencent.gamenow.backend.ChatModule;
import com.tencent.gamenow.backend.GiftModule;
import com.tencent.gamenow.backend.RoomModule;
import com.tencent.gamenow.backend.Rooms;
import com.tencent.gamenow.chatpush.GiftManager;
import com.tencent.gamenow.live.floatwindows.ConfirmDialogView;
import com.tencent.gamenow.live.floatwindows.FloatBanReasonDialog;
import com.tencent.gamenow.live.floatwindows.FloatGameIconView;
import com.tencent.gamenow.live.floatwindows.FloatManageDialog;
import com.tencent.gamenow.live.floatwindows.FloatMsgView;
import com.tencent.gamenow.rtmpserver.RtmpIngestServer;
import com.tencent.gamenow.startlive.StartLiveActivity2;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.roomlist.GiftInfo;
import com.tencent.now.app.room.gift.GiftCallbacks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live page as the start-live page opens it, on what a phone gives it: a screen that draws
 * frames, the capture grant, an AAC encoder, a microphone; the ingest server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameLivePageTest.PhoneScreen.class, GameLivePageTest.PhoneEncoder.class,
        GameLivePageTest.PhoneGl.class, GameLivePageTest.PhoneGlTime.class})
public class GameLivePageTest {

    /** The phone's display compositor: draws a new screen frame into every capture texture. */
    @Implements(SurfaceTexture.class)
    public static class PhoneScreen extends ShadowSurfaceTexture {
        static final List<Object[]> targets = new CopyOnWriteArrayList<>();
        @RealObject SurfaceTexture real;

        @Implementation
        protected void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener l) {
            targets.add(new Object[] {real, l});
        }

        static void drawFrame() {
            for (Object[] t : targets) {
                ((SurfaceTexture.OnFrameAvailableListener) t[1]).onFrameAvailable((SurfaceTexture) t[0]);
            }
        }
    }

    /**
     * The phone's hardware encoder with surface input: what GL swaps into its input surface goes in
     * as one frame, stamped with the presentation time GL gave it, on the codec's callback thread.
     */
    @Implements(MediaCodec.class)
    public static class PhoneEncoder extends ShadowMediaCodec {
        static final Map<Object, PhoneEncoder> inputSurfaces = Collections.synchronizedMap(new IdentityHashMap<>());
        @RealObject MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            Surface s = new Surface(new SurfaceTexture(0));
            inputSurfaces.put(s, this);
            return s;
        }

        /** A phone's codec takes the callback any time before it starts, configured or not. */
        @Implementation
        protected void native_setCallback(MediaCodec.Callback cb) {
            super.native_setCallback(cb);
            ReflectionHelpers.setField(ShadowMediaCodec.class, this, "isAsync", cb != null);
        }

        @Implementation
        protected void native_stop() {
            inputSurfaces.values().remove(this);
        }

        void frameSwapped(long ptsNanos) {
            Handler h = ReflectionHelpers.getField(codec, "mCallbackHandler");
            h.post(() -> {
                List<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
                if (!inputSurfaces.containsValue(this) || free.isEmpty()) {
                    return; // stopped, or still busy with the last frame: the frame is dropped
                }
                int i = free.get(0);
                getBuffer(true, i).put((byte) 1);
                native_queueInputBuffer(i, 0, 1, ptsNanos / 1000, 0);
            });
        }
    }

    /** The phone's EGL: a buffer swapped into an encoder's input surface reaches that encoder. */
    @Implements(EGL14.class)
    public static class PhoneGl extends ShadowEGL14 {
        static final Map<EGLSurface, Object> windows = Collections.synchronizedMap(new IdentityHashMap<>());
        static final Map<EGLSurface, Long> stamps = Collections.synchronizedMap(new IdentityHashMap<>());

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object win, int[] attrs, int off) {
            EGLSurface s = ShadowEGL14.eglCreateWindowSurface(d, c, win, attrs, off);
            windows.put(s, win);
            return s;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) {
            PhoneEncoder e = PhoneEncoder.inputSurfaces.get(windows.get(s));
            Long pts = stamps.get(s);
            if (e != null) {
                e.frameSwapped(pts == null ? System.nanoTime() : pts);
            }
            return true;
        }
    }

    /** The phone's EGL extension that stamps the next swapped buffer with its presentation time. */
    @Implements(EGLExt.class)
    public static class PhoneGlTime {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay d, EGLSurface s, long nanos) {
            PhoneGl.stamps.put(s, nanos);
            return true;
        }
    }

    /** The system's grant of screen capture, as its permission dialog hands it back. */
    static class Projection extends IMediaProjection.Stub {
        public void start(IMediaProjectionCallback cb) {}
        public void stop() {}
        public boolean canProjectAudio() { return false; }
        public boolean canProjectVideo() { return true; }
        public boolean canProjectSecureVideo() { return false; }
        public int applyVirtualDisplayFlags(int flags) { return flags; }
        public void registerCallback(IMediaProjectionCallback cb) {}
        public void unregisterCallback(IMediaProjectionCallback cb) {}
        public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        public int getTaskId() { return -1; }
        public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie c) {}
        public void setTaskId(int id) {}
        public boolean isValid() { return true; }
        public void notifyVirtualDisplayCreated(int id) {}
    }

    static final long VIEWER = 900001L;

    RtmpIngestServer ingest;
    Activity page;
    org.robolectric.android.controller.ActivityController<? extends Activity> lifecycle;
    Class<? extends Activity> livePage = GameLivingActivity2.class;
    Rooms.Room room;
    String game;
    String wantedGame;

    @Before
    public void phone() throws Exception {
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        ShadowSettings.setCanDrawOverlays(true);
        ingest = new RtmpIngestServer(0);
        RoomModule.ingest = "127.0.0.1:" + ingest.getPort();
        final int[] aac = {0};
        MediaFormat f = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.phone.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(f)
                        .setIsEncoder(true).build()).build());
        // AAC-LC: the 2-byte stream config first, then one frame per input buffer
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(aac[0]++ == 0 ? new byte[] {0x11, (byte) 0x90} : new byte[64])));
        // H.264 from the screen: the SPS/PPS config first, then an IDR frame every 30, P frames between
        final int[] avc = {0};
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(16, 4096,
                (in, out) -> {
                    int n = avc[0]++;
                    out.put(n == 0 ? new byte[] {0, 0, 0, 1, 0x67, 0x64, 0, 0x1f, (byte) 0xac, 0, 0, 0, 1, 0x68, (byte) 0xee, 0x3c, (byte) 0x80}
                            : new byte[] {0, 0, 0, 1, (byte) ((n - 1) % 30 == 0 ? 0x65 : 0x41), (byte) 0x88, 0x40, 0, 0});
                }));
    }

    @After
    public void tearDown() throws Exception {
        // the live ends as the app ends it (the process, and so its singletons, outlive a test)
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
        com.tencent.gamenow.live.avservice.AVFloatWindowService.sendStopBroadcast("test", AppHost.app());
        AppHost.idle(500);
        ingest.close();
        PhoneScreen.targets.clear();
        PhoneEncoder.inputSurfaces.clear();
        PhoneGl.windows.clear();
        PhoneGl.stamps.clear();
        RoomModule.refuseStreamUrl = false;
    }

    /**
     * Signs in with the QQ button and opens the start-live page, which binds the anchor's room;
     * then opens the live page with the extras its start button gives it.
     */
    Activity openLivePage() throws Exception {
        AppHost.launch(new Intent(AppHost.app(), com.tencent.gamenow.launcher.LauncherActivity.class));
        Intent login = AppHost.nextStartedActivity(5000);
        Activity loginPage = AppHost.launch(login);
        // the page first tries the saved sign-in of an earlier test; the user taps once that is over
        AppHost.idle(2000);
        loginPage.findViewById(R.id.btnLoginByQQ).performClick();
        AppHost.launch(AppHost.nextStartedActivity(5000));
        Intent startIntent = AppHost.nextStartedActivity(15000);
        assertEquals(StartLiveActivity2.class.getName(), startIntent.getComponent().getClassName());
        StartLiveActivity2 start = (StartLiveActivity2) AppHost.launch(startIntent);
        long uid = AccountManager.getInstance().getUserInfo().getUid();
        assertTrue(AppHost.runUntil(() -> Rooms.get().roomOf(uid, false) != null
                && com.tencent.gamenow.util.RoomState.getInstance().getRoomId() != 0
                && com.tencent.gamenow.gamepack.data.GameInfoManager.getInstance().getGames().size() >= 4, 10000));
        // the first game of the category list that names its package, unless a test picks one
        game = wantedGame;
        for (com.tencent.gamenow.gamepack.data.GameInfo g : com.tencent.gamenow.gamepack.data.GameInfoManager.getInstance().getGames()) {
            if (game == null && g.packageName != null && !g.packageName.isEmpty()) {
                game = g.gameName;
            }
        }
        Intent live = new Intent(start, livePage).putExtra("roomId", Rooms.get().roomOf(uid, false).id)
                .putExtra("gamename", game).putExtra("islandscape", true).putExtra("videolevel", "高清");
        room = Rooms.get().roomOf(AccountManager.getInstance().getUserInfo().getUid(), false);
        lifecycle = Robolectric.buildActivity(livePage, live).setup();
        page = lifecycle.get();
        // the screen-capture permission dialog: the user accepts
        assertNotNull(AppHost.nextStartedActivity(5000));
        ShadowActivity.IntentForResult[] ask = {shadowOf(page).getNextStartedActivityForResult()};
        assertEquals(998, ask[0].requestCode);
        Intent grant = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection().asBinder());
        shadowOf(page).receiveResult(ask[0].intent, Activity.RESULT_OK, grant);
        return page;
    }

    /** Live and publishing: the backend has the live started and the ingest gets audio. */
    void startLive() throws Exception {
        openLivePage();
        assertTrue(runScreen(() -> room.live && audio() > 3, 10000));
    }

    static boolean runScreen(java.util.function.BooleanSupplier cond, long ms) {
        return AppHost.runUntil(() -> {
            PhoneScreen.drawFrame();
            return cond.getAsBoolean();
        }, ms);
    }

    int audio() {
        RtmpIngestServer.StreamStats st = ingest.getStream(String.valueOf(room.id));
        return st == null ? 0 : st.audioMessages.get();
    }

    static List<View> floating() {
        WindowManager wm = (WindowManager) AppHost.app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    static <T extends View> T floating(Class<T> type) {
        for (View v : floating()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    static View findText(View v, String text) {
        return findText(v, text, false);
    }

    static View findText(View v, String text, boolean exact) {
        if (v instanceof TextView && (exact ? ((TextView) v).getText().toString().equals(text)
                : ((TextView) v).getText().toString().contains(text))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text, exact);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    String notificationText() {
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(20171031);
        return n == null ? "" : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    // The page enters the room, publishes to the ingest the backend named, the live is
    // started and kept by heartbeats, and the notification counts the time.
    @Test
    public void liveEntersRoomPublishesAndCountsTime() throws Exception {
        startLive();
        RtmpIngestServer.StreamStats st = ingest.getStream(String.valueOf(room.id));
        assertTrue(st.publishing);
        assertTrue(st.aacHeaderSeen);
        assertTrue(runScreen(() -> st.avcHeaderSeen && st.videoKeyFrames.get() > 0 && st.videoMessages.get() > 3, 5000));
        long beat = room.lastHeartbeat;
        assertTrue(runScreen(() -> room.lastHeartbeat > beat && notificationText().startsWith("您已直播0时0分"), 5000));
        // its title names the anchor: nick and NOW ID
        long uid = AccountManager.getInstance().getUserInfo().getUid();
        Notification n = shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(20171031);
        assertEquals(Backend.getInstance().sessionOf(uid).nick + ":" + uid % 100000000L, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    // The old live page, opened with a game, orientation and quality: once capture is
    // granted the room goes live and the ingest gets the screen's video with the sound.
    @Test
    public void oldLivePagePublishes() throws Exception {
        livePage = GameLivingActivity.class;
        startLive();
        RtmpIngestServer.StreamStats st = ingest.getStream(String.valueOf(room.id));
        assertTrue(runScreen(() -> st.avcHeaderSeen && st.videoKeyFrames.get() > 0 && st.videoMessages.get() > 3, 5000));
        page.finish();
        lifecycle.pause().stop().destroy();
    }

    static void clickText(View root, String text) {
        View b = findText(root, text, true);
        assertNotNull("no " + text, b);
        b.performClick();
    }

    OverLiveActivity followToResults() throws Exception {
        Intent over = AppHost.nextStartedActivity(5000);
        assertNotNull(over);
        assertEquals(OverLiveActivity.class.getName(), over.getComponent().getClassName());
        return (OverLiveActivity) AppHost.launch(over);
    }

    // The floating ball shows over the game; its buttons open the chat, switch privacy
    // mode on and off, open the overlay editor.
    @Test
    public void floatingBallButtons() throws Exception {
        startLive();
        FloatGameIconView ball = floating(FloatGameIconView.class);
        assertNotNull(ball);
        ball.findViewById(R.id.msgShowIV).performClick();
        assertNotNull(floating(FloatMsgView.class));
        ball.findViewById(R.id.msgShowIV).performClick();
        assertEquals(null, floating(FloatMsgView.class));

        ball.findViewById(R.id.privateModeIV).performClick();
        assertTrue(RtmpHolder.getVideoConfig().privateMode);
        assertNotNull(findText(floating(ConfirmDialogView.class), "隐私模式开启"));
        ball.findViewById(R.id.privateModeIV).performClick();
        assertFalse(RtmpHolder.getVideoConfig().privateMode);

        // the overlay editor: add a text layer and save; the image goes to the stream's overlay
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ball.findViewById(R.id.addOverLayIV).performClick();
        Intent editIntent = AppHost.nextStartedActivity(3000);
        assertEquals(LiveOverlayEditActivity.class.getName(), editIntent.getComponent().getClassName());
        LiveOverlayEditActivity edit = (LiveOverlayEditActivity) AppHost.launch(editIntent);
        edit.findViewById(R.id.live_overlay_add_text_text).performClick();
        Intent addText = AppHost.nextStartedActivity(3000);
        shadowOf(edit).getNextStartedActivityForResult();
        org.robolectric.android.controller.ActivityController<?> typingPage = Robolectric.buildActivity(
                com.tencent.gamenow.live.overlay.OverlayAddTextDialogActivity.class, addText).setup();
        Activity typing = (Activity) typingPage.get();
        ((android.widget.EditText) typing.findViewById(R.id.live_overlay_add_text_text_edit)).setText("今晚上分");
        typing.findViewById(R.id.overlay_edit_text_add_finish_tv).performClick();
        shadowOf(edit).receiveResult(addText, shadowOf(typing).getResultCode(), shadowOf(typing).getResultIntent());
        assertNotNull(findText(edit.findViewById(R.id.text_container), "今晚上分"));
        edit.findViewById(R.id.live_overlay_save_btn).performClick();
        assertNotNull(com.tencent.gamelivemedia.rtmpsdk.overlay.OverlayBitmapHolder.getOverlayBitmap());
        assertTrue(new java.io.File(LiveOverlayEditActivity.getUserOverlayImgPath()).length() > 0);

        // the text dialog, once closed, no longer takes a colour picked later, nor do its swatches
        android.widget.EditText typed = (android.widget.EditText) typing.findViewById(R.id.live_overlay_add_text_text_edit);
        int color = typed.getCurrentTextColor();
        android.view.View greenTick = ((android.view.ViewGroup) typing.findViewById(R.id.color_select_linear_layout))
                .getChildAt(2).findViewById(R.id.color_select_tick_iv);
        typingPage.pause().stop().destroy();
        com.tencent.component.core.event.EventCenter.post(new com.tencent.gamenow.live.ui.ColorSelectView.ColorEvent(0xFF63CB44));
        assertEquals(color, typed.getCurrentTextColor());
        assertEquals(android.view.View.GONE, greenTick.getVisibility());
    }

    // The viewers' gifts show in the floating chat; end live from the ball, the
    // results page shows what the backend counted, the charm being the gifts' worth.
    @Test
    public void endLiveFromBallShowsResults() throws Exception {
        startLive();
        // the user's gift repository, as the live's gift manager asks for it
        List<GiftInfo> repository = new CopyOnWriteArrayList<>();
        new GiftManager().queryRepositoryGifts(room.id, new GiftCallbacks.GiftListCallback() {
            @Override
            public void onGiftListLoaded(boolean success, List<GiftInfo> gifts, List<GiftInfo.WordingData> wordings) {
                if (success) {
                    repository.addAll(gifts);
                }
            }

            @Override
            public void onRoomIdReceived(long id) {
            }
        });
        assertTrue(AppHost.runUntil(() -> repository.size() == 2, 5000));
        assertEquals(1, repository.get(0).source);
        assertTrue(RoomModule.viewerEnters(room.id, VIEWER, "观众甲"));
        assertTrue(RoomModule.viewerEnters(room.id, VIEWER + 1, "观众乙"));
        floating(FloatGameIconView.class).findViewById(R.id.msgShowIV).performClick();
        FloatMsgView chat = floating(FloatMsgView.class);
        assertTrue(GiftModule.postGift(room.id, VIEWER, "观众甲", 1, 3));
        assertTrue(AppHost.runUntil(() -> findText(chat, "观众甲 送了  x3个鲜花") != null, 5000));
        assertTrue(GiftModule.postGift(room.id, VIEWER + 1, "观众乙", 2, 1));
        assertTrue(AppHost.runUntil(() -> findText(chat, "观众乙 送了  x1个火箭") != null, 5000));
        runScreen(() -> false, 1200);
        floating(FloatGameIconView.class).findViewById(R.id.stopLiveIV).performClick();
        ConfirmDialogView confirm = floating(ConfirmDialogView.class);
        assertNotNull(findText(confirm, "确认结束游戏直播"));
        clickText(confirm, "确认");
        OverLiveActivity over = followToResults();
        assertTrue(page.isFinishing());
        TextView people = over.findViewById(R.id.peopleCount);
        TextView time = over.findViewById(R.id.liveTimeTV);
        assertTrue(AppHost.runUntil(() -> "2".equals(people.getText().toString()), 5000));
        assertEquals("530", ((TextView) over.findViewById(R.id.meiliValue)).getText().toString());
        assertTrue(time.getText().toString(), time.getText().toString().matches("00:0[1-9]"));
        // the anchor's live count, where the page colours it (from the sixth character)
        TextView desc = over.findViewById(R.id.descSecTV);
        assertTrue(desc.getText().toString(), desc.getText().toString().startsWith("这是你的第" + room.liveCount + "次直播"));
        assertTrue(AppHost.runUntil(() -> !room.live && floating(FloatGameIconView.class) == null, 5000));
    }

    // A viewer's chat push shows in the floating chat; ban, remove and admin reach the
    // backend from the chat's manage dialogs.
    @Test
    public void floatingChatAndModeration() throws Exception {
        startLive();
        floating(FloatGameIconView.class).findViewById(R.id.msgShowIV).performClick();
        FloatMsgView chat = floating(FloatMsgView.class);
        // a viewer comes in: the enter tip and the viewer count
        assertTrue(RoomModule.viewerEnters(room.id, VIEWER, "观众甲"));
        TextView online = chat.findViewById(R.id.onlineUserTV);
        assertTrue(AppHost.runUntil(() -> "1".equals(online.getText().toString()), 5000));
        assertTrue(AppHost.runUntil(() -> findText(chat, "观众甲 来了") != null, 3000));
        assertTrue(ChatModule.postChat(room.id, VIEWER, "观众甲", "主播好"));
        assertTrue(AppHost.runUntil(() -> findText(chat, "主播好") != null, 5000));
        ListView list = chat.findViewById(R.id.msgListView);
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getCount() > 0, 3000));

        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        floating(FloatManageDialog.class).findViewById(R.id.banned_to_post).performClick();
        floating(FloatBanReasonDialog.class).findViewById(R.id.advertise).performClick();
        assertTrue(AppHost.runUntil(() -> room.bannedUntil.containsKey(VIEWER), 5000));
        AppHost.idle(300);
        assertNotNull(findText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), AppHost.app().getString(R.string.forbid_succ)));
        assertFalse(ChatModule.postChat(room.id, VIEWER, "观众甲", "再说一句"));

        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        floating(FloatManageDialog.class).findViewById(R.id.remove_from_room).performClick();
        floating(FloatBanReasonDialog.class).findViewById(R.id.other_reason).performClick();
        assertTrue(AppHost.runUntil(() -> room.kicked.containsKey(VIEWER), 5000));
        // the manage history lists who was banned and removed, as the backend keeps them
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        floating(FloatManageDialog.class).findViewById(R.id.manage_history).performClick();
        View history = floating(com.tencent.gamenow.live.floatwindows.FloatBanOrRemoveHistoryView.class);
        assertNotNull(history);
        assertTrue(AppHost.runUntil(() -> findText(history, String.valueOf(VIEWER)) != null, 5000));

        assertTrue(ChatModule.postChat(room.id, VIEWER + 1, "观众乙", "求上分"));
        assertTrue(AppHost.runUntil(() -> findText(chat, "求上分") != null, 5000));
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        floating(FloatManageDialog.class).findViewById(R.id.appoint_administrator).performClick();
        assertTrue(AppHost.runUntil(() -> room.admins.contains(VIEWER + 1), 5000));
    }

    // The chat is closed with a viewer's manage dialog open: the dialog closes with it, and
    // the reopened chat opens the dialog again.
    @Test
    public void chatClosedWithManageDialogOpen() throws Exception {
        startLive();
        FloatGameIconView ball = floating(FloatGameIconView.class);
        ball.findViewById(R.id.msgShowIV).performClick();
        assertTrue(RoomModule.viewerEnters(room.id, VIEWER, "观众甲"));
        assertTrue(ChatModule.postChat(room.id, VIEWER, "观众甲", "主播好"));
        FloatMsgView chat = floating(FloatMsgView.class);
        assertTrue(AppHost.runUntil(() -> findText(chat, "主播好") != null, 5000));
        ListView list = chat.findViewById(R.id.msgListView);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertNotNull(floating(FloatManageDialog.class));
        ball.findViewById(R.id.msgShowIV).performClick();
        assertEquals(null, floating(FloatMsgView.class));
        assertEquals(null, floating(FloatManageDialog.class));

        ball.findViewById(R.id.msgShowIV).performClick();
        assertTrue(ChatModule.postChat(room.id, VIEWER, "观众甲", "再来"));
        FloatMsgView reopened = floating(FloatMsgView.class);
        assertTrue(AppHost.runUntil(() -> findText(reopened, "再来") != null, 5000));
        ListView again = reopened.findViewById(R.id.msgListView);
        again.getAdapter().getView(again.getAdapter().getCount() - 1, null, again).performClick();
        assertNotNull(floating(FloatManageDialog.class));
    }

    // A phone call silences the live (no heartbeat, no sound) until it ends; a screen
    // lock hides the screen until unlock.
    @Test
    public void phoneCallAndScreenLockPauseAndResume() throws Exception {
        startLive();
        TelephonyManager tm = (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        AppHost.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        runScreen(() -> false, 1500);
        long beat = room.lastHeartbeat;
        int sound = audio();
        runScreen(() -> false, 2500);
        assertEquals(beat, room.lastHeartbeat);
        assertTrue(audio() - sound <= 2);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        AppHost.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertTrue(runScreen(() -> room.lastHeartbeat > beat && audio() > sound + 5, 5000));

        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(AppHost.runUntil(() -> RtmpHolder.getVideoConfig().privateMode, 2000));
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(AppHost.runUntil(() -> !RtmpHolder.getVideoConfig().privateMode, 2000));
    }

    // The backend refuses the push address: the page says why and closes; nothing is published.
    @Test
    public void pushUrlRefusedClosesPage() throws Exception {
        RoomModule.refuseStreamUrl = true;
        openLivePage();
        assertTrue(runScreen(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "无推流权限") != null, 8000));
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了");
        assertTrue(AppHost.runUntil(() -> page.isFinishing(), 2000));
        assertEquals(0, ingest.connections.get());
    }

    // The RTMP connection drops; the app reconnects and publishes again once the server is back.
    @Test
    public void rtmpConnectionLostReconnects() throws Exception {
        startLive();
        int port = ingest.getPort();
        ingest.close();
        runScreen(() -> false, 800);
        ingest = new RtmpIngestServer(port);
        assertTrue(runScreen(() -> audio() > 3, 10000));
        assertTrue(room.live);
    }

    // The server closes the room by a push: the live page ends and the results page
    // tells the anchor why.
    @Test
    public void roomClosedByPushEndsLive() throws Exception {
        startLive();
        assertTrue(ChatModule.superviseRoom(room.id, "内容违规"));
        assertTrue(runScreen(() -> page.isFinishing(), 5000));
        Intent over = AppHost.nextStartedActivity(5000);
        assertEquals(OverLiveActivity.class.getName(), over.getComponent().getClassName());
        assertEquals("内容违规", over.getStringExtra("msg"));
        AppHost.launch(over);
        assertTrue(AppHost.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "内容违规") != null, 3000));
        assertTrue(AppHost.runUntil(() -> floating(FloatGameIconView.class) == null, 3000));
    }

    // The back-home button launches the chosen game once it is installed, else says it failed.
    @Test
    public void backHomeLaunchesGame() throws Exception {
        // a game of the shipped config package, which names the game's package
        wantedGame = "星际赛车";
        openLivePage();
        com.tencent.gamenow.gamepack.data.GameInfoManager games = com.tencent.gamenow.gamepack.data.GameInfoManager.getInstance();
        android.widget.Button back = page.findViewById(R.id.backHomeBtn);
        assertEquals(page.getString(R.string.enter_game), back.getText().toString());
        back.performClick();
        assertEquals("游戏启动失败，请自行启动", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        String pkg = games.getPackageName(game);
        assertEquals("com.example.starracer", pkg);
        android.content.ComponentName main = new android.content.ComponentName(pkg, pkg + ".MainActivity");
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(AppHost.app().getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        back.performClick();
        Intent game = AppHost.nextStartedActivity(3000);
        assertEquals(main, game.getComponent());
    }

    // Play with fans: the mode's first tap shows the tutorial, then the applicants come
    // from the backend, the anchor ticks one and sends the game's invite link from the clipboard.
    @Test
    public void playWithFans() throws Exception {
        wantedGame = "武侠江湖";
        startLive();
        FloatGameIconView ball = floating(FloatGameIconView.class);
        View fans = ball.findViewById(R.id.playFansIV);
        assertEquals(View.VISIBLE, fans.getVisibility());
        if (com.tencent.component.core.storage.StorageCenter.getBoolean("firstkaihei", true)) {
            fans.performClick();
            assertNotNull(floating(com.tencent.gamenow.live.floatwindows.TurtorFloatView.class));
        }
        fans.performClick();
        assertEquals(View.VISIBLE, ball.findViewById(R.id.fansPlayerLinearlay).getVisibility());
        // fans can apply once the mode is on at the backend
        assertTrue(AppHost.runUntil(() -> com.tencent.gamenow.backend.GroupGameModule.fanApplies(room.ownerUid, VIEWER, "粉丝甲"), 5000));
        ball.findViewById(R.id.refreshFansLayout).performClick();
        ListView list = ball.findViewById(R.id.fansAppliedLV);
        View[] row = new View[1];
        assertTrue(AppHost.runUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (findText(v, "粉丝甲") != null) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        }, 5000));
        row[0].findViewById(R.id.checkFansRB).performClick();
        String link = "https://gamecenter.example/gcjump?appid=1000001002&pf=invite&from=a1&plat=qq"
                + "&originuin=B2&ADTAG=gameobj.msg_invite&gamedata=room_7";
        android.content.ClipboardManager clip = (android.content.ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(android.content.ClipData.newPlainText("invite", link));
        ball.findViewById(R.id.sendLinkTV).performClick();
        assertTrue(AppHost.runUntil(() -> link.equals(com.tencent.gamenow.backend.GroupGameModule.inviteOf(room.ownerUid, VIEWER)), 5000));
    }
}
