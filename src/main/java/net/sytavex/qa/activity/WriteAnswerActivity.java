/*
 * Runs the screen where a user writes an answer to one question, given as text plus image, voice
 * and video attachments. Attachments are collected in mediaList, which the horizontal list adapter
 * shows. A bottom popup picks the source: pictures and videos come back through onActivityResult,
 * and voice recordings come back through an EventBus event. On submit, text alone is posted at
 * once. With attachments, every item is uploaded first, using path, signature and type arrays
 * built index by index from mediaList. Each finished upload's JSON is parsed into answerRequest,
 * and onUploadFinish then posts that request.
 */
package net.sytavex.qa.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bilibili.basicbean.event.AudioRecordOverEvent;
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
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.MixUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.utils.util.BaseUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.componentservice.media.MediaService;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.socks.library.KLog;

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
 * Listens for clicks on the close and submit views only; list and popup clicks go through their
 * own listeners.
 */
public class WriteAnswerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WriteAnswerActivity";

    /**
     * Built once in showPop during initView and reused on every tap of the add tile, so addFile
     * depends on initView having run.
     */
    private SlideFromBottomPopup slideFromBottomPopup;
    private AppCompatTextView mTvClose;
    private AppCompatEditText mEtWriteAnswer;
    private RecyclerView mRvFile;
    /**
     * Attachments in the order they were added. An item's position here is the index used for the
     * upload arrays and for the order argument that ResponseData reads back, so the list must not
     * change while an upload runs.
     */
    private List<IMedia> mediaList = new ArrayList<>();
    private AnswerMediaChooseAdapter answerMediaChooseAdapter;
    private AppCompatTextView mTvSubmit;
    /**
     * Handed only to the adapter; this activity does no count check itself when adding items.
     */
    private static final int MAXCOUNT = 5; //选择图片的最大数目
    /**
     * Replaced on each answer() call; the upload callbacks add their parsed results into this
     * instance before submitAnswer sends it.
     */
    private AnswerRequest answerRequest;
    /**
     * Read from the "tag_id" extra; stays 0 when the launching intent has no such extra.
     */
    int questionId;

    /**
     * Callers pass the question id as tagId; initView reads it back from the same "tag_id" key.
     */
    public  static Intent getLaunchIntent(Context context, int tagId) {
        Intent intent = new Intent(context, WriteAnswerActivity.class);
        intent.putExtra("tag_id", tagId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qa_write_answer_act;
    }

    @Override
    protected void initView() {
        questionId = getIntent().getIntExtra("tag_id", 0);
        // findView must run first, because initRecyclerView sets the adapter on mRvFile, and
        // showPop must build the popup before the add tile can call addFile.
        findView();
        initRecyclerView();
        showPop();
    }

    private void findView() {
        mTvClose = findViewById(R.id.tv_close);
        mEtWriteAnswer = findViewById(R.id.et_write_answer);
        mRvFile = findViewById(R.id.rv_file);
        mTvSubmit = findViewById(R.id.tv_submit);

        mTvClose.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    private void initRecyclerView() {
        answerMediaChooseAdapter = new AnswerMediaChooseAdapter(mediaList, this, MAXCOUNT);
        answerMediaChooseAdapter.setOnItemClickListener(new AnswerMediaChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // View type 1 is treated as the add tile and type 0 as an attached item; the
                // position indexes mediaList directly.
                switch (answerMediaChooseAdapter.getItemViewType(position)) {
                    case 0:
                        IMedia media = mediaList.get(position);
                        // Pictures open the gallery, and items typed "05" open the portrait
                        // full-screen player with their URL. Voice items ("06") match neither
                        // branch, so tapping them does nothing.
                        if (BaseUtils.isPic(media)) { // 是图片
                            openImage(media);
                        } else if (media.getType() == "05") {//视频
                            Bundle bundle = new Bundle();
                            bundle.putString("url",media.getUrl());
                            bundle.putString("title", "视频播放");
                            UIRouter.getInstance().openUri(WriteAnswerActivity.this, "vvtea://media/portraitfullscreenvideo", bundle);
                        }

                        break;
                    case 1:  // 点击了添加
                        addFile();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemDelete(View view, int position) {
                // Removes by adapter position, then refreshes the whole list so later positions
                // shift down by one.
                mediaList.remove(position);
                answerMediaChooseAdapter.notifyDataSetChanged();
            }
        });
        mRvFile.setAdapter(answerMediaChooseAdapter);
        mRvFile.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Builds the gallery from pictures only and passes the tapped picture's index within that
     * filtered list. For mediaList [video, picA, voice, picB], tapping picB gives selectedList
     * [picA, picB] and index 1.
     */
    private void openImage(IMedia media) {
        ArrayList<IMedia> selectedList = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            IMedia item = mediaList.get(i);
            if (BaseUtils.isPic(item)) {
                selectedList.add(item);
            }
        }
        if (selectedList.size() > 0) {
            Bundle bundle = new Bundle();
            List<String> images = getImages(selectedList);
            // The cast holds because getImages always builds an ArrayList.
            bundle.putStringArrayList("images", (ArrayList<String>) images);
            int whichImagePassed = selectedList.indexOf(media);
            bundle.putInt("index", whichImagePassed);
            UIRouter.getInstance().openUri(this, "vvtea://media/imagegallery", bundle);
        }
    }

    /**
     * Maps each item to its URL in the same order; a null or empty list yields an empty list.
     */
    private List<String> getImages(List<IMedia> list) {
        List<String> images = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                images.add(list.get(i).getUrl());
            }
        }
        return images;
    }

    private void addFile() {
       slideFromBottomPopup.showPopupWindow();
    }

    /**
     * The labels are added as image, audio, video, and the click handler relies on that order:
     * position 0 picks an image, 1 records voice and 2 records video.
     */
    private void showPop() {
        List<String> listData = new ArrayList<>();
        listData.add(getSafeString(R.string.image));
        listData.add(getSafeString(R.string.audio));
        listData.add(getSafeString(R.string.video));
        slideFromBottomPopup = new SlideFromBottomPopup(this);
        slideFromBottomPopup.setListData(listData);
        slideFromBottomPopup.setOnItemCliclListener(new SlideFromBottomPopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        UIRouter.getInstance().openUri(WriteAnswerActivity.this,
                                "vvtea://media/imagepick", null, REQUEST_CHOOSE_QA_IMAGE);
                        break;
                    case 1:
                        Router router = Router.getInstance();
                        // The voice recorder is a fragment obtained from the router's media
                        // service. If the service or its fragment is absent, the tap does nothing.
                        // The recording result arrives later as an AudioRecordOverEvent, not as an
                        // activity result.
                        if (router.getService(MediaService.class.getSimpleName()) != null) {
                            MediaService mediaService = (MediaService) router.getService(MediaService.class.getSimpleName());
                            Fragment fragment = mediaService.getAudioRecordFragment();
                            if (fragment != null) {

                                getSupportFragmentManager().beginTransaction()
                                        .add(R.id.container, fragment, "AudioRecordFragment" ).show(fragment)
                                        .commit();

                            }
                        }
                        break;
                    case 2:
                        UIRouter.getInstance().openUri(WriteAnswerActivity.this,
                                "vvtea://record/recordscreen", null, REQUEST_CHOOSE_QA_VIDEO);
                        break;
                    default:
                        break;
                }
                // Runs for every position, so the popup closes even when the voice branch found no
                // service.
                slideFromBottomPopup.dismiss();
            }
        });

    }

    /** 请求选择问答图片*/
    private static final int REQUEST_CHOOSE_QA_IMAGE = 1;
    /** 视频*/
    private static final int REQUEST_CHOOSE_QA_VIDEO = 2;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched on the request code and RESULT_OK; a cancelled picker or a null
        // intent adds nothing.
        if (requestCode == REQUEST_CHOOSE_QA_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri imageUri = data.getParcelableExtra("cutImageUri");
                MediaLocalPic localImage = new MediaLocalPic();
                localImage.setUrl(imageUri.getPath());
                // "04" is the code that getSignArr and getFileTypeArr map to the image signature
                // and FileType.JPG.
                localImage.setType("04");
                mediaList.add(localImage);
                answerMediaChooseAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CHOOSE_QA_VIDEO && resultCode == RESULT_OK){
            if (data != null) {
                long duration = data.getLongExtra("duration", 0);
                String path = data.getStringExtra("videopath");
                MediaLocalVideo video = new MediaLocalVideo();
                video.setUrl(path);
                video.setType("05");
                // Integer division drops the remainder, so a duration of 12800 stores a length of
                // 12.
                video.setLength((int) (duration / 1000));
                mediaList.add(video);
                answerMediaChooseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the shared video player when the screen is paused so playback does not go on in
        // the background.
        VideoViewManager.instance().release();
    }

    @Override
    public void onBackPressed() {
        // Lets the player handle back first, for example to leave full screen; the activity closes
        // only when the player did not use the event.
        if(!VideoViewManager.instance().onBackPressed()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy keeps onAudioRecordOver active for the
        // activity's whole lifetime.
        super.onCreate(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, because it changes mediaList and notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordOver(AudioRecordOverEvent audioRecordOverEvent) {
        String path = audioRecordOverEvent.getPath();
        long duration = audioRecordOverEvent.getDuration();
        MediaLocalVoice audio = new MediaLocalVoice();
        audio.setUrl(path);
        audio.setType("06");
        // The duration is divided by 1000 with truncation, as for videos; "06" maps to the audio
        // signature and FileType.AUDIO.
        audio.setSeconds((int) (duration /1000));
        showLocalVoice(audio);
    }

    private void showLocalVoice(MediaLocalVoice localVoice) {
        mediaList.add(localVoice);
        answerMediaChooseAdapter.notifyDataSetChanged();
    }

// -------------------------------------回答问题-----------------------------------------------------
    @Override
    public void onClick(View view) {
        // Close finishes without setting a result.
        if (view.getId() == R.id.tv_close) {
            finish();
        } else if (view.getId() == R.id.tv_submit) {
            String answerText = mEtWriteAnswer.getText().toString().trim();
            // Text is trimmed, so whitespace-only text counts as empty. Submitting is refused only
            // when both the text and the attachment list are empty.
            if (TextUtils.isEmpty(answerText) && ( mediaList == null || mediaList.size() == 0)) {
                ToastUtils.showShort(getString(R.string.please_input_answer));
            } else {
                answer(answerText);
            }
        }
    }

    /**
     * Starts a fresh request with empty image, audio and video lists, so the upload callbacks can
     * always append. The text may be an empty string when only attachments were given.
     */
    private void answer(String answerText) {
        answerRequest = new AnswerRequest();
        AnswerDescription answerDescription = new AnswerDescription();
        answerDescription.setImages(new ArrayList<VImage>());
        answerDescription.setText(answerText);
        answerDescription.setAudios(new ArrayList<VAudio>());
        answerDescription.setVideos(new ArrayList<VAudio>());
        answerRequest.setQuestionid(questionId);
        answerRequest.setDescription(answerDescription);
        // With attachments, submitting is deferred to uploadListener.onUploadFinish, after every
        // upload's result has been added to answerRequest.
        if (mediaList != null && mediaList.size() > 0) { // 需要上传后再提交
            upload(new uploadListener(this));
        } else { // 提交
            submitAnswer(answerRequest);
        }
    }

    /**
     * Posts the request as a JSON body, delivering the result on the main thread through
     * RxSchedulers.io_main. On success it shows a toast, sets RESULT_OK and closes the screen.
     */
    private void submitAnswer(AnswerRequest answerRequest) {
        DefaultSubscriber<BaseResponse> defaultSubscriber = new DefaultSubscriber<BaseResponse>
                (WriteAnswerActivity.this, true){

            @Override
            public void onSafeNext(BaseResponse baseResponse) {
                KLog.d(TAG, baseResponse.getMsg()); // 回答成功
                ToastUtils.showShort(getSafeString(R.string.answered_succd));
                setResult(RESULT_OK);
                finish();
            }
        };
        addDisposableObserver(defaultSubscriber);
        Rx2AndroidNetworking.post(QaApiConstant.TEA_ANSWER_SUBMIT)
                .addApplicationJsonBody(answerRequest)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);
    }

    /**
     * An inner class, so its callbacks reach this activity's answerRequest and mediaList directly.
     */
    private class uploadListener extends DefaultUploadProgressListener {
        public uploadListener(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onUploadSingleFinish(int order, FileType fileType, String data) {
            // 保存
            super.onUploadSingleFinish(order, fileType, data);
            // order is the file's index in the arrays built from mediaList, which ResponseData
            // uses to find the local item again.
            ResponseData(order, fileType, data);
        }

        @Override
        public void onUploadFinish() {
            // 上传完成
            super.onUploadFinish();
            // 提交
            submitAnswer(answerRequest);
        }
    }

    /**
     * data is the JSON body of one upload response, wrapped in BaseResponse. The file id comes
     * back as a string and goes through Integer.parseInt, which throws NumberFormatException if it
     * is not numeric. Types other than JPG, VIDEO and AUDIO are ignored.
     */
    private void ResponseData(int order, FileType fileType, String data) {

        if (fileType == FileType.JPG) {
            // 上传图片接口返回的json字符串
            Gson gson = new Gson();
            BaseResponse<UploadedImage> baseResponse = gson.fromJson(data, new TypeToken<BaseResponse<UploadedImage>>(){}.getType());
            UploadedImage uploadedImage = baseResponse.getData();
            VImage image = new VImage.Builder()
                    .setFileid(Integer.parseInt(uploadedImage.getFileid()))
                    .setHeigth(uploadedImage.getHeight())
                    .setUrl(uploadedImage.getPath())
                    .setWidth(uploadedImage.getWidth())
                    .setFileid(Integer.parseInt(uploadedImage.getFileid()))
                    .bulider();
            // Width and height come from the upload response, not from the local picture.
            answerRequest.getDescription().getImages().add(image);
        } else if (fileType == FileType.VIDEO) {
            // The video's length is taken from the local item at index order, because only the
            // file id and path are read from the response.
            IMedia iMedia = mediaList.get(order);
            Gson gson = new Gson();
            BaseResponse<UploadedAudio> baseResponse = gson.fromJson(data, new TypeToken<BaseResponse<UploadedAudio>>(){}.getType());
            UploadedAudio uploadedVideo = baseResponse.getData();
            VAudio audio = new VAudio.Builder()
                    .setFileid(Integer.parseInt(uploadedVideo.getFileid()))
                    .setUrl(uploadedVideo.getPath())
                    .setLength(iMedia.getLength())
                    .bulider();
            // Videos are built with the same VAudio builder as voice clips but go into the videos
            // list.
            answerRequest.getDescription().getVideos().add(audio);
        } else if (fileType == FileType.AUDIO) {
            IMedia iMedia = mediaList.get(order);
            Gson gson = new Gson();
            BaseResponse<UploadedAudio> baseResponse = gson.fromJson(data, new TypeToken<BaseResponse<UploadedAudio>>(){}.getType());
            UploadedAudio uploadedAudio = baseResponse.getData();
            VAudio audio = new VAudio.Builder()
                    .setFileid(Integer.parseInt(uploadedAudio.getFileid()))
                    .setUrl(uploadedAudio.getPath())
                    .setLength(iMedia.getLength())
                    .bulider();
            // Voice clips are added to the audios list in the order their callbacks arrive.
            answerRequest.getDescription().getAudios().add(audio);
        }
    }

    /**
     * The three arrays line up index by index with mediaList, so entry i of each describes the
     * same file.
     */
    private void upload(IUpload.OnUploadListener onUploadListener) {
        String[] fileUrlArr = getFilePathArr();
        String[] signatureUrlArr = getSignArr();
        FileType[] fileTypeArr = getFileTypeArr();

        new MixUploaderBuilder()
                .setFilePathArr(fileUrlArr)
                .setFileTypeArr(fileTypeArr)
                .setSignatureUrlArr(signatureUrlArr)
                .setOnUploadListener(onUploadListener)
                .build()
                .upload();
    }
    /**
     * For local items the URL holds the device file path set when the item was added.
     */
    private String[] getFilePathArr() {
        String[] fileUrlArr = new String[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            fileUrlArr[i] = mediaList.get(i).getUrl();
        }
        return fileUrlArr;
    }
    /**
     * Maps each type code to its upload signature constant; an item with any other code leaves a
     * null entry at its index.
     */
    private String[] getSignArr() {
        // 添加 图片、音频、视频 的签名
        String[] arr = new String[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            switch (mediaList.get(i).getType()) {
                case "04"://图片
                    arr[i] = QaApiConstant.TEA_ANSWER_IMAGES_SIGNATURE;
                    break;
                case "05"://视频
                    arr[i] = QaApiConstant.TEA_ANSWER_VIDEO_SIGNATURE;
                    break;
                case "06"://音频
                    arr[i] = QaApiConstant.TEA_ANSWER_ADUIO_SIGNATURE;
                    break;
                default:
                    break;
            }
        }
        return arr;
    }

    /**
     * Example: [picture "04", voice "06"] gives [JPG, AUDIO]. Any other code falls back to FILE,
     * which ResponseData does not handle.
     */
    private FileType[] getFileTypeArr() {
        FileType[] arr = new FileType[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            switch (mediaList.get(i).getType()) {
                case "04"://图片
                    arr[i] = FileType.JPG;
                    break;
                case "05"://视频
                    arr[i] = FileType.VIDEO;
                    break;
                case "06"://音频
                    arr[i] = FileType.AUDIO;
                    break;
                default:
                    arr[i] = FileType.FILE;
                    break;
            }
        }
        return arr;
    }

    @Override
    protected boolean keyboardEnable() {
        return true;
    }
}
