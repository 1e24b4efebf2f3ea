/*
 * Three distinct int codes for the state of a locate attempt; callers compare against these names
 * by value.
 */
package com.galretix.ehome.model;

public class LocateState {
    public static final int LOCATING = 111;
    public static final int SUCCESS = 888;
    public static final int FAILED = 666;
}
