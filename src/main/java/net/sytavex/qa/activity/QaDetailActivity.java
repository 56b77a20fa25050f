/*
 * Shows one question, loaded by id from QA_DETAIL, and reloads it after every change. initView
 * reads the id and calls getData. The response is kept in detail, and showDetail rebuilds the
 * header, the question body and the answer rows, using showDescription for the question and for
 * each answer. Reloads follow a RESULT_OK from the full-screen editor, a WiriteAnswerEvent on the
 * EventBus, and a toggle of the classic mark. The EventBus subscription spans onCreate to
 * onDestroy, and onPause releases the shared video player.
 */
package net.sytavex.qa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.basicbean.event.WiriteAnswerEvent;
import com.bilibili.basicbean.file.VAudio;
import com.bilibili.basicbean.file.VImage;
import com.coorchice.library.SuperTextView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import net.sytavex.qa.R;
import net.sytavex.qa.api.QaApiConstant;
import net.sytavex.qa.bean.AddClassicEvent;
import net.sytavex.qa.bean.AnswerDescription;
import net.sytavex.qa.bean.QaDetail;
import net.sytavex.qa.controller.ListAudioRecordController;
import net.sytavex.qa.fragment.WiriteAnswerFragment;

/**
 * A question with its text, images, audios and videos, and its answers. The teacher answers it
 * in a bottom sheet or a full screen, and marks it classic or not.
 */
