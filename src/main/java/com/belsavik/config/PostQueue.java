/*
 * Walks a fixed list of file slots one at a time and records whether posting each one succeeded.
 * fromSlots wraps each slot in a WaitingToPost item and places the cursor before the first item.
 * Each nextSlot call moves the cursor forward and returns that slot, and setLastPostResult then
 * marks the item under the cursor. hasFailedPost reports whether any item has been marked failed
 * so far.
 */
package com.belsavik.config;

import java.util.ArrayList;

public class PostQueue {

    private ArrayList<PostItem> items;
    private int currentIndex;

    //region Static Helpers

    public static PostQueue fromSlots(ArrayList<FileSlotId> slots) {
        PostQueue q = new PostQueue();
        q.setItems(createItems(slots));
        // Starting at -1 makes the first nextSlot call land on index 0.
        q.setIndex(-1);
        return q;
    }

    private static PostItem createItem(FileSlotId slot) {
        PostItem item = new PostItem();
        item.slot = slot;
        item.status = PostStatus.WaitingToPost;
        return item;
    }

    private static ArrayList<PostItem> createItems(ArrayList<FileSlotId> slots) {
        ArrayList<PostItem> items = new ArrayList<>();
        // A null slot list gives an empty queue rather than failing.
        if (slots != null) {
            for (FileSlotId slot : slots) {
                PostItem item = createItem(slot);
                items.add(item);
            }
        }
        return items;
    }

    //endregion

    //region Instance Private Items

    private void setIndex(int index) {
        this.currentIndex = index;
    }

    private void setItems(ArrayList<PostItem> items) {
        if (items != null) {
            this.items = items;
        }
    }

    //endregion

    //region Instance Private Index

    private int getIndex() {
        return currentIndex;
    }

    private void advance() {
        int i = getIndex();
        setIndex(++i);
    }

    //endregion

    //region Instance Private Accessors

    private ArrayList<PostItem> getItems() {
        // Creates the list on first use, so a queue that never got items still reports zero.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    private PostItem currentItem() {
        PostItem item = null;
        ArrayList<PostItem> items = getItems();
        int idx = getIndex();
        // Before the first nextSlot (index -1) or past the end this gives null, so
        // setLastPostResult does nothing at those positions.
        if (idx >= 0 && idx < items.size()) {
            item = items.get(idx);
        }
        return item;
    }

    private FileSlotId currentSlot() {
        FileSlotId slot = null;
        PostItem item = currentItem();
        if (item != null) {
            slot = item.slot;
        }
        return slot;
    }

    //endregion

    //region Instance Public API

    public int getItemCount() {
        ArrayList<PostItem> items = getItems();
        return items.size();
    }

    public void setLastPostResult(boolean wasSuccessful) {
        PostItem item = currentItem();
        if (item != null) {
            // Calling this again for the same item overwrites the earlier result.
            item.status = wasSuccessful ? PostStatus.PostSuccessful : PostStatus.PostFailed;
        }
    }

    /**
     * Returns the index that nextSlot would move to, without moving the cursor.
     */
    public int getNextIndex() {
        int i = getIndex();
        i++;
        return i;
    }

    public FileSlotId nextSlot() {
        // With slots [FileSlot2, FileSlot4], the first call returns FileSlot2 and the second
        // FileSlot4. The third returns null as the index reaches 2, and the index keeps rising on
        // later calls.
        advance();
        return currentSlot();
    }

    public boolean hasFailedPost() {
        boolean hasFailedPost = false;
        ArrayList<PostItem> items = getItems();
        for (PostItem item : items) {
            // Stops at the first failed item; items still WaitingToPost do not count as failures.
            if (PostStatus.PostFailed == item.status) {
                hasFailedPost = true;
                break;
            }
        }
        return hasFailedPost;
    }

    //endregion

}
