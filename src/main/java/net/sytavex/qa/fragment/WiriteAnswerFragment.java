/*
 * Shows a bottom-anchored dialog where the user types an answer to a question, attaches pictures,
 * recorded audio or videos, and submits it. Every attachment goes into mediaList, which feeds the
 * horizontal adapter, the three parallel upload arrays and the index lookups in ResponseData.
 * Pictures and videos come back through onActivityResult from routed screens, while audio arrives
 * as an AudioRecordOverEvent on EventBus. On submit, any attachments are uploaded together first,
 * each server response is parsed into the shared answerRequest, and the request is posted once all
 * uploads finish. Without attachments the request is posted at once, and success broadcasts
 * WiriteAnswerEvent and closes the dialog.
 */
package net.sytavex.qa.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.bilibili.basicbean.event.WiriteAnswerEvent;
import com.bilibili.basicbean.file.IMedia;
import com.bilibili.basicbean.file.MediaLocalPic;
import com.bilibili.basicbean.file.MediaLocalVideo;
import com.bilibili.basicbean.file.MediaLocalVoice;
import com.bilibili.basicbean.file.VAudio;
import com.bilibili.basicbean.file.VImage;
import com.bilibili.basicbean.upload.UploadedAudio;
import com.bilibili.basicbean.upload.UploadedImage;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.ObserverReporter;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.MixUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.utils.util.BaseUtils;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.componentservice.media.MediaService;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.socks.library.KLog;

import io.reactivex.observers.DisposableObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.qa.R;
import net.sytavex.qa.adapter.AnswerMediaChooseAdapter;
import net.sytavex.qa.api.QaApiConstant;
import net.sytavex.qa.bean.AnswerDescription;
import net.sytavex.qa.bean.AnswerRequest;
import net.sytavex.qa.pop.SlideFromBottomPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回答问题模块
 */