public class QaDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matches the full-screen editor's result in onActivityResult.
     */
    private static final int REQUEST_WRITE_ANSWER = 3;
    /**
     * Defaults to 0 when the intent has no "tag_id"; that id is still sent to the server.
     */
    private int questionId;
    /**
     * Replaced by each successful getData and read only by showDetail.
     */
    private QaDetail detail;
    private TopBar topBar;

    /**
     * The id travels under "tag_id", the same key initView reads.
     */
    public static Intent getLaunchIntent(Context context, int questionid) {
        Intent intent = new Intent(context, QaDetailActivity.class);
        intent.putExtra("tag_id", questionid);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qa_act_detail;
    }

    @Override
    protected void initView() {
        questionId = getIntent().getIntExtra("tag_id", 0);
        topBar = findViewById(R.id.topbar);
        topBar.setCenterText(getSafeString(R.string.qa_detail));
        findViewById(R.id.tv_answer).setOnClickListener(this);
        findViewById(R.id.tv_answer_full).setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_answer) {
            // No activity result comes back from this sheet. A reload after answering here depends
            // on onAnswered receiving a WiriteAnswerEvent.
            WiriteAnswerFragment.newInstance(questionId).show(getSupportFragmentManager(), "answer");
        } else if (v.getId() == R.id.tv_answer_full) {
            startActivityForResult(WriteAnswerActivity.getLaunchIntent(this, questionId), REQUEST_WRITE_ANSWER);
        }
    }

    /**
     * Each call sends a new request, and each completed response overwrites detail and redraws the
     * whole screen.
     */
    private void getData() {
        DefaultSubscriber<BaseResponse<QaDetail>> subscriber = new DefaultSubscriber<BaseResponse<QaDetail>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<QaDetail> response) {
                detail = response.getData();
                showDetail();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(QaApiConstant.QA_DETAIL)
                .addJSONObjectBody(idBody())
                .build()
                .getParseObservable(new TypeToken<BaseResponse<QaDetail>>() {
                }).compose(RxSchedulers.<BaseResponse<QaDetail>>io_main())
                .subscribe(subscriber);
    }

    /**
     * Shared by the detail and mark-classic requests, which both send only "questionid". A
     * JSONException is only printed, which leaves the body empty.
     */
    private JSONObject idBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("questionid", questionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void showDetail() {
        ImageLoadUtils.display((ImageView) findViewById(R.id.iv_head), detail.getUseravatar(), R.mipmap.def_user_icon);
        ((TextView) findViewById(R.id.tv_username)).setText(detail.getUsername());
        ((TextView) findViewById(R.id.tv_time)).setText(detail.getUpdatetime());
        String subject = detail.getSubject();
        SuperTextView tvSubject = findViewById(R.id.tv_subject);
        tvSubject.setSolid(ContextCompat.getColor(this, CommonUtils.getSectionColor(subject)));
        // A null or empty subject shows an empty label; the colour is still looked up from the raw
        // subject.
        tvSubject.setText(TextUtils.isEmpty(subject) ? "" : subject);
        showDescription((ViewGroup) findViewById(R.id.ll_question), detail.getDescription());
        LinearLayout llAnswers = findViewById(R.id.ll_answers);
        // Cleared first because every reload inflates the answer rows again; without this they
        // would be duplicated.
        llAnswers.removeAllViews();
        // A null answer list counts as zero, so the header shows 0 and no rows are added.
        int count = detail.getAnswers() == null ? 0 : detail.getAnswers().size();
        ((TextView) findViewById(R.id.tv_answer_count)).setText(getString(R.string.qa_answer_count, count));
        for (int i = 0; i < count; i++) {
            QaDetail.Answer answer = detail.getAnswers().get(i);
            View item = LayoutInflater.from(this).inflate(R.layout.qa_item_answer, llAnswers, false);
            ((TextView) item.findViewById(R.id.tv_username)).setText(answer.getUsername());
            ((TextView) item.findViewById(R.id.tv_time)).setText(answer.getUpdatetime());
            showDescription((ViewGroup) item.findViewById(R.id.ll_content), answer.getDescription());
            llAnswers.addView(item);
        }
        // Set on every load, so once a toggle triggers a reload the label shows the opposite
        // action.
        topBar.setRightText(getSafeString(detail.isClassic() ? R.string.cancel_classic : R.string.mark_classic),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        markClassic();
                    }
                });
    }

    /**
     * Text, then the images (a tap opens the gallery), the audios and the videos (a tap plays).
     */
    private void showDescription(ViewGroup parent, AnswerDescription description) {
        // The same container is refilled on each reload, so its old views are removed first.
        parent.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        TextView text = (TextView) inflater.inflate(R.layout.qa_item_detail_text, parent, false);
        // The text view is always added, even when the text is empty.
        text.setText(description.getText());
        parent.addView(text);
        // The URLs are collected first so every image's click opens the gallery with the full list
        // and its own position. For example, tapping the third image opens the gallery at index 2.
        final ArrayList<String> urls = new ArrayList<>();
        if (description.getImages() != null) {
            for (VImage image : description.getImages()) {
                urls.add(image.getUrl());
            }
        }
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            ImageView iv = (ImageView) inflater.inflate(R.layout.qa_item_detail_image, parent, false);
            ImageLoadUtils.display(iv, urls.get(i));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("images", urls);
                    bundle.putInt("index", index);
                    UIRouter.getInstance().openUri(QaDetailActivity.this, "vvtea://media/imagegallery", bundle);
                }
            });
            parent.addView(iv);
        }
        if (description.getAudios() != null) {
            for (VAudio audio : description.getAudios()) {
                // Each audio gets its own player and a new controller, which shows the recorded
                // length before playback.
                VideoView player = (VideoView) inflater.inflate(R.layout.qa_item_detail_audio, parent, false);
                ListAudioRecordController controller = new ListAudioRecordController(this);
                controller.visTime(audio.getLength());
                player.setVideoController(controller);
                player.setUrl(audio.getUrl());
                parent.addView(player);
            }
        }
        if (description.getVideos() != null) {
            // Videos use VAudio too; only their URL and length are read here.
            for (final VAudio video : description.getVideos()) {
                TextView tv = (TextView) inflater.inflate(R.layout.qa_item_detail_video, parent, false);
                tv.setText(getString(R.string.qa_video_length, video.getLength()));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", video.getUrl());
                        bundle.putString("title", getSafeString(R.string.video));
                        // The player's title is always the generic "video" string, not anything
                        // from the question.
                        UIRouter.getInstance().openUri(QaDetailActivity.this, "vvtea://media/portraitfullscreenvideo", bundle);
                    }
                });
                parent.addView(tv);
            }
        }
    }

    /**
     * MARK_CLASSIC turns the mark on or off; the classic list then reloads.
     */
    private void markClassic() {
        // Toasts the server message, then posts AddClassicEvent so other screens listing classics
        // can reload. It then refetches this question so the mark label flips.
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse response) {
                ToastUtils.showShort("" + response.getMsg());
                EventBus.getDefault().post(new AddClassicEvent());
                getData();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(QaApiConstant.MARK_CLASSIC)
                .addJSONObjectBody(idBody())
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                }).compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(subscriber);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful submission from the full-screen editor reloads; a cancelled one leaves
        // the screen as it is.
        if (requestCode == REQUEST_WRITE_ANSWER && resultCode == RESULT_OK) {
            getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswered(WiriteAnswerEvent event) {
        getData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so answer events are still
        // delivered while the activity is paused or stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player currently held by VideoViewManager, so audio or video from this
        // screen does not keep playing in the background.
        VideoViewManager.instance().release();
    }
}
