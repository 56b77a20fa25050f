/*
 * Holds the homework module's endpoint URLs, each one the configured host joined with a fixed
 * path. They cover listing, creating and publishing homework, picking material, and the correcting
 * flow of summary, detail, annotation, scoring and sending back.
 */
package net.sytavex.homework.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

/**
 * Homework endpoints. The fields are fixed when the interface is first initialized.
 */
public interface HomeWorkApiConstant {

    // 教师已布置的作业列表
    String TEA_HOMEWORK_LIST = VVConfiguration.getHost() + "/app/homework/list";

    // 作业图片上传签名
    String HOMEWORK_IMAGES_SIGNATURE = VVConfiguration.getHost() + "/app/homework/imagesignature";

    // 布置作业
    String API_CREATE_HOMEWORK = VVConfiguration.getHost() + "/app/homework/create";

    // 微课、资源、收藏列表
    String API_WEIKE_LIST = VVConfiguration.getHost() + "/app/homework/weikelist";

    /**
     * Resource list, the second of the three lists named in the comment above.
     */
    String API_HOMEWORK_RESOURCELIST = VVConfiguration.getHost() + "/app/homework/resourcelist";

    /**
     * Favourites list, the third of those three.
     */
    String API_FAVOURITE_LIST = VVConfiguration.getHost() + "/app/homework/favouritelist";

    // 可发布的班级
    String HOMEWORK_CLASS_LIST = VVConfiguration.getHost() + "/app/homework/classlist";

    // 作业概况
    String TEA_API_SUMMARY = VVConfiguration.getHost() + "/app/homework/summary";

    // 退出批改
    String TEA_HOMEWORK_EXIT_CORRECT = VVConfiguration.getHost() + "/app/homework/exitcorrect";

    // 学生作业详情
    String TEA_API_HOMEWORK_DETAIL = VVConfiguration.getHost() + "/app/homework/detail";

    // 已批改图片的批注
    String HOMEWORK_CORRECTED_PICTURE = VVConfiguration.getHost() + "/app/homework/correctedpicture";

    // 打分
    String TEA_API_HOMEWORK_SCORE = VVConfiguration.getHost() + "/app/homework/score";

    // 退回
    String TEA_API_HOMEWORK_SENDBACK = VVConfiguration.getHost() + "/app/homework/sendback";
}
