/*
 * Floating chat panel for a live room that shows the online count and either the newest message on
 * one line or a scrollable message list, and can be dragged by touch. MessageCenter callbacks do
 * not touch views; they post messages to a Handler bound to the thread that built this view, which
 * does the updates. Clicking a message, the admin button or actions inside the dialogs opens
 * separate system-alert windows for managing users, bans, ban history and admins. Static flags
 * record which of those windows are shown, and onClose, destroy and orientation events read and
 * reset them.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.gamenow.R;
import com.tencent.gamenow.live.chat.ChatItem;
import com.tencent.gamenow.live.chat.ChatRingBuffer;
import com.tencent.gamenow.live.chat.MessageCenter;
import com.tencent.gamenow.live.ui.ChatMsgAdapter;
import com.tencent.gamenow.model.ValueBox;
import com.tencent.gamenow.util.RoomState;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.userinfomation.logic.RoomAdminHelper;
import com.tencent.now.framework.report.ReportBuilder;

import java.lang.reflect.Field;
import java.util.Timer;

public class FloatMsgView extends LinearLayout implements FloatAdminDialog.EventListener, FloatBanOrRemoveHistoryView.EventListener, FloatBanReasonDialog.EventListener,
        FloatManageDialog.EventListener, ChatMsgAdapter.OnMsgClickListener {
    private final String logTag = "FloatMsgView";
    private static int cachedStatusBarHeight;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private ListView msgListView;
    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Copied from the inflated layout's declared params, so they hold pixel sizes only when the
     * XML fixes them; match_parent or wrap_content yield the negative constants instead. Static,
     * so the last constructed instance wins.
     */
    public static int msgLayoutWidth;
    public static int msgLayoutHeight;
    private ChatMsgAdapter msgAdapter;
    private FloatManageDialog manageDialog;
    private FloatBanReasonDialog banReasonDialog;
    private FloatBanOrRemoveHistoryView banHistoryView;
    /**
     * Shown flags are static and shared across instances, while the dialog views belong to one
     * instance; each flag is set when its window is added and cleared when it is removed.
     */
    private static boolean manageDialogShown = false;
    private static boolean banReasonDialogShown = false;
    private static boolean banHistoryShown = false;
    private TextView onlineUserView;
    private TextView singleNickView;
    private TextView msgSetView;
    private TextView showAdminView;
    private FloatAdminDialog adminDialog;
    private static boolean adminDialogShown = false;
    
    private final int MSG_UPDATE_ONLINE = 101;
    private final int MSG_UPDATE_SINGLE = 102;
    
    /**
     * Passed to msgAdapter.setFansMode each time the msgSetView click flips it.
     */
    private boolean showAllMsg = false;

    /**
     * 事件管理器
     */
    private EventSubscriber eventDispatcher = new EventSubscriber();
    
    /**
     * The MessageCenter ring buffer; only its newest item is read here, for the single-line view.
     */
    private ChatRingBuffer dataManager;
    
    /**
     * Updates the online count and the newest message views
     */
    private Handler handler = new Handler() {
        // Runs on the thread whose looper the handler bound at construction, so both view updates
        // happen there; a null message is ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_UPDATE_ONLINE:
                        onlineUserView.setText(String.format("%d", msg.arg1));
                        break;
                    case MSG_UPDATE_SINGLE:
                        {
                            // Rereads the buffer instead of using callback arguments, so a burst
                            // of posts all show whichever item is newest when handled.
                            ChatItem item = dataManager.getNewest();
                            if (item != null) {
                                MessageCenter.bindItemView(singleNickView, item);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    
    Timer timer = new Timer("testTimer");
    int tickCount = 0;
    
    /**
     * Ignores the item details it is given and only posts MSG_UPDATE_SINGLE, leaving the lookup to
     * the handler.
     */
    private MessageCenter.ChatItemObserver msgListener = new MessageCenter.ChatItemObserver() {
        @Override
        public void onItemAdded(long uin, String nickName, String content,
                int type) {
            // obtainMessage already targets this handler; the new Message fallback still reaches
            // it because handler.sendMessage sets the target.
            Message message = handler.obtainMessage();
            
            if (message == null) {
                message = new Message();
            }
            message.what = MSG_UPDATE_SINGLE;
            handler.sendMessage(message);
        }
        
    };
    
    private MessageCenter.CountListener countListener = new MessageCenter.CountListener() {
        @Override
        public void onCount(int count) {
            Message message = handler.obtainMessage();
            if (message == null) {
                message = new Message();
            }
            message.what = MSG_UPDATE_ONLINE;
            // Shows one less than the reported count, floored at zero: 5 becomes 4, and 0 or 1
            // becomes 0.
            message.arg1 = (count - 1 < 0) ? 0 : (count - 1);
            handler.sendMessage(message);
        }
    };

    /**
     * Construct float message view
     * 
     * @param context
     */
    public FloatMsgView(Context context) {
        super(context);
        
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        
        LayoutInflater.from(context).inflate(R.layout.floatmsgview, this);     
        View view = findViewById(R.id.msgLinearlayout);
        
        msgLayoutWidth = view.getLayoutParams().width;
        msgLayoutHeight = view.getLayoutParams().height;
        
        // Must be set before initViews, which reads the newest buffered item straight away.
        dataManager = MessageCenter.getInstance().getBuffer();
        
        initViews(context);
    }
    

    /**
     * Wires the expand and collapse buttons, binds the current newest message, attaches the
     * adapter and starts the count and message listeners, so the view is live as soon as it is
     * constructed.
     */
    private void initViews(Context context) {
        final FrameLayout singleLine = (FrameLayout) FloatMsgView.this
                .findViewById(R.id.singLineayout);
        final LinearLayout multiLine = (LinearLayout) FloatMsgView.this
                .findViewById(R.id.onlineLinearlayout);

        // 显示多行数据的下拉框
        msgListView = (ListView) FloatMsgView.this
                .findViewById(R.id.msgListView);

        // 下拉多行数据的按钮
        View downMsgFL = findViewById(R.id.downMsgFL);
        // Expanding hides the single line and shows the online row and list; the collapse handler
        // reverses all three, and each reports which way with obj1 1 or 2.
        downMsgFL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                singleLine.setVisibility(View.GONE);
                multiLine.setVisibility(View.VISIBLE);
                msgListView.setVisibility(View.VISIBLE);
                reportMsgFrameClick(true);
            }
        });

        View upMsgFL = findViewById(R.id.upMsgFL);
        upMsgFL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                singleLine.setVisibility(View.VISIBLE);
                multiLine.setVisibility(View.GONE);
                msgListView.setVisibility(View.GONE);
                reportMsgFrameClick(false);
            }
        });

        // 在线人数显示框
        onlineUserView = (TextView) FloatMsgView.this
                .findViewById(R.id.onlineUserTV);

        // 显示单条消息的view
        singleNickView = (TextView) FloatMsgView.this
                .findViewById(R.id.singleNickTV);
        // Fills the single line with whatever is already buffered, since the observer only fires
        // for items added later.
        ChatItem item = dataManager.getNewest();
        if (item != null) {
            MessageCenter.bindItemView(singleNickView, item);
        }
        
        msgAdapter = new ChatMsgAdapter(context);
        msgAdapter.setOnItemClickListener(this);
        this.msgListView.setAdapter(msgAdapter);
        
        // start() uses msgAdapter, so it must stay after the adapter is created.
        start();
        
        addMsgListener();
        
        showAllMsg = false;
        msgSetView = (TextView) findViewById(R.id.msgSetTV);
        msgSetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported flag is the opposite of the new mode: switching showAllMsg to true
                // sends fansMode false (obj1 2), while setFansMode receives true.
                showAllMsg = !showAllMsg;
                
                if (showAllMsg) {
                    msgSetView.setText(R.string.all_msg_tip);
                    reportGiftClick(false);
                } else {
                    msgSetView.setText(R.string.gift_msg_tip);
                    reportGiftClick(true);
                }
                
                Logger2.info(logTag, "Click showGiftTV");
                msgAdapter.setFansMode(showAllMsg);
            }
        });
        
        showAdminView = (TextView) findViewById(R.id.showAdmin);
        showAdminView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                toggleAdminDialog();
            }
        });
    }
    
    /**
     * Removes the admin window when the shared flag says it is shown; otherwise creates it once,
     * adds it as a system-alert window and refreshes it. The flag is flipped afterwards in both
     * cases.
     */
    private void toggleAdminDialog() {
        if (adminDialogShown) {
            windowManager.removeView(adminDialog);
        } else {
            if (adminDialog == null) {
                adminDialog = new FloatAdminDialog(getContext());
                adminDialog.setEventListener(this);
            }
            
            WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
            // TYPE_SYSTEM_ALERT lets the window sit over other apps; NOT_TOUCH_MODAL passes
            // touches outside it to windows behind, and NOT_FOCUSABLE keeps key input away from
            // it.
            dialogParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            dialogParams.format = PixelFormat.RGBA_8888;
            dialogParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            
            // Adapt to landscape
            if (AppRuntime.getProcessType() == 2) {
                // Process type 2 gets a 257.5 dp wide panel anchored right with height from
                // getScreenHeight; otherwise it sits bottom-centre with height from
                // getScreenWidth. Every dialog below is sized the same way.
                dialogParams.width = ScreenUtils.dpToPx(getContext(), 257.5f);
                dialogParams.height = ScreenUtils.getScreenHeight(getContext());
                dialogParams.gravity = Gravity.RIGHT;
            } else {
                dialogParams.width = ScreenUtils.dpToPx(getContext(), 257.5f);
                dialogParams.height = ScreenUtils.getScreenWidth(getContext());
                dialogParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            
            windowManager.addView(adminDialog, dialogParams);
            // Refreshes after adding, so content is reloaded each time the window opens, not only
            // when it is first created.
            adminDialog.refresh();
        }
        
        adminDialogShown = !adminDialogShown;
    }
    
    /**
     * Add observer of new message
     */
    private void addMsgListener() {
        MessageCenter.getInstance().addObserver(msgListener);
    }
    
    private void removeMsgListener() {
        MessageCenter.getInstance().removeObserver(msgListener);
    }
    
    /**
     * Must receive the params this view was added with before any drag, since updatePosition
     * writes x and y into them and hands them back to the window manager.
     */
    public void setParams(WindowManager.LayoutParams params) {
        windowParams = params;
    }

    /**
     * Update position
     */
    private void updatePosition() {
        // Places the window so the finger keeps its offset inside the view, e.g. raw (300,500)
        // with offset (40,20) puts the corner at (260,480).
        windowParams.x = (int) (rawX - touchOffsetX);
        windowParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, windowParams);
    }

    /**
     * Drags the view along with touch moves
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging only: down records offsets and positions, move repositions the window, and
        // there is no tap handling here.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchOffsetX = event.getX();
            touchOffsetY = event.getY();
            downRawX = event.getRawX();
            // Status bar height is subtracted so y is measured from below the status bar.
            downRawY = event.getRawY() - getStatusBarHeight();
            rawX = event.getRawX();
            rawY = event.getRawY() - getStatusBarHeight();
            break;
        case MotionEvent.ACTION_MOVE:
            rawX = event.getRawX();
            rawY = event.getRawY() - getStatusBarHeight();
            updatePosition();
            break;
        default:
            break;
        }
            
        // Block touch event
        return true;
    }

    /**
     * 用反射来获取statusBar的高度
     */
    private int getStatusBarHeight() {
        // Static cache shared by instances; zero means unread, so a failed lookup is tried again
        // on the next touch.
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int resId = Integer.parseInt(field.get(dimens).toString());
                cachedStatusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }

    /**
     * Called from initViews; pair it with stop, which clears the count listener and unregisters
     * the adapter.
     */
    public void start() {
        MessageCenter.getInstance().setCountListener(countListener);
        msgAdapter.register();
    }

    public void stop() {
        MessageCenter.getInstance().setCountListener((MessageCenter.CountListener) null);
        msgAdapter.unregister();
    }

    /**
     * Tears down in order: listeners first, then any shown dialog via onClose so its window is
     * removed and its static flag cleared. The null checks cover a flag left set while this
     * instance never created that dialog.
     */
    public void destroy() {
        stop();
        removeMsgListener();
        if (manageDialogShown && manageDialog != null) {
            onClose(manageDialog);
        }
        if (banReasonDialogShown && banReasonDialog != null) {
            onClose(banReasonDialog);
        }
        if (banHistoryShown && banHistoryView != null) {
            onClose(banHistoryView);
        }
        if (adminDialogShown && adminDialog != null) {
            onClose(adminDialog);
        }
    }
    
    /**
     * obj1 is 1 when the list is expanded and 2 when collapsed; the install channel is sent along
     * with it.
     */
    private void reportMsgFrameClick(boolean full) {
        new ReportBuilder().setModule("game_msg_frame").setAction("click")
                .put("obj1", full ? 1 : 2)
                .put("installsrc", DeviceInfo.getChannel()).send();
    }
    
    /**
     * obj1 is 1 when fansMode is true, 2 otherwise.
     */
    private void reportGiftClick(boolean fansMode) {
        new ReportBuilder().setModule("game_gift").setAction("click")
                .put("obj1", fansMode ? 1 : 2)
                .put("installsrc", DeviceInfo.getChannel()).send();
    }

    /**
     * Shared close path for all four dialogs: removes the window and clears the flag matching its
     * type, so a later show adds it again.
     */
    @Override
    public void onClose(View view) {
        windowManager.removeView(view);
        if (view instanceof FloatManageDialog) {
            manageDialogShown = false;
        } else if (view instanceof FloatBanReasonDialog) {
            banReasonDialogShown = false;
        } else if (view instanceof FloatAdminDialog) {
            adminDialogShown = false;
        } else if (view instanceof FloatBanOrRemoveHistoryView) {
            banHistoryShown = false;
        }
    }

    @Override
    public void onManageHistory(View view) {
        // Adds the history window only when it is not already shown; repeated requests just keep
        // the flag set.
        if (!banHistoryShown) {
            if (banHistoryView == null) {
                banHistoryView = new FloatBanOrRemoveHistoryView(getContext());
                banHistoryView.setEventListener(this);
            }
            
            WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
            dialogParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            dialogParams.format = PixelFormat.RGBA_8888;
            dialogParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            
            // Adapt to landscape
            if (AppRuntime.getProcessType() == 2) {
                dialogParams.width = ScreenUtils.dpToPx(getContext(), 257.5f);
                dialogParams.height = ScreenUtils.getScreenHeight(getContext());
                dialogParams.gravity = Gravity.RIGHT;
            } else {
                dialogParams.width = ScreenUtils.dpToPx(getContext(), 257.5f);
                dialogParams.height = ScreenUtils.getScreenWidth(getContext());
                dialogParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            
            windowManager.addView(banHistoryView, dialogParams);
        }
        
        banHistoryShown = true;
    }

    @Override
    public void onBanToPost(View view, long uin) {
        // Ban and removal share one reason dialog; an open dialog is not added twice but is
        // retargeted, with type 1 from onBanToPost and type 2 from onRemoveFromRoom.
        if (!banReasonDialogShown) {
            if (banReasonDialog == null) {
                banReasonDialog = new FloatBanReasonDialog(getContext());
                banReasonDialog.setEventListener(this);
            }
            
            WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
            dialogParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            dialogParams.format = PixelFormat.RGBA_8888;
            dialogParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            
            // Adapt to landscape
            if (AppRuntime.getProcessType() == 2) {
                dialogParams.width = ScreenUtils.dpToPx(getContext(), 257.5f);
                dialogParams.height = ScreenUtils.getScreenHeight(getContext());
                dialogParams.gravity = Gravity.RIGHT;
            } else {
                dialogParams.width = ScreenUtils.dpToPx(getContext(), 257.5f);
                dialogParams.height = ScreenUtils.getScreenWidth(getContext());
                dialogParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            
            windowManager.addView(banReasonDialog, dialogParams);
        }
        
        // Runs even when the dialog was already open, so the newest target replaces the previous
        // one.
        banReasonDialog.setTargetUin(uin);
        banReasonDialog.setType(1);
        banReasonDialogShown = true;
    }

    @Override
    public void onRemoveFromRoom(View view, long uin) {
        if (!banReasonDialogShown) {
            if (banReasonDialog == null) {
                banReasonDialog = new FloatBanReasonDialog(getContext());
                banReasonDialog.setEventListener(this);
            }
            
            WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
            dialogParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            dialogParams.format = PixelFormat.RGBA_8888;
            dialogParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            
            // Adapt to landscape
            if (AppRuntime.getProcessType() == 2) {
                dialogParams.width = ScreenUtils.dpToPx(getContext(), 257.5f);
                dialogParams.height = ScreenUtils.getScreenHeight(getContext());
                dialogParams.gravity = Gravity.RIGHT;
            } else {
                dialogParams.width = ScreenUtils.dpToPx(getContext(), 257.5f);
                dialogParams.height = ScreenUtils.getScreenWidth(getContext());
                dialogParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            
            windowManager.addView(banReasonDialog, dialogParams);
        }
        
        banReasonDialog.setTargetUin(uin);
        banReasonDialog.setType(2);
        banReasonDialogShown = true;
    }

    @Override
    public void onAppointAdmin(View view, long uin) {
        // Asks RoomAdminHelper to make uin an admin of this room. Only errorId 1002 gets a
        // response here: a confirm dialog showing maxAdminNum, whose first choice opens the admin
        // list if it is closed and whose second just dismisses. Other results, success included,
        // produce no UI.
        RoomAdminHelper.setRoomAdmin(true, RoomState.getInstance().getAccount()
                .getUid(), uin, RoomState.getInstance().getUid(),
                new RoomAdminHelper.RoomAdminCallback() {

                    @Override
                    public void onResult(boolean succ, long roomId,
                            long targetAppId, int errorId, int maxAdminNum,
                            String errMsg) {
                        if (errorId == 1002) {
                            // 最多超过管理员人数
                            FloatWindowManager.showDialogWindow(
                                    getContext(),
                                    String.format(
                                            "直播间最多可以设置%s名管理员，当前管理员数量已满",
                                            maxAdminNum), "查看管理员", "确定",
                                    new ConfirmDialogView.ChoiceListener() {
                                        @Override
                                        public void onChoose() {
                                            // Checks the flag first because toggleAdminDialog
                                            // would otherwise close an admin window that is
                                            // already open.
                                            if (!adminDialogShown) {
                                                toggleAdminDialog();
                                            }
                                        }
                                    }, null, R.color.white);
                        }
                        
                    }
                });
    }

    @Override
    public void onMsgClick(long uin, String nick) {
        showManageDialog(uin, nick);
    }
    
    /**
     * Opens the manage dialog for the clicked sender, creating it once; setTarget runs after the
     * add in every case, so clicking another message while it is open switches it to the new user.
     */
    private void showManageDialog(long uin, String nick) {
        if (!manageDialogShown) {
            if (manageDialog == null) {
                manageDialog = new FloatManageDialog(getContext());
                manageDialog.setEventListener(this);
            }

            WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
            dialogParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            dialogParams.format = PixelFormat.RGBA_8888;
            dialogParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // Adapt to landscape
            if (AppRuntime.getProcessType() == 2) {
                dialogParams.width = ScreenUtils.dpToPx(getContext(), 257.5f);
                dialogParams.height = ScreenUtils.getScreenHeight(getContext());
                dialogParams.gravity = Gravity.RIGHT;
            } else {
                dialogParams.width = ScreenUtils.dpToPx(getContext(), 257.5f);
                dialogParams.height = ScreenUtils.getScreenWidth(getContext());
                dialogParams.gravity = Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL;
            }

            windowManager.addView(manageDialog, dialogParams);
            manageDialog.setTarget(uin, nick);
        }
        manageDialog.setTarget(uin, nick);
        manageDialogShown = true;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes while attached: each ValueBox event carries an orientation value, and every
        // dialog whose flag is set is re-anchored to match.
        this.eventDispatcher.subscribe(new EventHandler<ValueBox>() {
            @Override
            public void onEvent(ValueBox box) {
                if (manageDialogShown) {
                    setDialogGravity(manageDialog, box.value);
                }
                if (adminDialogShown) {
                    setDialogGravity(adminDialog, box.value);
                }
                if (banReasonDialogShown) {
                    setDialogGravity(banReasonDialog, box.value);
                }
                if (banHistoryShown) {
                    setDialogGravity(banHistoryView, box.value);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing on detach stops gravity updates from reaching dialogs after the panel
        // leaves the window.
        this.eventDispatcher.unsubscribe();
    }
    
    /**
     * Reuses the dialog's own WindowManager.LayoutParams; landscape anchors it right, portrait
     * bottom-centre, and any other value keeps the old gravity but still updates the layout. Width
     * and height are left as they were.
     */
    private void setDialogGravity(View dialog, int direction) {
        WindowManager.LayoutParams dialogParams = (WindowManager.LayoutParams) dialog
                .getLayoutParams();
        if (direction == Configuration.ORIENTATION_LANDSCAPE) {
            dialogParams.gravity = Gravity.RIGHT;
        } else if (direction == Configuration.ORIENTATION_PORTRAIT) {
            dialogParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        windowManager.updateViewLayout(dialog, dialogParams);
    }
}
