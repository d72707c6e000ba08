/*
 * Lists three service kinds plus Unknown.
 */
package com.belsavik.config;

public enum ServiceType 
{
	Unknown,
	IdpService,
	AuthorizationServices,
	ConsumerService
}
