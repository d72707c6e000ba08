/*
 * Selects which fragment-adding path FragmentHostActivity follows during setup.
 */
package com.belsavik.mobilebenefits.activity;

enum HostMode
{
    Google,
    StackOverflow
}
