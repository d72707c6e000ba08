/*
 * Keys for credential values; their constant names become the labels in the header string.
 */
package com.belsavik.net.identity;

public enum CredentialType {
    Pin,
    Ticket
}
