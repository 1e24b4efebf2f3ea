/*
 * Empty marker type with no fields, so only its class carries meaning.
 */
package com.galretix.ehome.event;

public class CanUseRefreshEvent {
}
