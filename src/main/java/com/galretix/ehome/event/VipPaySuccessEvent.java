/*
 * Empty marker; MyFragment reloads account data on it when a user is logged in.
 */
package com.galretix.ehome.event;

public class VipPaySuccessEvent {
}
