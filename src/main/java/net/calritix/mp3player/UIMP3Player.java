/*
 * Runs a small music player view. show fills the list and loads the first track, a list tap or the
 * play button starts playback, and hide releases everything. Each load replaces the single
 * MediaPlayer and prepares it asynchronously; a play asked for before preparation ends is
 * remembered in playOnPrepared and carried out in the prepared callback. Once the player is
 * prepared, its decoded PCM is written into outputStreamGroup, from which callers read per-channel
 * buffers switched by setFlag.
 */
package net.calritix.mp3player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calritix.alertdialog.R;
import net.calritix.common.OutputStreamGroup;
import net.dalriria.android.mediaplayer.AudioDelegate;
import net.dalriria.android.mediaplayer.MediaPlayer;
import net.wkb.utils.treasure.CircularByteBuffer;

/**
 * The board's floating MP3 player: a bar (play/pause, the track, list and close buttons) over the
 * list of tracks (its window). It must sit in a FrameLayout, placed by moveTo. Its decoded sound
 * goes to the screen recorder through getOutputByteBuffer/setFlag.
 */
public class UIMP3Player extends LinearLayout {
    private MP3PlayerParams params;
    private final OutputStreamGroup outputStreamGroup = new OutputStreamGroup();
    private final List<MP3Info> tracks = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private MP3Info current;
    private MediaPlayer player;
    /**
     * prepared and playOnPrepared describe the current player only; release resets both, so each
     * new load starts unprepared with no play pending.
     */
    private boolean prepared;
    private boolean playOnPrepared;
    private ImageView mPlay;
    private TextView mTitle;
    private ListView mList;

    public UIMP3Player(Context context) {
        this(context, null);
    }

    public UIMP3Player(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_mp3player_, this, true);
        mPlay = (ImageView) findViewById(R.id.mp3_play_btn);
        mTitle = (TextView) findViewById(R.id.mp3_title);
        mList = (ListView) findViewById(R.id.mp3_list);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new player is not prepared yet, so play only sets playOnPrepared, and the
                // prepared callback then starts it.
                load(tracks.get(position));
                play();
            }
        });
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null player counts as not playing, so play is called and returns without
                // effect.
                if (player != null && player.isPlaying())
                    pause();
                else
                    play();
            }
        });
        findViewById(R.id.mp3_list_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.setVisibility(mList.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        findViewById(R.id.mp3_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // The view starts hidden; only show makes it visible.
        setVisibility(GONE);
    }

    public void setParams(MP3PlayerParams params) {
        this.params = params;
    }

    /**
     * A quarter of the wrapper's width.
     */
    public float getUIWidth() {
        // Example: a wrapperWidth of 1920 gives 480. setParams must have been called first,
        // because params is read here directly.
        return params.wrapperWidth / 4f;
    }

    /**
     * Shows the player with its list open, the first track loaded.
     */
    public void show(List<MP3Info> list) {
        // The tracks and the adapter rows are rebuilt from scratch, so a second show replaces the
        // list rather than appending to it.
        tracks.clear();
        tracks.addAll(list);
        adapter.clear();
        // Rows are added in the same order as tracks, so a clicked row's position indexes the
        // matching track.
        for (MP3Info info : list)
            adapter.add(info.getTitle() + " - " + info.getAuthor());
        mList.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        if (!tracks.isEmpty())
            load(tracks.get(0));
    }

    /**
     * Places the player's top-left corner at (x, y) of its parent.
     */
    public void moveTo(float x, float y) {
        // The width comes from getUIWidth and the height wraps the content; x and y are truncated
        // to whole pixels and used as margins, which place the view only inside a FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) getUIWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) x;
        lp.topMargin = (int) y;
        setLayoutParams(lp);
    }

    /**
     * Folds the list away, leaving the bar.
     */
    public void closeWindow() {
        mList.setVisibility(GONE);
    }

    public void play() {
        if (player == null)
            return;
        // The icon switches to pause at once, even while preparation is still pending.
        mPlay.setImageResource(R.drawable.media_pause);
        if (prepared)
            player.start();
        else
            playOnPrepared = true;
    }

    private void pause() {
        mPlay.setImageResource(R.drawable.media_play);
        // Clearing playOnPrepared stops a pending play from starting when preparation ends.
        playOnPrepared = false;
        // The platform pause is valid only on a prepared, running player, hence both checks.
        if (prepared && player.isPlaying())
            player.pause();
    }

    /**
     * Stops the sound and leaves no track.
     */
    public void hide() {
        // release also drops any pending play; the tracks and adapter rows are kept until the next
        // show.
        release();
        current = null;
        setVisibility(GONE);
    }

    /**
     * The track loaded now, or null.
     */
    public MP3Info getCurrentTrack() {
        return current;
    }

    /**
     * Delegates to outputStreamGroup; data reaches it only after a loaded track's player is
     * prepared and its audio is decoding.
     */
    public CircularByteBuffer getOutputByteBuffer(int channel) {
        return outputStreamGroup.getOutputByteBuffer(channel);
    }

    public void setFlag(int channel, boolean on) {
        outputStreamGroup.setFlag(channel, on);
    }

    private void load(MP3Info info) {
        // The previous player is released first, so only one MediaPlayer exists at a time and its
        // flags never carry over to the new one.
        release();
        current = info;
        mTitle.setText(info.getTitle());
        mPlay.setImageResource(R.drawable.media_play);
        // mp is captured in a final local so that each callback addresses this exact player, not
        // the field that a later load replaces.
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer p) {
                prepared = true;
                // The delegate is set only after preparation. MediaPlayer.setAudioDelegate starts
                // its decode thread only when a path is known, and setDataSource below has stored
                // the path by this time.
                mp.setAudioDelegate(new AudioDelegate() {
                    @Override
                    public void onPlayerWriteData(byte[] audioData, int offsetInBytes, int sizeInBytes) {
                        outputStreamGroup.writeData(audioData, offsetInBytes, sizeInBytes);
                    }
                });
                // Carries out a play asked for during preparation; play now sees prepared as true
                // and calls start.
                if (playOnPrepared)
                    play();
            }
        });
        mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer p) {
                // Only the icon resets on completion. The player stays prepared, so a later play
                // calls start and plays the track again.
                mPlay.setImageResource(R.drawable.media_play);
            }
        });
        try {
            mp.setDataSource(info.getPath());
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void release() {
        if (player != null)
            player.release();
        // Nulling the field after release stops play, pause and the play button from reaching a
        // released player.
        player = null;
        prepared = false;
        playOnPrepared = false;
    }
}
