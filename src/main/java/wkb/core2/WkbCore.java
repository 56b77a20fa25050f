/*
 * Holds the whiteboard engine's application context and one Config per instance id, and bind
 * chooses which Config getConfig returns. init must run before getResources or applyDimension,
 * because both read the stored context. init also points the workspace paths into the app's files
 * directory, writes the sizes into the current Config, and builds the board container, with its
 * colour picker and MP3 player, inside the given layout. resize updates the base sizes and
 * reapplies the current aspect ratio.
 */
package wkb.core2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.calritix.mp3player.UIMP3Player;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.Config;
import wkb.core2.view.CanvasBaseContainer;
import wkb.core2.view.ColorPicker;

/**
 * The engine's context and settings: one Config per bound instance id.
 */
public enum WkbCore {
    INSTANCE;

    private Context context;
    /**
     * Until bind is called, getConfig works on the Config stored under this initial id.
     */
    private String instanceId = "";
    private final Map<String, Config> configs = new ConcurrentHashMap<>();

    public void bind(String id) {
        instanceId = id;
    }

    public void unbind(String id) {
        // instanceId is left unchanged, so if the removed id is still bound, the next getConfig
        // creates a new default Config for it.
        configs.remove(id);
    }

    public String currentInstanceId() {
        return instanceId;
    }

    public Config getConfig() {
        // A Config is created on the first request for the bound id and reused after that.
        Config config = configs.get(instanceId);
        if (config == null) {
            config = new Config();
            configs.put(instanceId, config);
        }
        return config;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public float applyDimension(float dp) {
        // Converts dp to pixels with the display density: 2 dp on a density-3 screen gives 6 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The sizes go into the config first: the board reads them while it builds itself.
     * baseContainer must be a FrameLayout.
     */
    public void init(Context ctx, ViewGroup baseContainer, int screenWidth, int screenHeight, int canvasWidth,
                     int canvasHeight, int baseWidth, int baseHeight, Handler handler) {
        context = ctx.getApplicationContext();
        // getExternalFilesDir can return null when external storage is not available, and the
        // internal files directory is used instead.
        File dir = context.getExternalFilesDir(null);
        WkbConfig.DEFAULT_SAVE_WORKSPACE = new File(dir == null ? context.getFilesDir() : dir, "wkb") + "/";
        WkbConfig.DEFAULT_SAVE_WORKSPACE_IMAGES = WkbConfig.DEFAULT_SAVE_WORKSPACE + "images/";
        // mkdirs creates the images folder and the workspace folder above it.
        new File(WkbConfig.DEFAULT_SAVE_WORKSPACE_IMAGES).mkdirs();

        Config config = getConfig();
        config.setScreenWidth(screenWidth);
        config.setScreenHeight(screenHeight);
        config.setCanvasContainerWidth(canvasWidth);
        config.setCanvasContainerHeight(canvasHeight);
        // The canvas starts at the same size as its container.
        config.setCanvasWidth(canvasWidth);
        config.setCanvasHeight(canvasHeight);
        config.setBaseContainerWidth(baseWidth);
        config.setBaseContainerHeight(baseHeight);

        // The board's reset already closes the MP3 player, so it is handed over first.
        ColorPicker colorPicker = new ColorPicker(ctx);
        colorPicker.setVisibility(View.GONE);
        CanvasUtils.getInstance().addColorPicker(colorPicker);
        UIMP3Player mp3Player = new UIMP3Player(ctx);
        CanvasUtils.getInstance().addMP3Player(mp3Player);

        CanvasBaseContainer container = new CanvasBaseContainer(baseContainer, handler);
        container.addView(colorPicker);
        container.addView(mp3Player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // keeps the size and margins the aspect ratio gave it while it was built
        baseContainer.addView(container);
    }

    public void resize(int canvasWidth, int canvasHeight) {
        Config config = getConfig();
        // Both new sizes go into the base container fields, not the canvas ones.
        config.setBaseContainerWidth(canvasWidth);
        config.setBaseContainerHeight(canvasHeight);
        CanvasUtils.getInstance().setCanvasAspectratio(config.getCurrentCanvasAspectRatio(), false);
    }
}
