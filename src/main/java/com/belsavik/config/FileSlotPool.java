/*
 * Tracks which of the four file slots are free and which are taken, and maps each slot to a fixed
 * file name string. createPool starts with every slot free. acquireSlot moves the first free slot
 * to the used list, and releaseSlot moves a slot back to the free list. TempFileCache turns a
 * slot's name into a file in its temp directory, and it uses the static name list to delete every
 * slot file at once.
 */
package com.belsavik.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FileSlotPool implements Serializable {

    private ArrayList<FileSlotId> availableSlots;
    private ArrayList<FileSlotId> usedSlots;
    /**
     * Field initializers run before the constructor body, so this list is already filled when the
     * constructor calls difference with it.
     */
    private ArrayList<FileSlotId> allSlots = new ArrayList<>(Arrays.asList(FileSlotId.values()));
    private HashMap<FileSlotId, String> slotNames;

    private FileSlotPool(ArrayList<FileSlotId> available, HashMap<FileSlotId, String> names) {
        this.availableSlots = available;
        this.slotNames = names;
        // Used slots are the entries of allSlots that are not in available, so a pool from
        // createPool starts with none used.
        this.usedSlots = difference(allSlots, available);
    }

    public static FileSlotPool createPool() {
        ArrayList<FileSlotId> available = new ArrayList<>(Arrays.asList(FileSlotId.values()));
        HashMap<FileSlotId, String> names = FileSlotPool.buildSlotNames();
        return new FileSlotPool(available, names);
    }

    /**
     * Keeps masterList order and drops any entry that also appears in subtractingList.
     */
    private static ArrayList<FileSlotId> difference(ArrayList<FileSlotId> masterList, ArrayList<FileSlotId> subtractingList) {
        ArrayList<FileSlotId> difference = new ArrayList<>();
        for (FileSlotId slot : masterList) {
            if (!subtractingList.contains(slot)) {
                difference.add(slot);
            }
        }
        return difference;
    }

    //region Static Helpers

    public static ArrayList<String> getSlotNames() {
        // The map is built fresh on each call, so callers get every slot name without a pool
        // instance; HashMap gives the values in no fixed order.
        HashMap<FileSlotId, String> names = FileSlotPool.buildSlotNames();
        return new ArrayList<>(names.values());
    }

    private static HashMap<FileSlotId, String> buildSlotNames() {
        HashMap<FileSlotId, String> names = new HashMap<>();
        names.put(FileSlotId.FileSlot1, "05e3f287-4cb8-4706-b157-ffc01942fed0");
        names.put(FileSlotId.FileSlot2, "94da5232-8d8e-46e1-b851-9cb80141c59d");
        names.put(FileSlotId.FileSlot3, "9c6b87fd-4bfa-4e46-a244-ef1e213bc64a");
        names.put(FileSlotId.FileSlot4, "473222bd-48e8-4900-8997-7882b1b5071c");
        return names;
    }

    //endregion

    //region Private Helpers

    private FileSlotId firstAvailable() {
        // get(0) throws IndexOutOfBoundsException when no slot is free, so callers check
        // hasAvailable before calling acquireSlot.
        return availableSlots.get(0);
    }

    private void markUsed(FileSlotId slot) {
        availableSlots.remove(slot);
        usedSlots.add(slot);
    }

    //endregion

    //region Instance Public API

    public String getSlotName(FileSlotId slot) {
        return slotNames.get(slot);
    }

    /**
     * A null list is ignored, and the slots are released in list order.
     */
    public void releaseSlots(ArrayList<FileSlotId> slots) {
        if (slots != null) {
            for (FileSlotId slot : slots) {
                releaseSlot(slot);
            }
        }
    }

    public void releaseSlot(FileSlotId slot) {
        usedSlots.remove(slot);
        availableSlots.add(slot);
    }

    public boolean hasAvailable() {
        int count = availableSlots.size();
        return (count > 0);
    }

    /**
     * Slots are taken in list order: from a new pool the first call returns FileSlot1 and the next
     * FileSlot2; a released slot joins the end and is handed out after the slots that are still
     * free.
     */
    public FileSlotId acquireSlot() {
        FileSlotId slot = firstAvailable();
        markUsed(slot);
        return slot;
    }

    //endregion

}
