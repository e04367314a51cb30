/*
 * Adapts the shared chat ring buffer from MessageCenter to a list view. After register, the
 * observer packs each new chat item into a MsgItem and sends it to handler. The handler appends it
 * to the buffer and refreshes the list on the handler's thread. MsgItem objects are recycled
 * through pending: the handler returns each one after use, and the observer takes one out for the
 * next message. fansMode switches both the row count and the row lookup between two views of the
 * same buffer, and unregister removes the observer again.
 */
package com.tencent.gamenow.live.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamenow.R;
import com.tencent.gamenow.live.chat.ChatItem;
import com.tencent.gamenow.live.chat.ChatRingBuffer;
import com.tencent.gamenow.live.chat.MessageCenter;

import java.util.Vector;

public class ChatMsgAdapter extends BaseAdapter {
    private Context context;
    private ChatRingBuffer dataSource;

    public static interface OnMsgClickListener {
        void onMsgClick(long uin, String nickName);
    }

    private OnMsgClickListener clickListener;
    private boolean fansMode = false;
    private final int msgWhat = 9292017;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the adapter, which must have one.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == msgWhat) {
                MsgItem item = (MsgItem) msg.obj;
                dataSource.append(item.uin, item.nickName, item.message,
                        item.type);
                // append receives only field values, so the MsgItem can go back to pending and be
                // refilled for the next message.
                pending.add(item);
                notifyDataSetChanged();
            }
        }

    };

    public ChatMsgAdapter(Context context) {
        this.context = context;
        this.dataSource = MessageCenter.getInstance().getBuffer();
        this.fansMode = false;
    }

    public void setOnItemClickListener(OnMsgClickListener listener) {
        this.clickListener = listener;
    }

    public void setFansMode(boolean flag) {
        this.fansMode = flag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // fansMode reads the buffer through size and getItem; otherwise it reads through getCount
        // and getRelative.
        if (fansMode)
            return dataSource.size();
        return dataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows straight from dataSource, so this adapter returns no item objects.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.msg_lv_view, null);

            holder = new MsgViewHolder();
            holder.nickNameView = (TextView) convertView
                    .findViewById(R.id.nickNameTV);
            holder.messageView = (TextView) convertView
                    .findViewById(R.id.msgTV);
            convertView.setTag(holder);
        } else {
            holder = (MsgViewHolder) convertView.getTag();
        }
        ChatItem item = null;
        if (fansMode) {
            item = dataSource.getItem(position);
        } else
            item = dataSource.getRelative(position);
        // Only the nick-name view is bound; a null item or null text leaves the recycled view's
        // old content.
        if (item != null && item.text != null)
            MessageCenter.bindItemView(holder.nickNameView, item);
        final ChatItem clicked = item;
        // A click reports the item's timestamp as the uin and its prefix as the nick name.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("asmith", "uin = " + clicked.timestamp);
                if (clickListener != null)
                    clickListener.onMsgClick(clicked.timestamp,
                            clicked.prefix);
            }
        });
        return convertView;
    }

    public void register() {
        MessageCenter.getInstance().addObserver(pushListener);
    }

    public void unregister() {
        MessageCenter.getInstance().removeObserver(pushListener);
    }

    class MsgViewHolder {
        TextView nickNameView;
        TextView messageView;
    }

    private MessageCenter.ChatItemObserver pushListener = new MessageCenter.ChatItemObserver() {

        @Override
        public void onItemAdded(long timestamp, String prefix, String text,
                                int type) {
            MsgItem item = null;
            // Reuses the oldest pending MsgItem when there is one; an empty pool or a null entry
            // gives a new one.
            if (pending.size() == 0)
                item = new MsgItem(timestamp, prefix, text, type);
            else {
                item = pending.remove(0);
                if (item != null)
                    item.update(timestamp, prefix, text, type);
                else
                    item = new MsgItem(timestamp, prefix, text, type);
            }
            Message msg = handler.obtainMessage();
            // When text is null a new Message replaces the pooled one; either way it carries the
            // same tag and item.
            if (text == null) {
                msg = new Message();
            }
            msg.what = msgWhat;
            msg.obj = item;
            handler.sendMessage(msg);
        }
    };
    /**
     * A Vector, whose methods are synchronized, since the handler adds to it and the observer
     * callback removes from it.
     */
    private Vector<MsgItem> pending = new Vector<MsgItem>();

    class MsgItem {
        long uin;
        String nickName;
        String message;
        int type;

        MsgItem(long uin, String nickName, String message, int type) {
            this.uin = uin;
            this.nickName = nickName;
            this.message = message;
            this.type = type;
        }

        /**
         * Refills a recycled instance in place.
         */
        void update(long uin, String nickName, String message, int type) {
            this.uin = uin;
            this.nickName = nickName;
            this.message = message;
            this.type = type;
        }
    }
}
