/*
 * Holds the process-wide chat state: a 50-slot ChatRingBuffer, a list of ChatItemObserver
 * callbacks and one CountListener. Callers start the Lifecycle from getChatListener to receive
 * TaggedValue chat events, which are logged and passed to onMessage. onMessage maps the event code
 * to an item type and fans it out to the observers. Stopping that Lifecycle unsubscribes and
 * resets both observers and buffer. The PeriodicTask from getFlowListener likewise forwards
 * UserCountHolder counts to the CountListener, and static helpers style ChatItem text for display.
 */
package com.tencent.gamenow.live.chat;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamenow.timer.PeriodicTask;
import com.tencent.gamenow.timer.UserCountHolder;
import com.tencent.gamenow.lifecycle.Lifecycle;
import com.tencent.hy.module.room.ChatMessage;
import com.tencent.hy.module.room.TaggedValue;

import java.util.ArrayList;

public class MessageCenter {
    private static MessageCenter instance;
    private final int capacity = 50;

    /**
     * One span instance is shared by every string createHighlight returns.
     */
    private static final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(0xffb0f1dd);

    private ChatRingBuffer buffer;

    private ArrayList<ChatItemObserver> observers;

    private Lifecycle chatListener = new Lifecycle() {
        private EventSubscriber bus = new EventSubscriber();

        @Override
        public void start() {
            bus.subscribe(new EventHandler<TaggedValue>() {
                @Override
                public void onEvent(TaggedValue event) {
                    // The cast expects every TaggedValue to carry a ChatMessage, including codes
                    // that fall to the default case.
                    ChatMessage msg = (ChatMessage) event.value;
                    String type = "";
                    // This mapping only labels the log line; onMessage chooses the item type again
                    // on its own.
                    switch (event.code) {
                        case 4097:
                            type = "聊天";
                            break;
                        case 8195:
                            type = "进房";
                            break;
                        case 8197:
                            type = "关注";
                            break;
                        case 8194:
                            type = "送礼";
                            break;
                        case 8198:
                            type = "BC_FLEXIBLE_ITEM";
                            break;
                        default:
                            type = "" + event.code;
                    }
                    Logger2.info("xbc", type + " === " + msg.getUserInfo().getName() + " : " + msg.getContent());

                    MessageCenter.getInstance().onMessage(event);
                }
            });
        }

        @Override
        public void stop() {
            bus.unsubscribe();
            // reset also drops every observer, so observers must be added again after the next
            // start.
            MessageCenter.getInstance().reset();
        }
    };

    private PeriodicTask flowListener = new PeriodicTask() {
        private EventSubscriber bus = new EventSubscriber();

        @Override
        public void start() {
            bus.subscribe(new EventHandler<UserCountHolder>() {
                @Override
                public void onEvent(UserCountHolder event) {
                    MessageCenter.getInstance().notifyCount(event.userCount);
                }
            });
        }

        @Override
        public void stop() {
            bus.unsubscribe();
        }
    };

    public void addObserver(ChatItemObserver observer) {
        // Duplicates are ignored so one observer is not notified twice for the same message.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(ChatItemObserver observer) {
        observers.remove(observer);
    }

    public void clearObservers() {
        observers.clear();
    }

    public void reset() {
        clearObservers();
        buffer.clear();
    }

    public ChatRingBuffer getBuffer() {
        return buffer;
    }

    private MessageCenter() {
        observers = new ArrayList<ChatItemObserver>();
        buffer = new ChatRingBuffer(capacity);
    }

    public void notifyCount(int count) {
        // Counts that arrive before a listener is set are dropped, not queued.
        if (countListener != null) {
            countListener.onCount(count);
        }
    }

    private CountListener countListener;

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    private void dispatch(long timestamp, String from, String content, int type) {
        // Observers are called in the order they were added; this method does not touch the
        // buffer.
        for (ChatItemObserver o : observers) {
            o.onItemAdded(timestamp, from, content, type);
        }
    }

    public void onMessage(TaggedValue v) {
        String type = "";
        ChatMessage msg = (ChatMessage) v.value;
        // Codes 8194 and 8198 both become type 2, the type ChatRingBuffer keeps in its ordered
        // list and bindItemView colors apart; codes not listed are only logged and reach no
        // observer.
        switch (v.code) {
            case 4097:
                dispatch(msg.getUserInfo().getUin(), msg.getUserInfo().getName(), msg.getContent(), 1);
                type = "聊天";
                break;
            case 8195:
                dispatch(msg.getUserInfo().getUin(), msg.getUserInfo().getName(), msg.getContent(), 3);
                type = "进房";
                break;
            case 8197:
                dispatch(msg.getUserInfo().getUin(), msg.getUserInfo().getName(), msg.getContent(), 4);
                type = "关注";
                break;
            case 8194:
                dispatch(msg.getUserInfo().getUin(), msg.getUserInfo().getName(), msg.getContent(), 2);
                type = "送礼";
                break;
            case 8198:
                dispatch(msg.getUserInfo().getUin(), msg.getUserInfo().getName(), msg.getContent(), 2);
                type = "BC_FLEXIBLE_ITEM";
                break;
            default:
                type = "" + v.code;
        }
        Logger2.info("MsgObseverCenter", type + " === " + msg.getUserInfo().getName() + " : " + msg.getContent());
    }

    public static MessageCenter getInstance() {
        // Created on the first call; later calls return that same object.
        if (instance == null) {
            instance = new MessageCenter();
            Logger2.info("MsgObseverCenter", "new MsgObseverCenter()");
        }
        return instance;
    }

    public static void bindItemView(TextView itemText, ChatItem item) {
        // Type 2 shows its plain text in one color; other types display the styledText that
        // ChatRingBuffer.append built, in white.
        if (2 == item.type) {
            itemText.setText(item.text);
            itemText.setTextColor(0xffffb01f);
        } else {
            itemText.setTextColor(0xffffffff);
            itemText.setText(item.styledText);
        }
    }

    /**
     * Colors the first prefixLen characters, e.g. "abc：hi" with prefixLen 4 highlights "abc：";
     * SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start take the color but not text
     * inserted at the end.
     */
    public static SpannableString createHighlight(String txt, int prefixLen) {
        SpannableString ss = new SpannableString(txt);
        ss.setSpan(highlightSpan, 0, prefixLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public Lifecycle getChatListener() {
        return chatListener;
    }

    public PeriodicTask getFlowListener() {
        return flowListener;
    }

    /**
     * Called for each message onMessage accepts, with the type number 1 to 4 it assigns.
     */
    public interface ChatItemObserver {
        void onItemAdded(long timestamp, String from, String content, int type);
    }

    public interface CountListener {
        void onCount(int count);
    }

}
