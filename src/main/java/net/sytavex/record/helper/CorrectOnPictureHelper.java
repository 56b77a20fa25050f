/*
 * Collects local audio, video and other files added during correction, uploads them in one batch,
 * then rewrites a page JSON so it points at the uploaded URLs. Callers add or remove entries and
 * call upload. Each result is fed back through updateUrlAndFileIdByIndex. Only then should
 * replaceLocalPathToNetUrl or getFileIdList be called, since they read the stored URLs and file
 * ids. The upload arrays and the update index follow the list order, so the list must not change
 * between upload and the last update.
 */
package net.sytavex.record.helper;

import android.text.TextUtils;

import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.MixUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.calritix.vvview.VVTagParams;
import net.sytavex.record.api.RecordApiConstant;
import net.sytavex.record.bean.FileElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批改纠错时，对纠错动漫中的添加音频/视频/图片/ORC时上传帮助类
 */
public class CorrectOnPictureHelper {

    private static final String TAG = "CorrectOnPictureHelper";

    /**
     * 带添加的音频、视频、图片、ORC列表
     */
    private List<FileElement> elements = new ArrayList<>();

    /**
     * 某一个索引的item上传成功后，回传url+fileid更新数据
     */
    public void updateUrlAndFileIdByIndex(int index, String url, String fileId) {
        FileElement fileElement = elements.get(index);
        if (fileElement == null) {
            return;
        }
        // These are the values getTargetUrl and getFileIdList read later.
        fileElement.setUrl(url);
        fileElement.setFileid(fileId);
    }

    /**
     * 添加给定类型和路径的待上传文件
     */
    public void add(int type, String path) {
        if(elements==null){
            return;
        }
        // Duplicates are allowed, so a path added twice is uploaded twice.
        elements.add(new FileElement(type, path, ""));
    }

    /**
     * 移除给定path对应的文件
     */
    public void remove(String path) {
        if(elements==null||TextUtils.isEmpty(path)){
            return;
        }

        // Removing through the iterator drops every entry with this path in one pass without a
        // ConcurrentModificationException.
        Iterator<FileElement> iterator = elements.iterator();
        while (iterator.hasNext()) {
            FileElement element = iterator.next();
            if (path.equals(element.getPath())) {
                iterator.remove();
            }
        }
    }

    /**
     * 是否有文件需要上传
     */
    public boolean hasFileToUpload() {
        return elements != null && elements.size() > 0;
    }

    /**
     * 上传动画中添加的音频/视频/ORC
     *
     * @param listener 回调监听
     */
    public void upload(IUpload.OnUploadListener listener) {

        // An empty list returns without ever calling the listener, so callers check
        // hasFileToUpload first.
        if (elements == null || elements.size() == 0) {
            return;
        }

        // All three arrays are built from the same list in the same order, so position i in each
        // describes the same file.
        String[] filePathArr = getFilePathArr();
        String[] signArr = getSignArr();
        FileType[] fileTypeArr = getFileTypeArr();

        new MixUploaderBuilder()
                .setFilePathArr(filePathArr)
                .setFileTypeArr(fileTypeArr)
                .setSignatureUrlArr(signArr)
                .setOnUploadListener(listener)
                .build()
                .upload();


    }

