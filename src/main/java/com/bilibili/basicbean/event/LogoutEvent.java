package com.bilibili.basicbean.event;

/**
 * Posted when the user signs out.
 */
public class LogoutEvent {
}
