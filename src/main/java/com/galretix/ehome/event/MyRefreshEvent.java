/*
 * Empty marker; MyFragment reacts to it by rerunning its view initialization.
 */
package com.galretix.ehome.event;

public class MyRefreshEvent {
}
