/*
 * Keys of the user-agent attribute map; each constant's name is printed as its label.
 */
package com.belsavik.net.identity;

public enum UserAgentAttribute {
    SecurityDomainAlias,
    Make,
    Model,
    DeviceId,
    EmployerAlias }
