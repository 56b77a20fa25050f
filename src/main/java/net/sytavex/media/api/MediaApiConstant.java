/*
 * Four watch-record endpoint URLs, each the configured host plus a fixed path. There is a start
 * and end pair for homework playback and another for cloud-disk playback.
 */
package net.sytavex.media.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

/**
 * The media component's server paths (watch records of videos).
 */
public interface MediaApiConstant {
    /**
     * These are not compile-time constants. The host is read once when the interface is
     * initialized, and later host changes are not seen.
     */
    String HOMEWORK_PLAY_START = VVConfiguration.getHost() + "/app/media/homeworkplaystart";
    String HOMEWORK_PLAY_END = VVConfiguration.getHost() + "/app/media/homeworkplayend";
    String CLOUD_DISK_PLAY_START = VVConfiguration.getHost() + "/app/media/clouddiskplaystart";
    String CLOUD_DISK_HOMEWORK_PLAY_END = VVConfiguration.getHost() + "/app/media/clouddiskplayend";
}
