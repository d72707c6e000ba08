/*
 * Lists posting states; PostQueue starts items at WaitingToPost and marks success or failure.
 */
package com.belsavik.config;

enum PostStatus {
    Unknown,
    WaitingToPost,
    PostSuccessful,
    PostFailed
}
