/*
 * Lets a teacher mark one homework task. The screen loads the task detail by id and fills four
 * sections: the score, the submitted images, the lesson videos and the submitted audio. Any
 * section whose list is empty is hidden. Tapping an image caches it as a local file and opens a
 * picture-correction screen; a CorrectOnPicCompleteEvent then marks that image and redraws the
 * list. The screen ends by posting a score, sending the work back with a reason, or leaving; each
 * path sets a result before finishing, and these steps share the loaded detail, the task id and
 * the score.
 */
package net.sytavex.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bilibili.basicbean.event.CorrectOnPicCompleteEvent;
import com.bilibili.basicbean.file.TeaAFile;
import com.bilibili.basicbean.file.TeaVFile;
import com.bilibili.basicbean.file.TeaVImage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.classic.common.MultipleStatusView;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.EncryptUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.homework.R;
import net.sytavex.homework.api.HomeWorkApiConstant;
import net.sytavex.homework.bean.CorrectedDetail;
import net.sytavex.homework.bean.TeaHomeWorkDetail;
import net.sytavex.homework.controller.CommonAudioRecordController;
import net.sytavex.homework.fragment.ReWorkDialogFragment;
import net.sytavex.homework.fragment.ScoreDialogFragment;
import net.sytavex.homework.manager.ResItemClickHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 教师批改作业
 */
public class CorrectHomeWorkActivity extends BaseActivity {
    private static final String TAG = "CorrectHomeWorkActivity";

    private TopBar mTopbar;
    //作业图片
    private RecyclerView mRyc;
    /**
     * Opens the send-back dialog; a confirmed reason is posted by sendback.
     */
    private TextView mTvRework;
    /**
     * Submits the score in the input field; a score of 0 is rejected before any request is made.
     */
    private TextView mTvCommit;
    /**
     * Holds one player item per submitted audio file. It is hidden together with its label when
     * the detail has no audio.
     */
    private TagFlowLayout homework_audio;
    /**
     * Holds one card per lesson video. Tapping a card opens a preview of that video.
     */
    private TagFlowLayout tfl_wk;
    //作业列表的数据
    private TeaHomeWorkDetail data;
    /**
     * Built only when the detail has at least one image; correctOnPicSuccess calls
     * notifyDataSetChanged on it.
     */
    private BaseQuickAdapter<TeaVImage, BaseViewHolder> imageAdapter;
    /**
     * Read from the launch intent; 0 means no task, and then nothing is loaded. Each request body
     * built here sends this value.
     */
    private int taskid;

    private AppCompatEditText edt_input;
    /**
     * Holds the last score chosen in the quick-grade dialog or typed into the field. It stays 0
     * until one of those sets it, and the commit handler refuses 0.
     */
    private int scoreNum;
    //是否具有课件
    private AppCompatTextView tv_title;
    private AppCompatTextView tv_photo_text;
    private TextView tv_audio_text;
    private TextView tv_scor;
    //音频需要显示的录音时长
    private SparseArray<CommonAudioRecordController> controllerSparseArray = new SparseArray<>();
    /**
     * Kept in a field only to hold the adapter given to homework_audio.
     */
    private TagAdapter submitAudioAdapter;
    private MultipleStatusView msv;
    /**
     * Optional student name from the launch intent, used only to build the title.
     */
    private String name;

    /**
     * Builds the intent that opens this screen. The extra keys must match the ones initView reads,
     * or taskid falls back to 0 and no detail is loaded.
     */
    public static Intent getLaunchIntent(Context context, int taskid, String name) {
        Intent intent = new Intent(context, CorrectHomeWorkActivity.class);
        intent.putExtra("tag_taskid", taskid);
        intent.putExtra("tag_name", name);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_activity_detail;
    }

    @Override
    protected void initView() {
        findView();

        Intent intent = getIntent();
        taskid = intent.getIntExtra("tag_taskid", 0);
        name = intent.getStringExtra("tag_name");
        initTopView();
        if (taskid != 0) {
            initData();
        }
        initClick();
    }

