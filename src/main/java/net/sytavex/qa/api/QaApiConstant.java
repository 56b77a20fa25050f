/*
 * Holds the Q&A endpoint URLs as interface constants, each made of VVConfiguration.getHost() plus
 * a path. They are static fields computed once when the interface is initialized, so a later
 * change of host does not reach them.
 */
package net.sytavex.qa.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

/**
 * Q&A URLs, fixed when the interface is first initialized.
 */
public interface QaApiConstant {
    /** 未回答的问题 */
    String TEA_NO_ANSWER_LIST = VVConfiguration.getHost() + "/app/qa/noanswerlist";
    /** 经典问答 */
    String CLASSIC_QA = VVConfiguration.getHost() + "/app/qa/classiclist";
    /** 标记/取消经典 */
    String MARK_CLASSIC = VVConfiguration.getHost() + "/app/qa/markclassic";
    /** 已回答的问题 */
    String HISTORY_QA = VVConfiguration.getHost() + "/app/qa/historylist";
    /** 问题详情 */
    String QA_DETAIL = VVConfiguration.getHost() + "/app/qa/detail";
    /** 提交回答 */
    String TEA_ANSWER_SUBMIT = VVConfiguration.getHost() + "/app/qa/answer";
    String TEA_ANSWER_IMAGES_SIGNATURE = VVConfiguration.getHost() + "/app/qa/imagesignature";
    String TEA_ANSWER_VIDEO_SIGNATURE = VVConfiguration.getHost() + "/app/qa/videosignature";
    String TEA_ANSWER_ADUIO_SIGNATURE = VVConfiguration.getHost() + "/app/qa/audiosignature";
}
