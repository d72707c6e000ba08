/*
 * Names the four fixed file slots that FileSlotPool hands out and maps to file names.
 */
package com.belsavik.config;

public enum FileSlotId {
    FileSlot1,
    FileSlot2,
    FileSlot3,
    FileSlot4
}
