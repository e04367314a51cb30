/*
 * Lists the fans held by the FansCircle of FansPlayerCenter, showing avatar, nick name, gift count
 * and a selection checkbox. Count and rows are read live from the circle, so it is the only data
 * store. subscribeApplyUsers installs a circle listener that forwards each new list to handler,
 * which writes it into the circle and refreshes the list on the handler's thread. Checking a box
 * asks the circle to add that fan; a return of -1 undoes the check and shows a limit toast.
 * Unchecking removes the fan.
 */
package com.tencent.gamenow.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.gamenow.R;
import com.tencent.gamenow.live.fans.FanInfo;
import com.tencent.gamenow.live.fans.FansCircle;
import com.tencent.gamenow.live.fans.FansPlayerCenter;
import com.tencent.ilive_group_game;

import java.util.List;

public class FansPlayerAdapter extends BaseAdapter {
    private final String tag = "FansPlayerLVAdapter";
    private final int msgWhat = 20171016;

    private Context context;
    /**
     * One shared listener for every row's checkbox; it finds the row from the Integer position
     * stored in the checkbox tag.
     */
    CompoundButton.OnCheckedChangeListener checkedListener;

    class FansPlayerHolder {
        ImageView headImage;
        TextView nickName;
        CheckBox checkBox;
        TextView ticketNum;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msgWhat == msg.what) {
                // Only List payloads are accepted; the element type is assumed, not checked.
                if (msg.obj instanceof List) {
                    Logger2.info(tag, "Fans with player Changed!");
                    List<ilive_group_game.ApplyUserInfo> infos = (List<ilive_group_game.ApplyUserInfo>) msg.obj;
                    FansPlayerCenter.getInstance().getFansCircle().updateItems(infos);

                    Logger2.info(tag, "notifyDataSetChanged!");
                    notifyDataSetChanged();
                }
            }
        }
    };

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info(tag, "DataChanged!");
            notifyDataSetChanged();
        }
    };

    public FansPlayerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return FansPlayerCenter.getInstance().getFansCircle().getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FansPlayerHolder holder = null;
        if (convertView == null) {
            Logger2.debug(tag, "new view");
            convertView = LayoutInflater.from(context).inflate(R.layout.fans_player_item, null);
            holder = new FansPlayerHolder();
            holder.nickName = (TextView) convertView.findViewById(R.id.nickNameTV);
            holder.headImage = (ImageView) convertView.findViewById(R.id.headPlayerIV);
            holder.ticketNum = (TextView) convertView.findViewById(R.id.ticiket_num);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkFansRB);
            // Attached once per inflated view; recycled views keep it.
            holder.checkBox.setOnCheckedChangeListener(checkedListener);
            convertView.setTag(holder);
        } else {
            holder = (FansPlayerHolder) convertView.getTag();
        }
        FanInfo info = FansPlayerCenter.getInstance().getFansCircle().getItem(
                position);
        // A null logoUrl shows the default head image. Otherwise displayOptions shows game_logo
        // while loading, on failure or for an empty url.
        if(info.logoUrl!=null) {
            ImageLoader.getInstance().displayImage(info.logoUrl, holder.headImage, displayOptions);
        }
        else {
            holder.headImage.setImageResource(R.drawable.default_head_img);
        }
        // The tag must be set before setChecked. If the checked state changes, the listener fires
        // at once and reads the tag, so a stale tag would apply the change to the fan this view
        // showed before.
        holder.checkBox.setTag(Integer.valueOf(position));
        // When a recycled box's state differs, this call itself runs the listener, which calls
        // addFanAt or removeFanAt for this position.
        holder.checkBox.setChecked(info.selected);
        holder.nickName.setText(info.nickName);
        Log.d("jdoe1", position + ":" + info.selected + "-->" + info.nickName);
        // Concatenated to a String because setText with an int would look it up as a resource id.
        holder.ticketNum.setText(""+info.giftNum);
        Log.d("jdoe1", position + ":" + info.selected + "-->" + info.nickName);

        return convertView;
    }

    public void subscribeApplyUsers() {
        FansPlayerCenter.getInstance().getFansCircle()
                .setListener(new FansCircle.ListListener() {

                    @Override
                    public void onListChanged(List<ilive_group_game.ApplyUserInfo> infos) {
                        // The list is handed to handler so updateItems and the refresh run on the
                        // handler's thread rather than the caller's.
                        Message msg = handler.obtainMessage();
                        if (msg == null) {
                            msg = new Message();
                        }
                        msg.what = msgWhat;
                        msg.obj = infos;

                        handler.sendMessage(msg);
                    }
                });
    }

    public void unsubscribeApplyUsers() {
        // Messages already queued are still handled after this.
        FansPlayerCenter.getInstance().getFansCircle().setListener(null);
    }

    /**
     * Cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.drawable.game_logo)
            .showImageOnLoading(R.drawable.game_logo)
            .showImageOnFail(R.drawable.game_logo).build();

    {
        // Instance initializer: it runs before the constructor body, so the listener exists before
        // any getView.
        checkedListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                Log.d("jdoe1", "Check:" + (int) buttonView.getTag() + ":" + isChecked);
                final int position = (int) buttonView.getTag();
                // selected is set before addFanAt, so a rejected add needs the reset below.
                FansPlayerCenter.getInstance().getFansCircle().getItem(position).selected = isChecked;
                if (isChecked) {
                    // -1 means the circle refused the fan. setChecked(false) re-enters this
                    // listener, which clears selected and calls removeFanAt for the same position.
                    // The posted task then clears selected once more and shows the limit toast.
                    int ret = FansPlayerCenter.getInstance().getFansCircle().addFanAt(position);
                    if(ret == -1) {
                        buttonView.setChecked(false);
                        BackgroundTaskRunner.post(new Runnable() {
                            public void run() {
                                FansPlayerCenter.getInstance().getFansCircle().getItem(position).selected = false;
                                Toast.makeText(context, "您选择的游戏人数已超过限制，请取消再选", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    }
                    else {
                    // Unchecking removes the fan at this position.
                    FansPlayerCenter.getInstance().getFansCircle().removeFanAt(position);
                }

            }
        };
    }

}
