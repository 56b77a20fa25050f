/*
 * Works out where the app connects and where it stores files. getHost prefers a server address
 * saved in preferences over the built-in default. The cache getters build subfolders under one
 * base cache directory and create each folder on first request.
 */
package com.luojilab.component.basiclib.constant;

import android.text.TextUtils;

import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.utils.util.SPUtils;

import java.io.File;

public class VVConfiguration {
    /**
     * 获取服务器地址，未设置时使用默认地址
     */
    public static String getHost() {
        // A null or empty stored value falls back to Constant.HOST.
        String host = SPUtils.getInstance(Constant.SP_NAME).getString(Constant.TAG_IP);
        if (TextUtils.isEmpty(host)) {
            return Constant.HOST;
        }
        return host;
    }


    // 缓存文件夹
    private static final String CACHE_IMAGE_PATH = "/image";
    private static final String CACHE_AUDIO_PATH = "/audio";
    private static final String CACHE_VIDEO_PATH = "/video";
    private static final String CACHE_TEMP_PATH = "/temp";

    public static String getImageCachePath(){
        return getCachePath(CACHE_IMAGE_PATH);
    }

    public static String getAudioCachePath(){
        return getCachePath(CACHE_AUDIO_PATH);
    }

    public static String getVideoCachePath(){
        return getCachePath(CACHE_VIDEO_PATH);
    }

    public static String getTempCachePath(){
        return getCachePath(CACHE_TEMP_PATH);
    }

    /**
     * 获取 缓存目录地址 如果不存在则创建
     */
    public static String getCachePath(String path) {
        // For example, getImageCachePath yields the base cache path plus /image, and the folder is
        // created along with any missing parents before the path is returned.
        String cachePath = getBaseCachePath().getPath() + path;
        File cacheDir = new File(cachePath);
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        return cacheDir.getPath();
    }

    /**
     * 获取基础缓存路径
     */
    public static File getBaseCachePath() {
        // getExternalCacheDir returns null when shared storage is unavailable; the app's own cache
        // directory stands in then.
        File dir = BaseApplication.getAppContext().getExternalCacheDir();
        return dir != null ? dir : BaseApplication.getAppContext().getCacheDir();
    }
}
