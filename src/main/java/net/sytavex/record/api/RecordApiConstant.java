package net.sytavex.record.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

/**
 * Record endpoints. The fields are fixed when the interface is first initialized.
 */
public interface RecordApiConstant {

    // 批改音频上传签名
    String RECORD_AUDIO_UPLOAD_SIGNATURE = VVConfiguration.getHost() + "/app/record/audiosignature";

    // 批改视频上传签名
    String RECORD_VIDEO_UPLOAD_SIGNATURE = VVConfiguration.getHost() + "/app/record/videosignature";

    // 提交图片批改
    String CORRECT_ON_PICTURE = VVConfiguration.getHost() + "/app/record/correctonpicture";
}
