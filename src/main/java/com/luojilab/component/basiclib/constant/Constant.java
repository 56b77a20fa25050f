/*
 * Holds shared constants. As interface fields they are implicitly public, static and final, and as
 * compile-time constants they are inlined into the classes that use them. They fall into groups:
 * key strings, server addresses, file suffixes and content types, date patterns, request codes,
 * type codes, and names for the database, the preferences file and the URL scheme.
 */
package com.luojilab.component.basiclib.constant;

public interface Constant {
    String WEB_ABOUT = "https://www.about.example/";
    String TAG_TOKEN = "tag_token";
    String TAG_BEAN = "tag_bean";
    String TAG_LEVEL = "tag_level";
    String TAG_STRING = "tag_string";
    String TAG_NAME = "tag_name";
    String TAG_URL = "tag_url";
    String TAG_TITLE = "tag_title";
    String TAG_GROUP_ID = "tag_group_id";
    String TAG_ID = "tag_id";
    String TAG_TAB = "tag_tab";
    String TAG_SCORE = "tag_score";
    String TAG_TASKID = "tag_taskid";// 作业任务id
    String TAG_HWID = "tag_hwid";// 作业id
    String TAG_TYPE = "tag_type";
    String TAG_CLSID = "clsid";
    String TAG_FOLDER_ID = "folderid";
    String KPAGE = "kpage";
    String TOTAL = "total";


    //服务器地址
    String HOST = "https://api.app.example";
    //自定义服务器地址的存储键
    String TAG_IP = "tag_ip";

    String LOCALHOST ="http://192.168.2.246";
    String WZQHOST = "http://192.168.1.242";
    String TETSHOST = "https://apitest.app.example";
    String CLIENT_TYPE = "31";
    //数据库名称
    String DB_NAME = "vvwx";


    //文件类型
    String MP4_SUFFIX = ".mp4";
    String JPG_SUFFIX = ".jpg";
    String PNG_SUFFIX = ".png";
    String AAC_SUFFIX = ".aac";
    String SUFFIX_TEMP = ".temp";

    //文件Content-Type
    String CONTENT_TYPE_IMG = "image/*";
    String CONTENT_TYPE_AUDIO = "audio/mpeg";
    String CONTENT_TYPE_MULTI_TYPE = "multipart/form-data";





    /**
     * Patterns use SimpleDateFormat letters, where case matters: MM is the month and mm is the
     * minute, so DATE_FORMAT_M and DATE_FORMAT_MINUTE differ only in case.
     */
    String DATE_FORMAT_ALL = "yyyy-MM-dd HH:mm:ss";
    String DATE_FORMAT_MDHM = "MM/dd HH:mm";
    String DATE_FORMAT_MDHM_TWO = "MM-dd HH:mm";
    String DATE_FORMAT_M = "MM";
    String DATE_FORMAT_D = "dd";
    String DATE_FORMAT_MINUTE = "mm";
    String DATE_FORMAT_SECOND = "ss";


    int REQUEST_CODE_HOME_WORK = 103;

    int REQUEST_CODE_HOME_WORK_SCORE = 103;
    int REQUEST_CODE_RE_LOGIN = 101;
    int REQUEST_CHOOSE_IMAGE = 102;
    int REQUEST_AUDIO_RECORD = 104;
    int REQUEST_IMAGE_CROP = 107;
    int REQUEST_CHOOSE_MYFILE = 108;
    int REQUEST_GET_TEXT = 109;
    int REQUEST_MOVE_FILE = 110;
    int REQUEST_OPEN_RES = 112;
    int REQUEST_PLAY_VIDEO = 111;


    /**
     * These hold the same values as TYPE_RES and TYPE_MICRO_LESSON below.
     */
    String WORK_RESCOURCE = "20";
    String WORK_WK = "10";


    //获取mediaProjection的请求码
    int CAPTURE_PERMISSION_REQUEST_CODE = 106;
    //录像的请求码
    int REQUEST_SCREEN_RECORD = 105;
    //微课类型
    String TYPE_MICRO_LESSON = "10";
    String TYPE_RES = "20";
    //URL scheme
    String URL_SCHEME = "vvtea://";

    //腾讯bugly appid
    String BUGLY_APPID = "YOUR_BUGLY_APP_ID";

    //sp
    String SP_NAME = "sp_vvtea";



}
