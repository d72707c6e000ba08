/*
 * Navigation level passed through BenefitsActivity's openScreen calls: TopLevel or Other.
 */
package com.belsavik.mobilebenefits.activity;

public enum NavigationLevel
{
	Other,
	TopLevel
}
