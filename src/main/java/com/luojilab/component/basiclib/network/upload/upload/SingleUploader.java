/*
 * Uploads one file in two network steps. A POST to signatureUrl returns an UploadSignature, and
 * realUpload then sends the file as a multipart form to the signature's host with OkHttp, wrapped
 * in a ProgressRequestBody that reports bytes written. The listener sees start and single-start as
 * a run of one file (index 0 of 1), then progress, then single-finish with the response body as
 * location followed by finish, or an error at either step. Subclasses supply the content type and
 * file suffix and may override the file name, and cancelUpload stops whichever step is running and
 * detaches the listener.
 */
package com.luojilab.component.basiclib.network.upload.upload;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.ErrorSubscriber;
import com.luojilab.component.basiclib.baserx.ExceptionEngine;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.okhttp.ProgressRequestBody;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.bean.UploadSignature;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class SingleUploader implements IUpload {

    private static final String    TAG                 = "SingleUploader";
    /**
     * uri, filePath and file are alternative sources; checkAndGenerateFile prefers file, then
     * filePath, then uri.
     */
    private              Uri       uri;
    private              String    filePath;
    private              OnUploadListener onUploadListener;
    /**
     * Kept so cancelUpload can cancel the form upload once it is in flight.
     */
    private              Call      uploadCall;
    /**
     * Kept so cancelUpload can dispose the signature request.
     */
    private ErrorSubscriber<BaseResponse<UploadSignature>> signatureObserver;
    //上传凭证的url
    private              String    signatureUrl;
    private              File      file;
    private              FileType  fileType;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    @Override public void upload() {
        // Without a signature URL nothing starts and the listener gets no callback at all.
        if(TextUtils.isEmpty(signatureUrl)){
            KLog.d("signatureUrl为空");
            return;
        }
        if (onUploadListener != null) onUploadListener.onUploadStart();

        // Reported as file 0 of 1, since this uploader handles a single file.
        if (onUploadListener != null) onUploadListener.onUploadSingleStart(this, 0, 1, fileType);
        getSignature();
    }

    private void getSignature() {
        signatureObserver = new ErrorSubscriber<BaseResponse<UploadSignature>>() {
            @Override protected void _onError(WrapperException e) {
                if (onUploadListener != null) onUploadListener.onUploadError(e);
            }

            @Override public void onNext(BaseResponse<UploadSignature> uploadSignatureBaseResponse) {
                UploadSignature uploadSignature = uploadSignatureBaseResponse.getData();
                // A reply without data becomes an error carrying the response's code.
                if (uploadSignature == null){
                    if (onUploadListener != null)
                        onUploadListener.onUploadError(new WrapperException(new Throwable("上传凭证为空"),
                                uploadSignatureBaseResponse.getCode()));
                    return;
                }

                realUpload(uploadSignature);
            }

            // Nothing to do here; the upload is started from onNext.
            @Override public void onComplete() {

            }
        };
        // The POST carries no body parameters; the Gson TypeToken subclass keeps the generic type
        // BaseResponse<UploadSignature> for parsing.
        Rx2AndroidNetworking.post(signatureUrl)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<UploadSignature>>() {})
                .compose(RxSchedulers.<BaseResponse<UploadSignature>>io_main())
                .subscribe(signatureObserver);
    }

    private void realUpload(UploadSignature signature) {
        final File file = checkAndGenerateFile();
        // With no file source the method returns and the listener hears nothing further.
        if (file == null) return;

        // The suffix is appended as is, so it must carry its own dot; the key becomes dir/name,
        // e.g. dir "img" with suffix ".jpg" gives "img/<uuid>.jpg".
        String fileName = getFileName(signature) + getFileSuffix();

        RequestBody fileBody = RequestBody.create(MediaType.parse(getContentType()), checkAndGenerateFile());

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("OSSAccessKeyId", signature.getAccessid())
                .addFormDataPart("Signature", signature.getSignature())
                .addFormDataPart("policy", signature.getPolicy())
                .addFormDataPart("key", String.format("%s/%s", signature.getDir(), fileName))
                .addFormDataPart("success_action_status", "200")
                .addFormDataPart("callback", signature.getCallback())
                .addFormDataPart("file", file.getName(), fileBody)
                .build();

        // Wrapping the finished multipart body makes progress count the form fields as well as the
        // file bytes.
        RequestBody progressRequestBody = wrapRequestBody(requestBody);

        Request uploadRequest = new Request.Builder()
                .url(signature.getHost())
                .post(progressRequestBody)
                .build();
        // A new client with default settings is built for each upload.
        OkHttpClient uploadClient = new OkHttpClient.Builder().build();

        uploadCall = uploadClient.newCall(uploadRequest);
        // OkHttp runs these callbacks on its own background thread, not the main thread.
        uploadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are reported with code 1002, like non-2xx replies below.
                // The listener is read once, since cancelUpload may clear it on another thread.
                OnUploadListener listener = onUploadListener;
                if (listener != null)
                    listener.onUploadError(new WrapperException(e, ExceptionEngine.ERROR.NETWORK_ERROR));
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                OnUploadListener listener = onUploadListener;
                if (listener != null) {
                    if (response.isSuccessful()) {
                        // The body text is passed on as location; single-finish is followed by
                        // finish for this one-file run.
                        String location = response.body().string();
                        listener.onUploadSingleFinish(0, fileType, location);
                        listener.onUploadFinish();
                        KLog.i(TAG, location);
                    } else {
                        // Any non-2xx reply is reported like a network failure.
                        listener.onUploadError(new WrapperException(new Throwable("上传异常"),ExceptionEngine.ERROR.NETWORK_ERROR));
                    }

                }
            }
        });

    }

    private RequestBody wrapRequestBody(RequestBody requestBody) {
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody);
        progressRequestBody.setListener(new ProgressRequestBody.Listener() {
            @Override
            public void onRequestProgress(long writeSize, long contentSize, float percent, long speed) {
                KLog.d(writeSize + "");
                // Read once into a local, as in the response callbacks, since cancelUpload clears
                // the field.
                OnUploadListener listener = onUploadListener;
                // Progress is reported as file 0 of 1; a wrapping listener can substitute its own
                // index and count.
                if (listener != null)
                    listener.onUploadProgress(0, 1, writeSize, contentSize, percent, speed);
            }
        });
        return progressRequestBody;
    }

    /**
     * 检查file字段
     */
    private File checkAndGenerateFile() {
        if (file != null) return file;
        if (!TextUtils.isEmpty(filePath)) return new File(filePath);
        // Only a URI whose path is a filesystem path yields a readable file.
        if (uri != null) return new File(uri.getPath());
        return null;
    }

    @Override public void cancelUpload() {
        if (signatureObserver != null) {
            if (!signatureObserver.isDisposed()) signatureObserver.dispose();
        }
        if (uploadCall != null) uploadCall.cancel();
        // Clearing the listener also silences the failure OkHttp reports for the cancelled call; a
        // later upload() has no listener unless setOnUploadListener is called again.
        onUploadListener = null;
    }

    @Override public void resumeUpload(boolean resumeFromStart) {
        // The flag is ignored: the run restarts from the signature request, so a fresh signature
        // is fetched.
        upload();
    }

    /**
     * 获取文件名字
     */
    protected String getFileName(UploadSignature signature) {
        // The signature is unused here; overrides may derive the name from it.
        return UUID.randomUUID() + "";
    }

    /**
     * 获取上传数据的contentType
     */
    protected abstract String getContentType();

    /**
     * 获取文件后缀
     */
    protected abstract String getFileSuffix();

}
