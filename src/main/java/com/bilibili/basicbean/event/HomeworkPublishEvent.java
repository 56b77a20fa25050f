package com.bilibili.basicbean.event;

/**
 * Posted after a homework has been published.
 */
public class HomeworkPublishEvent {
}
