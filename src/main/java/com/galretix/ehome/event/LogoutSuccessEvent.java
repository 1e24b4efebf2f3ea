/*
 * Empty marker; MyFragment reacts to it by repainting for the current login state.
 */
package com.galretix.ehome.event;

public class LogoutSuccessEvent {
}
