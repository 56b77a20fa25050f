package com.bilibili.basicbean.event;

/**
 * A homework video's watch record has been sent.
 */
public class VideoPlayOverEvent {
}
