/*
 * Holds the server endpoints for class storage lists, saving files, previews, statistics, the
 * timetable calendar and score lookup, each made by appending a path to VVConfiguration.getHost().
 */
package net.sytavex.mine.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

/**
 * Interface fields are implicitly static final, so each URL is concatenated once when the
 * interface is first initialized, and later host changes do not reach these strings.
 */
public interface MineApiConstant {

    /**
     * 空间课程列表
     */
    String LESSON_LIST = VVConfiguration.getHost() + "/app/classstorage/videolist";

    /**
     * 空间资源列表
     */
    String RES_LIST = VVConfiguration.getHost() + "/app/classstorage/resourcelist";

    /**
     * 空间收藏列表
     */
    String FAVORITE_LIST = VVConfiguration.getHost() + "/app/classstorage/favouritelist";

    /**
     * 添加文件到云盘
     */
    String ADD_FILE_TO_CLOUD_DISK = VVConfiguration.getHost() + "/app/classstorage/addfile";

    //获取视频预览地址
    String GET_VIDEO_PREVIEW_URL = VVConfiguration.getHost() + "/app/classstorage/previewvideo";

    //获取资源预览地址
    String GET_RES_PREVIEW_URL = VVConfiguration.getHost() + "/app/classstorage/previewresource";

    // 获取班级列表
    String GET_CLASS_LIST_URL = VVConfiguration.getHost() + "/app/statistics/classlist";

    // 问题统计
    String QUESTION_STATISTICS_URL = VVConfiguration.getHost() + "/app/statistics/questionstatistics";

    //课程日历
    String GET_CALENDAR_URL = VVConfiguration.getHost() + "/app/timetable/calendar";


    //查看成绩
    String SEE_SCORE = VVConfiguration.getHost() + "/app/queryscore/getqueryurl";
}
