/*
 * The teacher corrects a homework picture on the shared whiteboard by drawing with a chosen pen
 * colour and attaching voice or screen-recorded video notes as tags. initView reads the intent
 * extras and binds the board under this class's id. It then waits for the first real layout to
 * size the board and load either an earlier correction's JSON or the local picture. Each new
 * note's file is queued in the helper and its tag id is mapped to its path in notes. Submit
 * serialises the board, uploads the queued files, then posts the JSON together with the answer id
 * and file ids. One VideoView plays voice notes, tracked by playingTag, and editable() switches
 * the whole screen to a read-only preview.
 */
package net.sytavex.record.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.bilibili.basicbean.event.CorrectOnPicCompleteEvent;
import com.bilibili.basicbean.upload.UploadedAudio;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.componentservice.media.MediaService;
import com.luojilab.router.facade.annotation.RouteNode;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import net.calritix.vvview.VVTag;
import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;
import net.sytavex.record.R;
import net.sytavex.record.api.RecordApiConstant;
import net.sytavex.record.controller.AudioPlayController;
import net.sytavex.record.helper.CorrectOnPictureHelper;
import net.sytavex.record.popwindow.ChoosePenColorPopWindow;
import net.sytavex.record.view.RecordActionButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.Wkb;

/**
 * 批改图片：作业图片放在白板上，老师画笔批改并添加语音/视频批注后提交
 */
@RouteNode(path = "/correctonpicture", desc = "批改图片")
public class CorrectOnPictureActivity extends BaseActivity {
    /**
     * Request code for the screen-recording route; a successful result carries videopath and
     * duration.
     */
    private static final int REQUEST_VIDEO = 1;

    /**
     * Sent to the server as an int, so the extra must be a numeric string.
     */
    private String answerid;
    /**
     * The picture's remote url, written into the saved JSON in place of the local path.
     */
    private String netImgUrl;
    private String localImgUrl;
    /**
     * JSON of an earlier correction; when it parses, it replaces the plain picture.
     */
    private String auditdata;
    /**
     * File ids of an earlier correction, kept and sent again along with the new ones.
     */
    private ArrayList<Integer> fileidlist;
    /**
     * Queue of note files to upload; upload callbacks refer to files by their index in this queue.
     */
    private final CorrectOnPictureHelper helper = new CorrectOnPictureHelper();
    // tag id -> local path of the notes added here
    private final Map<String, String> notes = new HashMap<>();

    private FrameLayout flBoard;
    private RecordActionButton rabPenColor;
    private VideoView player;
    /**
     * Tag id of the voice note that is playing, or null when none is.
     */
    private String playingTag;
    /**
     * Keeps initBoard to a single run even if another layout pass fires first.
     */
    private boolean boardReady;

    @Override
    protected int getLayoutResId() {
        return R.layout.re_act_correct_on_picture;
    }

    /** The preview shows a correction read-only. */
    protected boolean editable() {
        return true;
    }