    /**
     * 将第一页中的本地路径替换为网络url
     * <p>
     * 需要替换的地方有两处，如下：
     * <p>
     * <p>
     * 1.vvtags中sync和singlemark的target字段为指定路径时，会被更新为url
     * <p>
     * <p>
     * 2.elements中type为300001且filetype为1的元素，file字段替换为音频默认图片url
     *
     * @param json          旧的json串
     * @param defaultPicUrl 音频上传后返回该音频的默认图片
     * @return 返回json串，要确保其中的图片已经成功上传
     */
    public String replaceLocalPathToNetUrl(String json, String defaultPicUrl) throws JSONException {

        // Only the first page is rewritten; a missing pages or vvtags key makes get throw
        // JSONException.
        JSONObject jsonObject = new JSONObject(json);
        JSONArray pages = (JSONArray) jsonObject.get("pages");
        JSONObject page = (JSONObject) pages.get(0);

        /*--------------------------------------替换sync，singlemark中的target字段-----------------------------------*/
        if (elements != null && elements.size() > 0) {

            JSONArray vvtags = (JSONArray) page.get("vvtags");

            if (vvtags.length() > 0) {
                for (int i = 0; i < vvtags.length(); i++) {

                    JSONObject vvtag = (JSONObject) vvtags.get(i);
                    int type = (int) vvtag.get("type");// 702001 sync/702002singleMak
                    // Only audio and video tags are candidates. A tag whose target equals a queued
                    // path that already has a URL gets that URL. A path with no matching entry, or
                    // one not yet updated, keeps its local value.
                    if (type == VVTagParams.VV_AUDIO || type == VVTagParams.VV_VIDEO) {
                        String target = (String) vvtag.get("target");

                        //判断是否是待添加的音频/视频/图片/ORC
                        if (!TextUtils.isEmpty(target)) {

                            String url = getTargetUrl(target);
                            if (!TextUtils.isEmpty(url)) {
                                vvtag.put("target", url);
                            }

                        }
                    }
                }
            }
        }

        /*--------------------------------------替换element中的file字段-----------------------------------*/
        JSONArray elements = (JSONArray) page.get("elements");

        // From here, elements is the page's JSON array, shadowing the field. This pass runs even
        // when nothing was queued for upload.
        if (elements != null && elements.length() > 0) {
            for (int i = 0; i < elements.length(); i++) {

                JSONObject element = (JSONObject) elements.get(i);

                int elementType = (int) element.get("type");
                if (elementType == 300001) {
                    // Every type-300001 element with filetype 1 gets defaultPicUrl as its file and
                    // filetype 2, so one cover URL is applied to all such elements on the page.
                    if ((int) element.get("filetype") == 1) {
                        element.put("file", defaultPicUrl);// 音频封面
                        element.put("filetype", 2);
                    }
                }
            }
        }


        return jsonObject.toString();
    }

    /**
     * 获取音频/视频/ORC对应的url
     * 如果没有找到与path对应的元素则返回空串，反之则返回对应的url
     *
     * @param path 本地路径
     * @return
     */
    private String getTargetUrl(String path) {

        if (elements == null || elements.size() == 0) {
            return "";
        }

        for (int i = 0; i < elements.size(); i++) {
            FileElement element = elements.get(i);
            // The first entry with a matching path wins. Its URL stays empty until updated, and
            // the caller treats an empty URL as no match.
            if (path.equals(element.getPath())) {
                return element.getUrl();
            }
        }

        return "";
    }

    /**
     * 返回对应的sign
     */
    private String[] getSignArr() {

        // Sized to the list so the signatures line up by index with the path and type arrays.
        String[] signs = new String[elements.size()];

        for (int i = 0; i < elements.size(); i++) {
            switch (elements.get(i).getType()) {
                case 0:
                    signs[i] = RecordApiConstant.RECORD_AUDIO_UPLOAD_SIGNATURE;
                    break;
                case 1:
                    signs[i] = RecordApiConstant.RECORD_VIDEO_UPLOAD_SIGNATURE;
                    break;
            }
        }

        return signs;
    }

    /**
     * 返回对应的FileType
     */
    private FileType[] getFileTypeArr() {

        FileType[] fileTypes = new FileType[elements.size()];

        for (int i = 0; i < elements.size(); i++) {
            switch (elements.get(i).getType()) {
                case 0:
                    fileTypes[i] = FileType.AUDIO;
                    break;
                case 1:
                    fileTypes[i] = FileType.VIDEO;
                    break;
                default:
                    fileTypes[i] = FileType.FILE;
            }
        }

        return fileTypes;
    }

    /**
     * 返回对应的路径
     */
    private String[] getFilePathArr() {

        String[] filePaths = new String[elements.size()];

        for (int i = 0; i < elements.size(); i++) {
            filePaths[i] = elements.get(i).getPath();
        }

        return filePaths;
    }


    /**
     * 返回已经上传的文件元素列表
     *
     * @return
     */
    public List<Integer> getFileIdList() {

        // Returns null rather than an empty list when nothing was added.
        if (elements == null || elements.size() == 0) {
            return null;
        }

        List<Integer> fileIdList = new ArrayList<>();

        for (int i = 0; i < elements.size(); i++) {

            FileElement fileElement = elements.get(i);
            String fileid = fileElement.getFileid();

            // Entries not yet updated have no file id and are logged and skipped. For example,
            // with three files where the second lacks an id, the result holds two ids, and their
            // positions no longer match the list index.
            if (TextUtils.isEmpty(fileid)) {
                KLog.d(TAG, "第" + i + "个文件的fileid为空");
            } else {
                // Ids are parsed as base-10 integers, so a non-numeric id throws
                // NumberFormatException.
                fileIdList.add(Integer.valueOf(fileid));
            }
        }

        return fileIdList;
    }
}
