/*
 * Empty marker; MyFragment reacts to it by refreshing the profile and reporting location.
 */
package com.galretix.ehome.event;

public class LoginSuccessEvent {
}