    private String wkbId() {
        // Each subclass gets its own board id, e.g. "CorrectOnPictureActivity" here and
        // "PreviewCorrectActivity" in the preview.
        return getClass().getSimpleName();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        answerid = intent.getStringExtra("answerid");
        netImgUrl = intent.getStringExtra("netImgUrl");
        localImgUrl = intent.getStringExtra("localImgUrl");
        auditdata = intent.getStringExtra("auditdata");
        fileidlist = intent.getIntegerArrayListExtra("fileidlist");

        TopBar topBar = findViewById(R.id.topbar);
        flBoard = findViewById(R.id.fl_board);
        rabPenColor = findViewById(R.id.rab_pen_color);
        player = findViewById(R.id.player);
        // The player's controller animates the playing tag when sound starts and clears playback
        // when it ends.
        AudioPlayController controller = new AudioPlayController(this);
        controller.setOnAudioPlayListener(new AudioPlayController.OnAudioPlayListener() {
            @Override
            public void onPlay() {
                if (playingTag != null) Wkb.vvTagAnimate(playingTag, true);
            }

            @Override
            public void onCompleted() {
                stopNote();
            }
        });
        player.setVideoController(controller);

        // Only the editable screen listens for recorded audio; onDestroy unregisters under the
        // same condition, so the two checks must stay in step.
        if (editable()) {
            topBar.setCenterText(getSafeString(R.string.re_correct_picture));
            topBar.setRightText(getSafeString(R.string.re_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            EventBus.getDefault().register(this);
        } else {
            topBar.setCenterText(getSafeString(R.string.re_preview_correct));
            findViewById(R.id.ll_bottom_bar).setVisibility(View.GONE);
        }

        // Binding comes before the board is initialised so that Wkb calls act on this screen's
        // board.
        Wkb.bind(wkbId());
        // The board needs the container's size, so it is built after the first layout.
        flBoard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes before the container has a width are skipped; otherwise the board
                // would be built with size 0.
                if (boardReady || flBoard.getWidth() == 0) return;
                boardReady = true;
                flBoard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initBoard(flBoard.getWidth(), flBoard.getHeight());
            }
        });
        rabPenColor.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view) {
                choosePenColor(view);
            }
        });
        ((RecordActionButton) findViewById(R.id.rab_audio)).setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view) {
                recordAudio();
            }
        });
        ((RecordActionButton) findViewById(R.id.rab_video)).setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view) {
                UIRouter.getInstance().openUri(CorrectOnPictureActivity.this, "vvtea://record/recordscreen", null, REQUEST_VIDEO);
            }
        });
    }

    private void initBoard(int width, int height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen size is passed first, then the container size twice.
        Wkb.init(this, flBoard, dm.widthPixels, dm.heightPixels, width, height, width, height, new Handler());
        rabPenColor.setColor(Wkb.getPenColor());
        // An earlier correction holds the picture (by its url), the strokes and the notes;
        // otherwise the downloaded picture goes on the board.
        boolean opened = false;
        try {
            // A parse that returns null or throws counts as not opened, which falls back to the
            // local picture.
            opened = auditdata != null && Wkb.projectParseJson(auditdata) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With neither usable auditdata nor a local path, the board starts empty.
        if (!opened && localImgUrl != null) Wkb.addImage(Uri.fromFile(new File(localImgUrl)));
        // Only the read-only preview changes the board's action type.
        if (!editable()) Wkb.setCurActionType(3000004);
        Wkb.setVVTagsEditable(editable());
        Wkb.setVVTagListener(new VVTagListener() {
            @Override
            public void onTouch(String tagId) {
            }

            @Override
            public void onClose(String tagId) {
                // Closing the tag that is playing stops playback first, so the player does not
                // outlive its tag.
                if (tagId.equals(playingTag)) stopNote();
                // Tags loaded from an earlier correction are not in notes, so for them the helper
                // is passed null.
                helper.remove(notes.remove(tagId));
            }

            @Override
            public void onTagClick(String tagId, boolean play) {
                playNote(tagId, play);
            }
        });
    }

    private void choosePenColor(View anchor) {
        // A new popup is built on each tap; the picked colour goes to both the board and the
        // button swatch.
        ChoosePenColorPopWindow popWindow = new ChoosePenColorPopWindow(this);
        popWindow.setOnItemClickListener(new ChoosePenColorPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int color) {
                Wkb.setPenColor(color);
                rabPenColor.setColor(color);
            }
        });
        popWindow.showPopupWindow(anchor);
    }

    private void recordAudio() {
        MediaService mediaService = (MediaService) Router.getInstance().getService(MediaService.class.getSimpleName());
        // If no MediaService is registered, the tap does nothing.
        if (mediaService == null) return;
        Fragment fragment = mediaService.getAudioRecordFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "AudioRecordFragment").show(fragment).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordOver(AudioRecordOverEvent event) {
        // Voice notes use tag type VV_AUDIO and upload file type 0.
        addNote(VVTagParams.VV_AUDIO, 0, event.getPath(), event.getDuration());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording returns no data and adds no note.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null) {
            // Video notes use file type 1; a missing duration reads as 0.
            addNote(VVTagParams.VV_VIDEO, 1, data.getStringExtra("videopath"), data.getLongExtra("duration", 0));
        }
    }

    /** A note's file joins the upload list; its tag, showing the seconds, points at the file. */
    private void addNote(int tagType, int fileType, String path, long ms) {
        helper.add(fileType, path);
        // The label is whole seconds, cut down rather than rounded: 12500 ms shows as 12".
        VVTagParams params = new VVTagParams(tagType, ms / 1000 + "\"", path);
        // A random id keys both the tag on the board and its entry in notes.
        params.tagid = UUID.randomUUID().toString();
        params.left = VVTag.BASESIZE;
        // Tags stack down the left edge; with two tags already on the page, the new one sits at
        // top = BASESIZE × (1 + 2.5 × 2) = 6 × BASESIZE. The count is taken before the import, so
        // the new tag is not counted.
        params.top = VVTag.BASESIZE * (1 + 2.5f * tags().size());
        notes.put(params.tagid, path);
        Wkb.importVVTags(params);
    }

    private List<VVTagParams> tags() {
        // Only the current page's tags are searched and counted.
        return CanvasUtils.getInstance().pageList().get(Wkb.getPageIndex()).getVVTagParams();
    }

    /** A voice note plays here (a second tap stops it); a video note opens the player. */
    private void playNote(String tagId, boolean playing) {
        VVTagParams params = null;
        for (VVTagParams p : tags()) {
            if (tagId.equals(p.tagid)) params = p;
        }
        if (params == null) return;
        // A video note opens the full-screen player on its target and leaves any voice playback as
        // it was.
        if (params.type == VVTagParams.VV_VIDEO) {
            Bundle bundle = new Bundle();
            bundle.putString("url", params.target);
            bundle.putString("title", getSafeString(R.string.re_video));
            UIRouter.getInstance().openUri(this, "vvtea://media/portraitfullscreenvideo", bundle);
            return;
        }
        // Any voice note is stopped first; when the tapped tag was already playing, the method
        // stops there, so a second tap acts as stop.
        stopNote();
        if (playing) return;
        playingTag = tagId;
        player.setUrl(params.target.contains("://") ? params.target : Uri.fromFile(new File(params.target)).toString());
        player.start();
    }

    private void stopNote() {
        // Can be called when nothing plays; then only the player release runs.
        if (playingTag != null) Wkb.vvTagAnimate(playingTag, false);
        playingTag = null;
        player.release();
    }

    /** Uploads the new notes, then saves the board with their urls and the picture's url. */
    private void submit() {
        final String json;
        try {
            // The board is serialised before uploading, so strokes drawn while files upload are
            // not saved; if serialising fails, nothing is uploaded.
            json = Wkb.project2Json();
        } catch (Exception e) {
            ToastUtils.showShort(R.string.re_correct_failed);
            return;
        }
        if (!helper.hasFileToUpload()) {
            saveCorrection(json);
            return;
        }
        helper.upload(new DefaultUploadProgressListener(this) {
            @Override
            public void onUploadSingleFinish(int index, FileType fileType, String location) {
                super.onUploadSingleFinish(index, fileType, location);
                // Each file's response body arrives as a string and is parsed here; its remote
                // path and file id are stored at the same queue index.
                BaseResponse<UploadedAudio> response = new Gson().fromJson(location,
                        new TypeToken<BaseResponse<UploadedAudio>>() {
                        }.getType());
                helper.updateUrlAndFileIdByIndex(index, response.getData().getPath(), response.getData().getFileid());
            }

            @Override
            public void onUploadFinish() {
                super.onUploadFinish();
                // Saving is posted to the UI thread because it starts a request and finishes the
                // activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveCorrection(json);
                    }
                });
            }
        });
    }

    private void saveCorrection(String json) {
        // Earlier file ids come first, followed by those of newly uploaded notes.
        List<Integer> fileids = new ArrayList<>();
        if (fileidlist != null) fileids.addAll(fileidlist);
        if (helper.getFileIdList() != null) fileids.addAll(helper.getFileIdList());
        Map<String, Object> body = new HashMap<>();
        try {
            // If the path replacement throws, nothing is posted and the screen stays open.
            body.put("auditdata", helper.replaceLocalPathToNetUrl(json, netImgUrl));
        } catch (Exception e) {
            ToastUtils.showShort(R.string.re_correct_failed);
            return;
        }
        body.put("answerid", Integer.parseInt(answerid));
        body.put("fileid", fileids);
        DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            public void onSafeNext(BaseResponse result) {
                // Other screens learn of the finished correction through the event, which carries
                // the answer id, before this screen closes.
                EventBus.getDefault().post(new CorrectOnPicCompleteEvent(Integer.parseInt(answerid)));
                finish();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(RecordApiConstant.CORRECT_ON_PICTURE)
                .addApplicationJsonBody(body)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(subscriber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // another board (the video note's recording) may have been bound meanwhile
        Wkb.bind(wkbId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, e.g. for the video recorder, stops any voice note.
        if (playingTag != null) stopNote();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same editable() check used when registering.
        if (editable()) EventBus.getDefault().unregister(this);
        Wkb.unbind(wkbId());
    }
}