    private void initTopView() {
        // An empty or missing name gives the generic title. Otherwise the title is the two string
        // resources with the name placed between them.
        if (TextUtils.isEmpty(name)) {
            mTopbar.setCenterText(getSafeString(R.string.correct_homework));
        } else {
            mTopbar.setCenterText(getSafeString(R.string.correct) + name + getSafeString(R.string.de_homework));
        }
        mTopbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar's back button ends the screen the same way the system back key does,
                // returning the cancelled result with the task id.
                exitCorrect();
            }
        });
    }

    private void initData() {
        // The loading state is replaced by content only in onSafeNext. A null payload still shows
        // content but leaves every section as laid out.
        msv.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskid", taskid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse<TeaHomeWorkDetail>>(this, false) {


            @Override
            public void onSafeNext(BaseResponse<TeaHomeWorkDetail> result) {
                msv.showContent();
                data = result.getData();
                // Without a detail there is nothing to draw, and data stays null.
                if (data == null) {
                    return;
                }
                //显示教师打分的分数
                displaySocre(data);
                //显示作业的图片
                displayHomeworkImgs(data);
                //微课与资源
                disPlayLessonAndRes(data);
                //显示最后一段录音
                displayLastSubmitAudio(data);
            }
        };
        // The subscriber is handed to the base activity before the request subscribes to it.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(HomeWorkApiConstant.TEA_API_HOMEWORK_DETAIL)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TeaHomeWorkDetail>>() {
                })
                .compose(RxSchedulers.<BaseResponse<TeaHomeWorkDetail>>io_main())
                .subscribe(subscriber);

    }

    private void displaySocre(TeaHomeWorkDetail data) {
        // The score field is filled only when the status string is "10". Any other status leaves
        // the field empty for the teacher to type in.
        if ("10".equals(data.getAuditstatus())) {
            //已打分
            edt_input.setText(data.getScore() + "");
            // Moves the cursor to the end of the filled score so further typing appends to it.
            edt_input.setSelection(edt_input.getText().length());
        }
    }

    private void displayLastSubmitAudio(TeaHomeWorkDetail data) {
        final List<TeaAFile> audios = data.getAudios();

        // Both the list and its label are hidden when the detail has no audio, so no empty header
        // is left on screen.
        if (audios == null || audios.size() == 0) {
            homework_audio.setVisibility(View.GONE);
            tv_audio_text.setVisibility(View.GONE);
        } else {
            homework_audio.setVisibility(View.VISIBLE);
            tv_audio_text.setVisibility(View.VISIBLE);
            submitAudioAdapter = new TagAdapter<TeaAFile>(audios) {

                @Override
                public View getView(FlowLayout parent, int position, TeaAFile audioFile) {
                    // Each call inflates a fresh item view. Any controller reused for the same
                    // position is first detached from its old item in getController.
                    View itemView = LayoutInflater.from(CorrectHomeWorkActivity.this).inflate(R.layout.ho_item_delete_audio, parent, false);
                    VideoView player = itemView.findViewById(R.id.player);
                    String url = audioFile.getUrl();
                    int duration = audioFile.getLength();

                    // An item with an empty URL is still shown, but it gets no source and no
                    // controller.
                    if (!TextUtils.isEmpty(url)) {
                        initPlayer(player, url, duration, position);
                    }
                    return itemView;
                }
            };
            homework_audio.setAdapter(submitAudioAdapter);
        }

    }

    private void initPlayer(VideoView player, String url, int duration, int position) {
        player.setUrl(url);
        // The cast holds because getController only ever returns a CommonAudioRecordController.
        CommonAudioRecordController controller = (CommonAudioRecordController) getController(position, duration);
        player.setVideoController(controller);
    }

    /**
     * Gives the controller for an audio position, creating one on first use and storing it in
     * controllerSparseArray. A reused controller is removed from its previous parent first,
     * because an Android view can have only one parent. It then gets the duration again, since the
     * file at that position may have changed.
     */
    private BaseVideoController getController(int position, int duration) {
        CommonAudioRecordController recordController;
        if (controllerSparseArray.get(position) != null) {
            recordController = controllerSparseArray.get(position);
            ViewGroup parent = (ViewGroup) recordController.getParent();
            if (parent != null) {
                parent.removeView(recordController);
            }
            recordController.visTime(duration);
        } else {
            recordController = new CommonAudioRecordController(this);
            recordController.visTime(duration);
            controllerSparseArray.put(position, recordController);
        }
        return recordController;
    }

    /**
     * Binds every view field used elsewhere. It must run before initTopView, initData and
     * initClick, which all touch these fields.
     */
    private void findView() {
        mTopbar = (TopBar) findViewById(R.id.topbar);
        mRyc = (RecyclerView) findViewById(R.id.ryc);
        mTvRework = (TextView) findViewById(R.id.tv_rework);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        edt_input = (AppCompatEditText) findViewById(R.id.edt_input);
        tv_scor = (TextView) findViewById(R.id.tv_scor);
        tfl_wk = (TagFlowLayout) findViewById(R.id.tfl_wk);
        homework_audio = (TagFlowLayout) findViewById(R.id.homework_audio);
        msv = (MultipleStatusView) findViewById(R.id.msv);
        tv_title = (AppCompatTextView) findViewById(R.id.tv_title);
        tv_photo_text = (AppCompatTextView) findViewById(R.id.tv_photo_text);
        tv_audio_text = (TextView) findViewById(R.id.tv_audio_text);

    }

    private void disPlayLessonAndRes(TeaHomeWorkDetail data) {
        final List<TeaVFile> videos = data.getVideos();
        // An empty or missing video list hides both the lesson list and its title.
        if (videos == null || videos.size() == 0) {
            tfl_wk.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tfl_wk.setVisibility(View.VISIBLE);
            tfl_wk.setAdapter(new TagAdapter<TeaVFile>(videos) {
                @Override
                public View getView(FlowLayout parent, int position, TeaVFile videoFile) {
                    // Item views are inflated with the application context, not the activity.
                    View itemView = LayoutInflater.from(CorrectHomeWorkActivity.this.getApplicationContext())
                            .inflate(R.layout.ho_item_micro_lesson, parent, false);
                    ImageView cover = itemView.findViewById(R.id.cover);
                    AppCompatTextView tvName = itemView.findViewById(R.id.name);
                    AppCompatTextView desc = itemView.findViewById(R.id.desc);

                    ImageLoadUtils.display(cover, videoFile.getThumbnail(), R.mipmap.icon_perch);

                    tvName.setText(videoFile.getTitle());

                    // Watch progress is shown only when a last-watch time exists and the total
                    // length is non-zero. The non-zero check guards the division below.
                    if (!TextUtils.isEmpty(videoFile.getLastwatchtime()) && videoFile.getVideototallen() != 0) {
                        //存在时间且总时长不为0
                        desc.setVisibility(View.VISIBLE);
                        int watchcount = videoFile.getWatchcount();
                        // The percentage is watched length divided by total length, times 100. For
                        // example, 45 of 60 gives 0.75 × 100 = 75. A watched length of 70 of 60
                        // gives about 116.7, which the clamp below lowers to 100.
                        float percent = (videoFile.getVideowatchlen() * 1.0f / videoFile.getVideototallen()) * 100;
                        if (percent > 100) {
                            percent = 100;
                        }
                        desc.setText(String.format(getSafeString(R.string.play_record), watchcount, (int) percent));

                    } else {
                        // With no progress to show, the text reads as zero plays, built from two
                        // string resources around a literal "0".
                        desc.setText(getSafeString(R.string.play) + "0" + getSafeString(R.string.times));
                    }

                    return itemView;
                }

                // Selecting and unselecting both open the preview, so every tap on a card opens
                // the video whatever its selection state.
                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    seeVideo(position, videos);
                }

                @Override
                public void unSelected(int position, View view) {
                    super.unSelected(position, view);
                    seeVideo(position, videos);
                }
            });
        }
    }

    private void seeVideo(int position, List<TeaVFile> ex) {
        // The resource id is passed as a string, together with the video title, to the shared
        // preview helper.
        ResItemClickHelper.getPreviewVideoUrl(CorrectHomeWorkActivity.this, "" + ex.get(position).getResid(), ex.get(position).getTitle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player managed by VideoViewManager whenever the screen leaves the
        // foreground, so audio stops playing in the background.
        VideoViewManager.instance().release();
    }

    @Override
    public void onBackPressed() {
        // The player manager gets the back press first. Only when it does not consume it does the
        // screen leave with the cancelled result.
        if (!VideoViewManager.instance().onBackPressed()) {
            exitCorrect();
        }
    }

    private void displayHomeworkImgs(TeaHomeWorkDetail data) {

        final List<TeaVImage> imgs = data.getImages();

        if (imgs == null || imgs.size() == 0) {
            mRyc.setVisibility(View.GONE);
            tv_photo_text.setVisibility(View.GONE);
        } else {
            tv_photo_text.setVisibility(View.VISIBLE);
            mRyc.setVisibility(View.VISIBLE);

            // Each image row shows a status label: a "10" status gets the marked text and style,
            // and any other status gets the prompt to tap and mark.
            imageAdapter = new BaseQuickAdapter<TeaVImage, BaseViewHolder>(R.layout.ho_item_display_iamge, imgs) {
                @Override
                protected void convert(BaseViewHolder helper, final TeaVImage item) {
                    ImageView image = (ImageView) helper.getView(R.id.image);
                    TextView tvState = (TextView) helper.getView(R.id.tv_state);
                    tvState.setVisibility(View.VISIBLE);
                    if ("10".equals(item.getAuditstatus())) {
                        tvState.setText(getSafeString(R.string.work_y));
                        tvState.setBackgroundResource(R.drawable.shape_work_state_yet);
                    } else {
                        tvState.setText(getSafeString(R.string.click_work_img));
                        tvState.setBackgroundResource(R.drawable.shape_work_state_no);
                    }
                    ImageLoadUtils.display(image, item.getUrl());

                    // A tap on any part of the row starts the download-then-correct flow for that
                    // row's image.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadImage(item);
                        }
                    });
                }
            };

            mRyc.setAdapter(imageAdapter);

            // The images scroll sideways in a single row.
            mRyc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Caches the image in the shared image cache directory. The file name is the MD5 of the URL
     * plus ".png", so the same URL always maps to the same file. The download is skipped when that
     * file already exists.
     */
    private void downloadImage(final TeaVImage item) {
        // The loader shown here is closed in a callback: on download error, in the branch without
        // a prior correction, or when the correction detail arrives.
        showLoading();
        final String dirPath = VVConfiguration.getImageCachePath();
        final String fileName = EncryptUtils.encryptMD5ToString(item.getUrl()) + ".png";

        File file = new File(dirPath, fileName);
        if (!file.exists()) {
            Rx2AndroidNetworking.download(item.getUrl(), dirPath, fileName)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            cancelLoading();
                            toCorrectOnImage(item, dirPath, fileName);
                        }

                        @Override
                        public void onError(ANError anError) {
                            cancelLoading();
                        }
                    });
        } else {
            toCorrectOnImage(item, dirPath, fileName);
        }
    }

    /**
     * Packs the answer id, remote URL and local path into a bundle for the picture-correction
     * route. The local path joins the directory and file name with "/".
     */
    private void toCorrectOnImage(final TeaVImage item, String dirPath, String fileName) {
        final Bundle bundle = new Bundle();
        bundle.putString("answerid", item.getAnswerid() + "");
        bundle.putString("netImgUrl", item.getUrl() + "");
        bundle.putString("localImgUrl", dirPath + "/" + fileName);

        // For an image already marked "10", the earlier correction is fetched first so the
        // correction screen can show it. Any other image opens the screen straight away.
        if ("10".equals(item.getAuditstatus())) {
            //对此条情况进行是否批改的判断
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("answerid", item.getAnswerid());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse<CorrectedDetail>>(this, false) {
                @Override
                public void onSafeNext(BaseResponse<CorrectedDetail> result) {
                    cancelLoading();
                    final CorrectedDetail correctedDetail = result.getData();
                    String auditdata = correctedDetail.getAuditdata();
                    List<Integer> fileid = correctedDetail.getFileid();

                    // putIntegerArrayList needs an ArrayList, which is why the returned list is
                    // cast.
                    bundle.putIntegerArrayList("fileidlist", (ArrayList<Integer>) fileid);
                    bundle.putString("auditdata", auditdata);

                    // Opens the correction screen only after the earlier correction data has been
                    // added to the bundle.
                    UIRouter.getInstance().openUri(CorrectHomeWorkActivity.this, "vvtea://record/correctonpicture", bundle);
                }
            };
            addDisposableObserver(subscriber);
            Rx2AndroidNetworking.post(HomeWorkApiConstant.HOMEWORK_CORRECTED_PICTURE)
                    .addJSONObjectBody(jsonObject)
                    .build()
                    .getParseObservable(new TypeToken<BaseResponse<CorrectedDetail>>() {
                    })
                    .compose(RxSchedulers.<BaseResponse<CorrectedDetail>>io_main())
                    .subscribe(subscriber);
        } else {
            cancelLoading();
            UIRouter.getInstance().openUri(CorrectHomeWorkActivity.this, "vvtea://record/correctonpicture", bundle);
        }
    }

    private void initClick() {
        tv_scor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastGrade();
            }
        });
        mTvRework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reHomeWork();
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the field is empty, scoreNum keeps whatever the quick-grade dialog last
                // set, or 0 if nothing has.
                String score = edt_input.getText().toString().trim();
                if (!TextUtils.isEmpty(score)) {
                    scoreNum = Integer.parseInt(score);
                }
                if (scoreNum == 0) {
                    ToastUtils.showShort(getSafeString(R.string.marking_score));
                    return;
                }
                markingScore();
            }
        });
    }

    /**
     * The send-back dialog calls the listener only when the teacher confirms, and sendback then
     * posts the reason.
     */
    private void reHomeWork() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ReWorkDialogFragment dialog = ReWorkDialogFragment.newInstance();
        dialog.show(fragmentTransaction, "df");
        dialog.setOnEnsureClickListener(new ReWorkDialogFragment.OnClickListener() {
            @Override
            public void setEnsureListener(String rework) {
                sendback(rework);
            }
        });
    }

    /**
     * A score picked in the dialog is stored in scoreNum and written into the field. Commit reads
     * the field first, so both agree.
     */
    private void fastGrade() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ScoreDialogFragment dialog = ScoreDialogFragment.newInstance();
        dialog.show(fragmentTransaction, "df");
        dialog.setOnItemClickListener(new ScoreDialogFragment.OnClickListener() {
            @Override
            public void setScoreListener(int score) {
                scoreNum = score;
                edt_input.setText(score + "");
                edt_input.setSelection(edt_input.getText().length());
            }
        });
    }

    /**
     * Posts the task id and score. On success it returns RESULT_OK with the score under
     * "tag_score" and closes the screen. If the request does not succeed, the screen stays open.
     */
    private void markingScore() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskid", taskid);
            jsonObject.put("score", scoreNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            public void onSafeNext(BaseResponse result) {
                Intent intent = new Intent();
                intent.putExtra("tag_score", scoreNum);
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(HomeWorkApiConstant.TEA_API_HOMEWORK_SCORE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(subscriber);
    }

    /**
     * Posts the task id with the teacher's reason for redoing the work, then returns RESULT_OK
     * with no extras and closes the screen.
     */
    private void sendback(String reasonStr) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskid", taskid);
            jsonObject.put("redodescription", reasonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            public void onSafeNext(BaseResponse result) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(HomeWorkApiConstant.TEA_API_HOMEWORK_SENDBACK)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(subscriber);
    }

    //=========================================以下用于批改图片的成功与否的数据更新===============================================
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen for CorrectOnPicCompleteEvent so marking a picture elsewhere
        // updates this list. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Used by both the top bar and the back key. It reports RESULT_CANCELED with the task id so
     * the caller can tell which task was left without a final action.
     */
    private void exitCorrect() {
        Intent intent = new Intent();
        intent.putExtra("taskid", taskid);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void correctOnPicSuccess(CorrectOnPicCompleteEvent event) {
        List<TeaVImage> images = data.getImages();
        if (images == null || images.size() == 0) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            TeaVImage teaVImage = images.get(i);
            if (event.getAnswerid() == teaVImage.getAnswerid()) {
                teaVImage.setAuditstatus("10");
            }
        }
        imageAdapter.notifyDataSetChanged();
    }


}
