/*
 * Login screen stages; these listeners branch only on Create, Reenter and Enter.
 */
package com.belsavik.mobilebenefits.activity;

public enum LoginStage
{
    Initializing,
    Setup,
    Create,
    Reenter,
    Enter
}
