/*
 * Names the twelve keypad keys: ten digits plus Cancel and Delete.
 */
package com.belsavik.mobilebenefits.activity;

enum KeypadKey
{
    Zero,
    One,
    Two,
    Three,
    Four,
    Five,
    Six,
    Seven,
    Eight,
    Nine,
    Cancel,
    Delete
}
