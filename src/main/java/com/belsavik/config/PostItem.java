/*
 * Pairs one file slot with its posting status, forming the items that PostQueue holds.
 */
package com.belsavik.config;

class PostItem {
    FileSlotId slot;
    PostStatus status;
}
