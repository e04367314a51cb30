/*
 * A centered dialog fragment that shows a user's avatar, nickname and gender icon, and offers a
 * download button. newInstance packs four ids into the arguments bundle. onCreateDialog reads them
 * back, inflates the layout and calls bindViews, which starts two independent network requests
 * when uin is positive. loadAvatar sends a hand-built binary body and parses a tag-length-value
 * reply, while loadProfile sends a protocol request and fills in the nickname. Each reply updates
 * the views only for the entry whose user id equals the uin field. A download click starts the
 * download, sends a report, subscribes to uin and dismisses the dialog, and onDismiss passes the
 * dismissal on to the optional listener.
 */
package com.tencent.litelive.module.userinfo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.component.core.log.Logger2;
import com.tencent.frienduserprofile.FriendUserProfileProtocol;
import com.tencent.hy.common.service.ServiceBase;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.account.Gender;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.tlv.Tlv;
import com.tencent.hy.module.room.AnchorService;
import com.tencent.litelive.module.ApkDownload.ApkDownloadMgr;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.misc.SourceHolder;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.now.widget.CircleImageView;
import com.tencent.qt.framework.util.IOUtils;
import com.tencent.room.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MiniUserInfoDialog extends DialogFragment implements View.OnClickListener {
    private final String tag = "MiniUserInfoForQQDialog";
    private TextView operateView;
    private CircleImageView avatarView;
    private TextView nickNameView;
    private TextView downloadButton;

    /**
     * Read from the arguments in onCreateDialog, with 0 when a key is absent; a uin of 0 or below
     * skips both lookups.
     */
    protected long uin;
    protected long mainRoomId;
    protected long roomId;
    protected long anchorUin;

    /**
     * Built lazily by getDisplayOptions and reused for every avatar load of this instance.
     */
    private DisplayImageOptions displayOptions = null;


    /**
     * Notified from onDismiss when it is non-null.
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        public void onDismissed();
    }

    /**
     * Stores the ids as fragment arguments, which Android restores when it recreates the fragment;
     * onCreateDialog reads them back under the same four keys.
     */
    public static MiniUserInfoDialog newInstance(long uin, long mainRoomId, long roomId, long anchorUin) {
        MiniUserInfoDialog ret = new MiniUserInfoDialog();
        Bundle args = new Bundle();
        args.putLong("uin", uin);
        args.putLong("mainRoomId", mainRoomId);
        args.putLong("roomId", roomId);
        args.putLong("anchorUin", anchorUin);
        ret.setArguments(args);
        return ret;
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.Actionsheet_ThemeForQQ);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_download_app_guide, null, false);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        // The ids must be read before bindViews, because bindViews checks uin to decide whether to
        // fetch the avatar and profile.
        uin = getArguments().getLong("uin", 0);
        mainRoomId = getArguments().getLong("mainRoomId", 0);
        roomId = getArguments().getLong("roomId", 0);
        anchorUin = getArguments().getLong("anchorUin", 0);

        bindViews(contentView);

        Window window = dialog.getWindow();
        // Replaces the window's default background so that only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is the screen width minus 84dp, which leaves 42dp on each side. If dpToPx
        // converts at density 3, 84dp is 252px, so a 1080px-wide screen gives 828px.
        params.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 84.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the download button's id triggers any work here.
        if (v.getId() == R.id.action_download) {
            ApkDownloadMgr.getInstance().startManualDownload(getActivity(), ApkDownloadMgr.enum_from.enum_from_follow_dlg);
            // feature is 1 by default and 2 when the download manager reports that its tip is
            // showing; it is sent as obj2.
            int feature = 1;
            if (ApkDownloadMgr.getInstance().isShowTip()) {
                feature = 2;
            }
            new ReportBuilder().setModule("QQ_now_room")
                    .setAction("click_download")
                    .put("obj1", 1).put("obj2", feature).put("obj3", 9)
                    .put("anchor", ApkDownloadMgr.getInstance().getAnchor())
                    .put("roomid", ApkDownloadMgr.getInstance().getRoomId())
                    .put("source", SourceHolder.source)
                    .send();
            // The subscribe and the dismissal both happen only when the anchor service is
            // registered; otherwise the dialog stays open after the download starts.
            AnchorService anchorService = (AnchorService) ServiceBase.getInstance().get("anchor_service");
            if (anchorService != null) {
                anchorService.subscribe(uin, 0);
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs for every way of dismissing, including a touch outside and the
        // dismissAllowingStateLoss call in onClick.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    private void bindViews(View contentView) {
        operateView = (TextView) contentView.findViewById(R.id.operate);
        operateView.setOnClickListener(this);
        avatarView = (CircleImageView) contentView.findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        nickNameView = (TextView) contentView.findViewById(R.id.nick_name);
        downloadButton = (TextView) contentView.findViewById(R.id.action_download);
        contentView.setSoundEffectsEnabled(false);
        operateView.setSoundEffectsEnabled(false);
        downloadButton.setSoundEffectsEnabled(false);
        // getLong returns 0 for a missing uin, so no request is sent and the layout's default
        // views stay.
        if (uin > 0) {
            Logger2.info(tag, "fetch avatar and profile");
            loadAvatar(uin);
            loadProfile(uin);
        }
        downloadButton.setOnClickListener(this);
    }

    /**
     * The default head image is shown while loading, for an empty URI and on failure, so the
     * avatar never appears blank. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and
     * CircleBitmapDisplayer draws the bitmap as a circle.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_head_img)
                    .showImageForEmptyUri(R.drawable.default_head_img)
                    .showImageOnFail(R.drawable.default_head_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .delayBeforeLoading(1)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
        }
        return displayOptions;
    }

    /**
     * 加载头像
     */
    private void loadAvatar(long uin) {
        // These are the same four tag values that the reply's switch handles, and each is written
        // as a single byte.
        int[] forSend = new int[]{9, 200, 1, 4};
        // Body layout: an int zero, a count byte of 1, the uin as an int, a count byte of 4
        // followed by the four tag bytes, and a trailing zero byte.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // The catch guards only the IOUtils calls; ByteArrayOutputStream.write(int) declares
            // no IOException, so the later writes can sit outside the try.
            IOUtils.writeInt(os, 0L, true);
            os.write(1); // 1 vector
            IOUtils.writeInt(os, uin, true);
        } catch (IOException e) {
        }


        // write(int) keeps only the low 8 bits, so the count and each tag must stay below 256.
        os.write(forSend.length); // size
        for (int i = 0; i < forSend.length; i++) {
            os.write(forSend[i]);
        }
        os.write(0x0);
        byte[] body = os.toByteArray();

        new SubscribeChannelBuilder().setCmd(379).setSubCmd(4).setListener(new ChannelTimeoutListener() {
            @Override
            public void onRecv(byte[] data) {
                // Reply layout: a return code byte, an int that is skipped, a user count byte,
                // then for each user its uin as an int, a TLV count byte and the TLV entries.
                final ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    int retCode = bais.read();
                    // Any nonzero code drops the reply and leaves the default avatar; read()
                    // returns -1 at the end of data, which also fails this check.
                    if (retCode == 0) {
                        IOUtils.readInt(bais); // unused
                        int uinCount = bais.read();
                        final List<UserInfo> userInfos = new ArrayList<>();
                        for (int i = 0; i < uinCount; i++) { // do for each uin
                            UserInfo info = new UserInfo();
                            info.setUin(IOUtils.readInt(bais));
                            int tlvSize = bais.read();
                            for (int j = 0; j < tlvSize; j++) {
                                Tlv tlv = Tlv.parseFrom(bais, true);
                                // Null or empty entries are skipped without touching the UserInfo,
                                // so a user can end up with some fields unset.
                                if (tlv == null || tlv.length() == 0) {
                                    continue;
                                }
                                // Tags other than these four are parsed and ignored.
                                switch (tlv.tag) {
                                    case 9:
                                        info.setTimestamp(tlv.asLong());
                                        break;
                                    case 200:
                                        info.setHeadKey(tlv.toString());
                                        break;
                                    case 1:
                                        info.setName(tlv.toString());
                                        break;
                                    case 4:
                                        info.setGender(Gender.valueOf(tlv.firstByte()));
                                        break;
                                }
                            }
                            userInfos.add(info);
                        }
                        // Only the first user whose uin matches the dialog's uin is displayed,
                        // with a URL built from its head key, the size 80 and its timestamp.
                        for (Iterator iterator = userInfos.iterator(); iterator.hasNext(); ) {
                            UserInfo myUserInfo = (UserInfo) iterator.next();
                            if (myUserInfo.getUin() == MiniUserInfoDialog.this.uin) {
                                ImageLoader.getInstance().displayImage(RoomUrlBuilder.getPersonalImageUrlWithTime(myUserInfo.getHeadKey(), 80, myUserInfo.getTimestamp()), avatarView, getDisplayOptions());
                                break;
                            }
                        }
                    }
                } catch (IOException e) {

                }
            }
        }).send(body);
    }

    /**
     * 加载名字
     */
    private void loadProfile(long uin) {
        // Requests the profile of this one uin over a different command than the avatar request.
        FriendUserProfileProtocol.GetFriendUserProfileReq req = new FriendUserProfileProtocol.GetFriendUserProfileReq();
        req.user_ids.add(uin);
        new SubscribeChannelBuilder().setCmd(8192).setSubCmd(86).setListener(new ChannelTimeoutListener() {

            @Override
            public void onRecv(byte[] data) {
                try {
                    // The reply can arrive after the host activity has gone; returning early
                    // avoids touching the views of a finished screen.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    FriendUserProfileProtocol.GetFriendUserProfileRsp rsp = new FriendUserProfileProtocol.GetFriendUserProfileRsp();
                    rsp.mergeFrom(data);
                    int result = rsp.result.get();
                    Logger2.verbose(tag, "mini info get friend profile result " + result);
                    // A nonzero result leaves the nickname view as the layout set it.
                    if (result == 0) {
                        for (FriendUserProfileProtocol.GetFriendUserProfileRsp.UserProfile up : rsp.user_profiles_list.get()) {
                            if (up.user_id.get() == MiniUserInfoDialog.this.uin) {
                                nickNameView.setText(up.user_profile.qtname.get());
                                // A sex value of 1 picks the male icon and 2 the female icon; any
                                // other value keeps icon at 0, so no drawable is set.
                                int icon = 0;
                                if (up.user_profile.sex.get() == 1) { // 男
                                    icon = R.drawable.icon_male;
                                } else if (up.user_profile.sex.get() == 2) { // 女
                                    icon = R.drawable.icon_female;
                                }
                                if (icon > 0) {
                                    // The icon is placed to the right of the nickname text.
                                    nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).send(req);
    }

}
