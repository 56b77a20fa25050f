package com.bilibili.basicbean.event;

/**
 * Posted after a successful re-login.
 */
public class LoginEvent {
}