public class WiriteAnswerFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "WiriteAnswerFragment";
    /**
     * Request code matched in onActivityResult to read a picked image from the returned Intent.
     */
    private static final int REQUEST_CHOOSE_QA_IMAGE = 1;
    /**
     * Request code matched in onActivityResult to read a recorded video's path and duration.
     */
    private static final int REQUEST_CHOOSE_QA_VIDEO = 2;
    /**
     * Passed to AnswerMediaChooseAdapter as its third constructor argument, together with
     * mediaList.
     */
    private static final int MAXCOUNT = 5;
    private AppCompatTextView mTvClose, mTvSubmit;
    private AppCompatEditText mEtWriteAnswer;
    private RecyclerView mRvFile;
    private AnswerMediaChooseAdapter answerMediaChooseAdapter; //适配器
    /**
     * The adapter is built on this same list, so every add or remove must be followed by
     * notifyDataSetChanged. Its indices are also the indices of the upload arrays and of the index
     * passed to ResponseData.
     */
    private List<IMedia> mediaList = new ArrayList<>();
    /**
     * Created lazily by addDisposableObserver and disposed in onDestroy, so it stays null until
     * the first request.
     */
    private ObserverReporter observerReporter;
    /**
     * Filled from the "tag_id" argument in onViewCreated and sent as the question id. It stays 0
     * if there are no arguments or the key is absent.
     */
    int questionId;

    /**
     * Stores the id under "tag_id", the key onViewCreated reads back into questionId.
     */
    public static WiriteAnswerFragment newInstance(int tagId) {
        WiriteAnswerFragment wiriteAnswerFragment = new WiriteAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_id", tagId);
        wiriteAnswerFragment.setArguments(bundle);
        return wiriteAnswerFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置点开的dialog在屏幕底部
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        //背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qa_write_answer_act, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //EventBus
        EventBus.getDefault().register(this);
        //设置DialogFragment样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_warp_content);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            questionId = bundle.getInt("tag_id", 0);
        }
        // Order matters: initRecyclerView uses mRvFile found here, and showPop creates the popup
        // that addFile later opens.
        findView(view);
        initRecyclerView();
        showPop(view);
    }

    private void findView(View view) {
        mTvClose = view.findViewById(R.id.tv_close);
        mEtWriteAnswer = view.findViewById(R.id.et_write_answer);
        mRvFile = view.findViewById(R.id.rv_file);
        mTvSubmit = view.findViewById(R.id.tv_submit);
        mTvClose.setOnClickListener(WiriteAnswerFragment.this);
        mTvSubmit.setOnClickListener(WiriteAnswerFragment.this);
    }

    /**
     * Binds mediaList to a horizontal list. Per the inline comments, view type 0 is an attached
     * item and type 1 is the add button.
     */
    private void initRecyclerView() {
        answerMediaChooseAdapter = new AnswerMediaChooseAdapter(mediaList, getActivity(), MAXCOUNT);
        answerMediaChooseAdapter.setOnItemClickListener(new AnswerMediaChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (answerMediaChooseAdapter.getItemViewType(position)) {
                    case 0: //已选的媒体项
                        // A picture opens the gallery and an item with type "05" opens the
                        // fullscreen player. Any other item, such as a voice clip, does nothing on
                        // tap.
                        IMedia mediaitem = mediaList.get(position);
                        if (BaseUtils.isPic(mediaitem)) {
                            openImage(mediaitem);
                        } else {
                            if (mediaitem.getType() == "05") {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", mediaitem.getUrl());
                                bundle.putString("title", "视频播放");
                                UIRouter.getInstance().openUri(getActivity(), "vvtea://media/portraitfullscreenvideo", bundle);
                            }
                        }
                        break;
                    case 1: //添加按钮
                        // Hides the keyboard so it does not cover the attachment popup.
                        KeyboardUtils.hideSoftInput(view);
                        addFile();
                        break;
                }
            }

            @Override
            public void onItemDelete(View view, int position) {
                // Removes by adapter position, which relies on positions lining up with mediaList
                // indices.
                mediaList.remove(position);
                answerMediaChooseAdapter.notifyDataSetChanged();
            }
        });
        mRvFile.setAdapter(answerMediaChooseAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        mRvFile.setLayoutManager(manager);
    }

    /**
     * 添加附件，如图片、语音或视频
     */
    private void addFile() {
        // Depends on showPop having already created slideFromBottomPopup in onViewCreated.
        slideFromBottomPopup.showPopupWindow();
    }

    /**
     * 查看已选图片的大图
     */
    private void openImage(IMedia clickimage) {
        // Collects only the pictures, then locates the tapped one within that filtered list. For
        // example, with mediaList [voice, picA, video, picB], tapping picB gives images [picA,
        // picB] and index 1.
        List<IMedia> images = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            IMedia media = mediaList.get(i);
            if (BaseUtils.isPic(media)) {
                images.add(media);
            }
        }
        if (images.size() > 0) {
            Bundle bundle = new Bundle();
            // The cast holds because getImages always builds an ArrayList.
            bundle.putStringArrayList("images", (ArrayList<String>) getImages(images));
            bundle.putInt("index", images.indexOf(clickimage));
            UIRouter.getInstance().openUri(getActivity(), "vvtea://media/imagegallery", bundle);
        }
    }

    /**
     * Maps media items to their url strings, returning an empty list for null or empty input.
     */
    private List<String> getImages(List<IMedia> images) {
        List<String> imagesurl = new ArrayList<>();
        if (images != null && images.size() > 0)
            for (int i = 0; i < images.size(); i++) {
                imagesurl.add(images.get(i).getUrl());
            }
        return imagesurl;
    }

    private SlideFromBottomPopup slideFromBottomPopup;

    /**
     * Positions 0, 1 and 2 in the switch below follow the order of the three labels added here:
     * image, audio, video.
     */
    private void showPop(View view) {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.image));
        list.add(getString(R.string.audio));
        list.add(getString(R.string.video));
        slideFromBottomPopup = new SlideFromBottomPopup(getContext());
        slideFromBottomPopup.getDecorView(view);
        slideFromBottomPopup.setListData(list);
        slideFromBottomPopup.setOnItemCliclListener(new SlideFromBottomPopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        // The result is handled in onActivityResult under REQUEST_CHOOSE_QA_IMAGE.
                        UIRouter.getInstance().openUri(getActivity(), "vvtea://media/imagepick", null, REQUEST_CHOOSE_QA_IMAGE);
                        break;
                    case 1:
                        // Audio recording runs as a child fragment placed in R.id.container, taken
                        // from MediaService only if that service is registered. The finished
                        // recording comes back as an AudioRecordOverEvent, not as an activity
                        // result.
                        Router router = Router.getInstance();
                        if (router.getService(MediaService.class.getSimpleName()) != null) {
                            Fragment fragment = ((MediaService) router.getService(MediaService.class.getSimpleName())).getFragmentAudioRecordFragment();
                            if (fragment != null) {
                                WiriteAnswerFragment.this.getChildFragmentManager().beginTransaction().add(R.id.container, fragment, "AudioRecordFragment").show(fragment).commit();
                            }
                        }
                        break;
                    case 2:
                        // The recorded video's "videopath" and "duration" extras are read in
                        // onActivityResult under REQUEST_CHOOSE_QA_VIDEO.
                        UIRouter.getInstance().openUri(getActivity(), "vvtea://record/recordscreen", null, REQUEST_CHOOSE_QA_VIDEO);
                        break;
                }
                // The popup closes after any choice, including a failed audio-service lookup.
                slideFromBottomPopup.dismiss();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        /**
         * 释放资源
         */
        VideoViewManager.instance().release();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss callback is passed to the superclass only when the video manager's
        // onBackPressed returns false. When it returns true, that call ends here.
        if (!VideoViewManager.instance().onBackPressed()) {
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //EventBus
        EventBus.getDefault().unregister(this);
        // Disposes every network observer registered through addDisposableObserver, so a response
        // arriving after destruction reaches no subscriber.
        if (observerReporter != null) {
            observerReporter.dispose();
        }
    }

    /**
     * Runs on the main thread because it changes the adapter's data. The duration is divided by
     * 1000 and truncated, so 2999 gives 2 seconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordOver(AudioRecordOverEvent event) {
        String path = event.getPath();
        long duration = event.getDuration();
        MediaLocalVoice mediaLocalVoice = new MediaLocalVoice();
        mediaLocalVoice.setUrl(path);
        mediaLocalVoice.setType("06");
        mediaLocalVoice.setSeconds((int) (duration / 1000));
        showLocalVoice(mediaLocalVoice);
    }

    /**
     * 展示本地录制的语音
     */
    private void showLocalVoice(MediaLocalVoice mediaLocalVoice) {
        // Appends the voice clip after any existing attachments and refreshes the list.
        mediaList.add(mediaLocalVoice);
        answerMediaChooseAdapter.notifyDataSetChanged();
    }

    //提交回答数据
    private AnswerRequest answerRequest;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_close) {
            dismiss();
        } else if (view.getId() == R.id.tv_submit) {
            //网络请求
            String input = mEtWriteAnswer.getText().toString().trim();
            // An answer needs either non-blank text or at least one attachment. Whitespace-only
            // text with no media shows a toast and sends nothing.
            if (TextUtils.isEmpty(input) && (mediaList == null || mediaList.size() == 0)) {
                ToastUtils.showShort(getString(R.string.please_input_answer));
                return;
            }
            answer(input);
        }
    }

    private void answer(String input) {
        // The image, audio and video lists start empty so ResponseData can append to them. Text
        // may be an empty string when only media is attached. Videos are stored as VAudio entries.
        answerRequest = new AnswerRequest();
        AnswerDescription answerDescription = new AnswerDescription();
        answerDescription.setImages(new ArrayList<VImage>());
        answerDescription.setText(input);
        answerDescription.setAudios(new ArrayList<VAudio>());
        answerDescription.setVideos(new ArrayList<VAudio>());
        answerRequest.setQuestionid(questionId);
        answerRequest.setDescription(answerDescription);
        // With attachments, submission waits for uploadListener.onUploadFinish. Without them, the
        // request is posted straight away.
        if (mediaList != null && mediaList.size() > 0) {
            upload(new uploadListener(getActivity()));

        } else {
            submitAnswer(answerRequest);
        }
    }
    private void submitAnswer(AnswerRequest answerRequest) {
        // On success this shows a toast, broadcasts WiriteAnswerEvent for other screens and closes
        // the dialog.
        DefaultSubscriber<BaseResponse> defaultSubscriber = new DefaultSubscriber<BaseResponse>(getActivity(),true) {
            @Override
            public void onSafeNext(BaseResponse response) {
                KLog.d(TAG,response.getMsg());
                ToastUtils.showShort(getString(R.string.answered_succd));
                //发送回答成功的事件
                EventBus.getDefault().post(new WiriteAnswerEvent());
                dismiss();
            }
        };
        // Registered before subscribing, so onDestroy can dispose the request even while it is
        // still in flight.
        addDisposableObserver(defaultSubscriber);
        // Sends answerRequest as a JSON body. io_main runs the call on the IO scheduler and
        // delivers results on the main thread.
        Rx2AndroidNetworking.post(QaApiConstant.TEA_ANSWER_SUBMIT)
                .addApplicationJsonBody(answerRequest)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(defaultSubscriber);
    }


    /**
     * Creates the reporter on first use, then adds each observer to it for disposal in onDestroy.
     */
    public void addDisposableObserver(DisposableObserver observer) {
        if (observerReporter == null) {
            observerReporter = new ObserverReporter();
        }
        observerReporter.addDisposableObserver(observer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are read only when the code matches and the result is RESULT_OK; cancelled picks
        // and null data are ignored.
        if (requestCode == REQUEST_CHOOSE_QA_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picture's local path comes from the "cutImageUri" extra and is tagged "04",
                // the code getSignArr and getFileTypeArr map to JPG.
                Uri cutImageUri = data.getParcelableExtra("cutImageUri");
                MediaLocalPic mediaLocalPic = new MediaLocalPic();
                mediaLocalPic.setUrl(cutImageUri.getPath());
                mediaLocalPic.setType("04");
                mediaList.add(mediaLocalPic);
                answerMediaChooseAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CHOOSE_QA_VIDEO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing "duration" extra defaults to 0. The value is divided by 1000 and
                // truncated, so 1500 gives 1 second. The "05" tag maps to VIDEO for upload.
                long duration = data.getLongExtra("duration", 0);
                String video = data.getStringExtra("videopath");
                MediaLocalVideo mediaLocalVideo = new MediaLocalVideo();
                mediaLocalVideo.setUrl(video);
                mediaLocalVideo.setType("05");
                mediaLocalVideo.setLength((int) (duration / 1000));
                mediaList.add(mediaLocalVideo);
                answerMediaChooseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Parses one uploaded file's JSON response by its FileType and appends the result to the
     * matching list in answerRequest. Images are appended in the order these callbacks arrive.
     * FILE results match no branch and are dropped.
     */
    private void ResponseData(int index, FileType type, String response) {
        if (type == FileType.JPG) {
            Type responseType = new TypeToken<BaseResponse<UploadedImage>>() {
            }.getType();
            BaseResponse<UploadedImage> result = new Gson().fromJson(response, responseType);
            UploadedImage data = result.getData();
            // The file id comes back as a string and is converted with Integer.parseInt, which
            // throws NumberFormatException if it is not numeric.
            VImage vImage = new VImage.Builder().setFileid(Integer.parseInt(data.getFileid()))
                    .setHeigth(data.getHeight()).setUrl(data.getPath()).setWidth(data.getWidth())
                    .setFileid(Integer.parseInt(data.getFileid())).bulider();
            answerRequest.getDescription().getImages().add(vImage);

        } else if (type == FileType.VIDEO) {
            // index points into mediaList because the upload arrays were built from it in the same
            // order. The length comes from the local item, and the url and file id come from the
            // response.
            IMedia iMedia = mediaList.get(index);
            Type responseType = new TypeToken<BaseResponse<UploadedAudio>>() {
            }.getType();
            BaseResponse<UploadedAudio> result = new Gson().fromJson(response, responseType);
            UploadedAudio data = result.getData();
            VAudio vAudio = new VAudio.Builder().setFileid(Integer.parseInt(data.getFileid()))
                    .setUrl(data.getPath()).setLength(iMedia.getLength()).bulider();
            answerRequest.getDescription().getVideos().add(vAudio);

        } else if (type == FileType.AUDIO) {
            // Built the same way as the video branch, but added to the audio list.
            IMedia iMedia = mediaList.get(index);
            Type responseType = new TypeToken<BaseResponse<UploadedAudio>>() {
            }.getType();
            BaseResponse<UploadedAudio> result = new Gson().fromJson(response, responseType);
            UploadedAudio data = result.getData();
            VAudio vAudio = new VAudio.Builder().setFileid(Integer.parseInt(data.getFileid()))
                    .setUrl(data.getPath()).setLength(iMedia.getLength()).bulider();
            answerRequest.getDescription().getAudios().add(vAudio);
        }
    }

    /**
     * Builds three arrays from mediaList in which each index describes one file: its path, its
     * type and its signature URL. The uploader reports each finished file back by that index.
     */
    private void upload(IUpload.OnUploadListener listener) {
        String[] filePathArr = getFilePathArr();
        String[] signArr = getSignArr();
        FileType[] fileTypeArr = getFileTypeArr();
        new MixUploaderBuilder().
                setFilePathArr(filePathArr).
                setFileTypeArr(fileTypeArr).
                setSignatureUrlArr(signArr).
                setOnUploadListener(listener).
                build().upload();
    }

    private String[] getFilePathArr() {
        String[] filePath = new String[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            filePath[i] = mediaList.get(i).getUrl();
        }
        return filePath;
    }

    /**
     * Maps each type code to its signature endpoint. A code other than "04", "05" or "06" leaves
     * that entry null.
     */
    private String[] getSignArr() {
        String[] signUrl = new String[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            switch (mediaList.get(i).getType()) {
                case "04":
                    signUrl[i] = QaApiConstant.TEA_ANSWER_IMAGES_SIGNATURE;
                    break;
                case "05":
                    signUrl[i] = QaApiConstant.TEA_ANSWER_VIDEO_SIGNATURE;
                    break;
                case "06":
                    signUrl[i] = QaApiConstant.TEA_ANSWER_ADUIO_SIGNATURE;
                    break;
            }
        }
        return signUrl;
    }

    /**
     * Unknown codes fall back to FILE, which ResponseData ignores. Such a file is still uploaded
     * but is not added to the answer.
     */
    private FileType[] getFileTypeArr() {
        FileType[] fileTypes = new FileType[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            switch (mediaList.get(i).getType()) {
                case "04":
                    fileTypes[i] = FileType.JPG;
                    break;
                case "05":
                    fileTypes[i] = FileType.VIDEO;
                    break;
                case "06":
                    fileTypes[i] = FileType.AUDIO;
                    break;
                default:
                    fileTypes[i] = FileType.FILE;
                    break;
            }
        }
        return fileTypes;
    }

    /**
     * Keeps the base progress behaviour by calling super in both callbacks. onUploadSingleFinish
     * records each file's result, and onUploadFinish submits the answer once all files are done.
     */
    private class uploadListener extends DefaultUploadProgressListener {
        public uploadListener(FragmentActivity activity) {
            super(activity);
        }
        @Override
        public void onUploadSingleFinish(int index, FileType type, String response) {
            super.onUploadSingleFinish(index, type, response);
            ResponseData(index, type, response);
        }

        @Override
        public void onUploadFinish() {
            super.onUploadFinish();
            // By this point ResponseData has added every parsed file to answerRequest, so the
            // request goes out complete.
            submitAnswer(answerRequest);
        }
    }
}
