/*
 * Four levels whose declaration order, One to Four, gives them ordinal values 0 to 3.
 */
package com.belsavik.mobilebenefits.activity;

enum OrdinalLevel {
    One,
    Two,
    Three,
    Four
}
