/*
 * Checks that a pool from createPool hands out one slot per FileSlotId value, then reports none
 * left, and that a released slot is available to the next acquire.
 */
package com.belsavik.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileSlotPoolTest {

    @Test
    public void slotsAreHandedOutUntilNoneIsLeftAndComeBackWhenReleased() {
        FileSlotPool pool = FileSlotPool.createPool();
        for (int i = 0; i < FileSlotId.values().length; i++) {
            assertTrue(pool.hasAvailable());
            pool.acquireSlot();
        }
        assertFalse(pool.hasAvailable());
        pool.releaseSlot(FileSlotId.FileSlot2);
        // After the release, FileSlot2 is the only free slot, so this acquire can return nothing
        // else.
        assertEquals(FileSlotId.FileSlot2, pool.acquireSlot());
    }
}
