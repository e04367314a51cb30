/*
 * A dialog fragment that invites the user to download and shows a given user's avatar and
 * nickname. `newInstance` stores the ids in the arguments, and `onCreateDialog` reads back the
 * user and anchor uin and builds a centered window. When the uin is positive, `onCreateDialog`
 * sends a binary profile request over a subscribe channel. The reply is parsed into `UserInfo`
 * records, and the record whose uin matches `userUin` fills the avatar and name views. The OK
 * button starts a manual download through `ApkDownloadMgr` and closes the dialog. Both dismiss
 * methods log exceptions from the framework instead of throwing them.
 */
package com.tencent.litelive.module.ApkDownload;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.component.core.log.Logger2;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.tlv.Tlv;
import com.tencent.hy.kernel.account.Gender;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.widget.CircleImageView;
import com.tencent.qt.framework.util.IOUtils;
import com.tencent.room.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 引导下载的弹窗，显示用户头像
 */
public class DelayGuideDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Log tag for `Logger2`. Inside the reply parser a local `tag` holding the TLV tag shadows it.
     */
    private final String tag = "DelayShowDialog";

    private CircleImageView avatarView;
    private TextView nickNameView;

    protected long userUin;     // 要展示头像的用户uin
    protected long anchorUin;   // 当前主播uin
    /**
     * Built lazily by `getAvatarOptions` and then reused for every avatar load by this dialog.
     */
    private DisplayImageOptions avatarOptions;

    public DelayGuideDialog() {
        avatarOptions = null;
    }

    /**
     * Stores four longs under fixed keys. `fcUin` goes under "anchorUin", and `onCreateDialog`
     * reads back only "uin" and "anchorUin".
     */
    public static DelayGuideDialog newInstance(long uin, long mainRoomId, long roomId, long fcUin) {
        DelayGuideDialog dialog = new DelayGuideDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("uin", uin);
        bundle.putLong("mainRoomId", mainRoomId);
        bundle.putLong("roomId", roomId);
        bundle.putLong("anchorUin", fcUin);
        dialog.setArguments(bundle);

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger2.info(tag, "onCreateDialog");
        Dialog dialog = new Dialog(getActivity(), R.style.Actionsheet_ThemeForQQ);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delay_guide,
                null, false);
        dialog.setContentView(view);

        Bundle arg = getArguments();
        // Missing keys default to 0, and a uin of 0 skips the profile fetch below.
        userUin = arg.getLong("uin", 0L);
        anchorUin = arg.getLong("anchorUin", 0L);

        avatarView = (CircleImageView) view.findViewById(R.id.avatar);
        nickNameView = (TextView) view.findViewById(R.id.nick_name);

        Logger2.info(tag, "onCreateDialog,=mUin" + userUin);
        // With no positive uin, the avatar and name keep whatever the layout shows by default.
        if (userUin  > 0) {
            Logger2.info(tag, "fetch avatar and profile");
            fetchProfile(userUin);
        }

        avatarView.setOnClickListener(this);
        view.findViewById(R.id.guide_ok).setOnClickListener(this);
        view.findViewById(R.id.guide_close).setOnClickListener(this);

        // 修改声音效果
        view.setSoundEffectsEnabled(false);
        view.findViewById(R.id.guide_ok).setSoundEffectsEnabled(false);
        view.findViewById(R.id.guide_close).setSoundEffectsEnabled(false);


        Window window = dialog.getWindow();
        // A fully transparent background leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // The window is the screen width less 84 dp and is centered, which leaves 42 dp on each
        // side. Its height follows the content.
        attributes.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 84);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the avatar also reach here but match neither id, so they do nothing.
        if (v.getId() == R.id.guide_ok) {
            ApkDownloadMgr.getInstance().startManualDownload(getActivity(),
                    ApkDownloadMgr.enum_from.enum_from_follow_dlg);

            if (ApkDownloadMgr.getInstance().isShowTip()) {

            }
            // The state-loss variant lets the dialog close even after the host has saved its
            // state.
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.guide_close) {
            dismissAllowingStateLoss();
        }
    }

    private DisplayImageOptions getAvatarOptions() {
        // Every load case uses the same default head image. RGB_565 and the circular displayer
        // shape how the avatar is decoded and drawn.
        if (avatarOptions == null) {
            avatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_head_img)
                    .showImageForEmptyUri(R.drawable.default_head_img)
                    .showImageOnFail(R.drawable.default_head_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .delayBeforeLoading(1)
                    .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
                    .build();
        }
        return avatarOptions;
    }

    // 请求用户资料，收到后加载头像
    private void fetchProfile(final long uin) {
        Logger2.info(tag, "getHeadImg");
        // These four tags are exactly the ones the reply switch handles: 9 timestamp, 200 head
        // key, 1 name, 4 gender.
        final int[] fields = new int[] { 9, 200, 1, 4 };
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // The request is an int 0, the byte 1 and the uin, followed by the field count, the
            // field tags and a trailing 0 byte.
            IOUtils.writeInt(os, 0, true);
            os.write(1);
            IOUtils.writeInt(os, uin, true);
        } catch (IOException e) {
        }

        // `write(int)` keeps only the low 8 bits, so the count and each tag must fit in one byte.
        // 200 fits as an unsigned byte.
        os.write(fields.length);
        for (int field : fields) {
            os.write(field);
        }
        os.write(0);
        final byte[] data = os.toByteArray();

        // Sends the request on command 379, sub-command 4. The reply arrives in `onRecv` below.
        new SubscribeChannelBuilder()
                .setCmd(379).setSubCmd(4)
                .setRecvListener(new ChannelRecvListener() {
                    @Override
                    public void onRecv(byte[] data) {
                        Logger2.info(tag, "onRecv");
                        ByteArrayInputStream bais = new ByteArrayInputStream(data);
                        try {
                            // Only a reply whose first byte is 0 is parsed, and any other reply is
                            // ignored. An int is then skipped, a one-byte user count is read, and
                            // each user follows as an int uin, a one-byte TLV count and that many
                            // TLVs.
                            if (bais.read() == 0) {
                                IOUtils.readInt(bais);
                                int userCount = bais.read();
                                List<UserInfo> users = new ArrayList<UserInfo>();
                                for (int i = 0; i < userCount; i++) {
                                    UserInfo user = new UserInfo();
                                    user.setUin(IOUtils.readInt(bais));
                                    int tlvCount = bais.read();
                                    for (int j = 0; j < tlvCount; j++) {
                                        Tlv tlv = Tlv.parseFrom(bais, true);
                                        // Null or empty TLVs are skipped, and tags outside the
                                        // switch are read but ignored.
                                        if (tlv != null && tlv.length() != 0) {
                                            final int tag = tlv.tag;
                                            switch (tag) {
                                                case 1:
                                                    user.setName(tlv.toString());
                                                    break;
                                                case 4:
                                                    user.setGender(
                                                            Gender.valueOf(tlv.firstByte()));
                                                    break;
                                                case 9:
                                                    user.setTimestamp(tlv.asLong());
                                                    break;
                                                case 200:
                                                    user.setHeadKey(tlv.toString());
                                                    break;
                                            }
                                        }
                                    }
                                    users.add(user);
                                }
                                Logger2.info(tag, "onRecv,users.size=" + users.size());
                                // The reply may hold several users. Only the first one whose uin
                                // equals userUin updates the avatar and nickname.
                                for (UserInfo user : users) {
                                    if (user.getUin() == userUin) {
                                        // The head key from tag 200 and the timestamp from tag 9
                                        // together build the avatar URL.
                                        ImageLoader.getInstance().displayImage(
                                                RoomUrlBuilder.getPersonalImageUrlWithTime(
                                                        user.getHeadKey(),
                                                        80,
                                                        user.getTimestamp()),
                                                avatarView, getAvatarOptions());
                                        nickNameView.setText(user.getName());
                                        break;
                                    }
                                }
                            }
                        } catch (IOException e) {

                        }

                    }
                }).send(data);
    }

    @Override
    public void dismiss() {
        // A failing framework dismiss is logged rather than thrown, so a late tap cannot crash the
        // host.
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }
}
