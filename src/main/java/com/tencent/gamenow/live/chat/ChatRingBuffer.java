/*
 * Keeps the latest chat lines in a fixed array of reusable ChatItem slots, overwriting the oldest
 * once the array is full. Type-2 items are also mirrored, in arrival order, in a separate list.
 * append writes at head and advances it, trimming that list whenever the overwritten slot held a
 * type-2 item. getItem and size read only the type-2 list, while getRelative, getNewest and
 * getCount read the ring.
 */
package com.tencent.gamenow.live.chat;

import java.util.Vector;

public class ChatRingBuffer {
    int head = 0;
    int count = 0;
    final int capacity;
    ChatItem[] items;
    private Vector<ChatItem> ordered;

    public ChatRingBuffer(int capacity) {
        this.capacity = capacity;
        items = new ChatItem[capacity];
        ordered = new Vector<ChatItem>();
        head = 0;
        count = 0;
    }

    public void append(long timestamp, String user, String text, int type) {
        // Head wraps lazily: after the capacity-th append head equals capacity, so with capacity 3
        // the fourth append sees head 3 and writes slot 0.
        head = head % capacity;

        if (items[head] == null) {
            items[head] = new ChatItem();
        }

        // Once full, the slot's old type-2 item leaves the ordered list together with every entry
        // before it, all of which are older.
        if ((count >= capacity) && items[head].type == 2) {
            this.removeThrough(items[head]);
        }

        count = count >= capacity ? capacity : count + 1;

        String userText;
        if (type == 1) {
            // Type 1 gets a full-width colon after the name and other types a space; prefix stores
            // this so the highlight covers exactly the name part.
            userText = user + "：";
        } else {
            userText = user + " ";
        }

        items[head].text = userText + text;
        items[head].type = type;
        items[head].timestamp = timestamp;
        items[head].prefix = userText;

        if (2 == type) {
            this.addOrdered(items[head]);
        } else {
            // Type-2 items are not restyled, so a reused slot keeps its previous styledText;
            // bindItemView shows their plain text instead.
            items[head].styledText = MessageCenter.createHighlight(items[head].text, userText.length());
        }

        head++;
    }

    private void addOrdered(ChatItem item) {
        // An item already present is moved to the end instead of being listed twice.
        if (ordered.contains(item)) {
            ordered.remove(item);
        }
        ordered.add(item);
    }

    private void removeThrough(ChatItem item) {
        if (null == item) return;
        while (ordered.size() > 0) {
            if (ordered.get(0) == item) {
                break;
            }
            ordered.remove(0);
        }
        ordered.remove(0);
    }


    public ChatItem getItem(int rel) {
        if (ordered.size() <= rel) return null;
        return ordered.get(rel);
    }

    public int size() {
        return ordered.size();
    }

    public void clear() {
        // Slots are dropped rather than only emptied, so the next append allocates fresh ChatItem
        // objects.
        for (int i = 0; i < items.length; ++i) {
            if (items[i] != null) {
                items[i].text = null;
                items[i].type = 0;
                items[i] = null;
            }
        }
        head = 0;
        count = 0;

        ordered.clear();
    }

    public ChatItem getRelative(int rel) {
        // Before the ring fills, slot 0 is oldest, so rel indexes directly; afterwards head marks
        // the oldest, e.g. capacity 3 and head 1 make rel 0 read slot 1.
        if (count < capacity) return items[rel];
        int real = (head + rel) % capacity;
        return items[real];
    }

    public ChatItem getNewest() {
        if (count == 0) return null;
        // Head lies between 1 and capacity after any append, and adding capacity keeps the index
        // non-negative: head 3 with capacity 3 gives slot 2.
        int newest = (head + capacity - 1) % capacity;
        return items[newest];
    }

    public int getCount() {
        return count;
    }
}
