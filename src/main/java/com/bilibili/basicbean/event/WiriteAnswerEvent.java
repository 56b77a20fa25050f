package com.bilibili.basicbean.event;

/**
 * Posted when an answer has been submitted.
 */
public class WiriteAnswerEvent {
}
