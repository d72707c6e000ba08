/*
 * Login status values; the keypad sets Mismatch on a failed confirmation and Empty on success.
 */
package com.belsavik.mobilebenefits.activity;

enum LoginError { Forgot, Mismatch, Empty }
