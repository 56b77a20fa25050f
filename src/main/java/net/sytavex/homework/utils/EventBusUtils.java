package net.sytavex.homework.utils;

import com.bilibili.basicbean.event.HomeworkPublishEvent;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    /**
     * Tells the homework list that a homework was published.
     */
    public static void postHomeworkPublish() {
        EventBus.getDefault().post(new HomeworkPublishEvent());
    }
}
