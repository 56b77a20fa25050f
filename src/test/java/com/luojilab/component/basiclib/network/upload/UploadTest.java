/*
 * Robolectric tests of the single, multi and mix uploader builders against a stub server started
 * before each test. setUp stores a user whose token the server maps to id 1001 and builds a
 * HomePageActivity for the progress listener. run() starts an upload and polls until the Recorder
 * sees a finish or an error. The tests decode each recorded body as BaseResponse JSON and check
 * how many rows the server's uploads table gained. Test files are made on the fly, either as small
 * black PNGs of a chosen width or as raw zero bytes.
 */
package com.luojilab.component.basiclib.network.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bilibili.basicbean.account.User;
import com.bilibili.basicbean.upload.UploadedAudio;
import com.bilibili.basicbean.upload.UploadedImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.basiclib.network.upload.builder.MixUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.builder.MultiUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.builder.SingleUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;

import net.sytavex.TestServer;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private StubServer server;
    private HomePageActivity activity;

    /** Records what an upload reports, through the app's progress dialog listener. */
    class Recorder extends DefaultUploadProgressListener {
        /**
         * A concurrent map and volatile fields are used because upload callbacks may arrive on a
         * thread other than the one polling them in run().
         */
        final Map<Integer, String> bodies = new ConcurrentHashMap<>();
        volatile float percent;
        volatile boolean finished;
        volatile WrapperException error;

        Recorder() {
            super(activity);
        }

        @Override
        public void onUploadProgress(int index, int totalCount, long writeSize, long contentSize, float percent, long speed) {
            super.onUploadProgress(index, totalCount, writeSize, contentSize, percent, speed);
            this.percent = percent;
        }

        @Override
        public void onUploadSingleFinish(int index, FileType fileType, String location) {
            super.onUploadSingleFinish(index, fileType, location);
            // location holds the server's JSON reply for that file, keyed by index so each file of
            // a batch can be checked alone.
            bodies.put(index, location);
        }

        @Override
        public void onUploadFinish() {
            super.onUploadFinish();
            finished = true;
        }

        @Override
        public void onUploadError(WrapperException e) {
            // The error is set before super runs, so the wait in run() can end as soon as it
            // arrives.
            error = e;
            super.onUploadError(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The server maps this token to user 1001, matching the stored user. The audio path check
        // later expects that id.
        server.tokens.put("upload-token", "1001");
        User user = new User();
        user.setUserid("1001");
        user.setToken("upload-token");
        UserDaoHelper.insert(user);
        activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    private String file(String name, int width) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A positive width writes a black PNG of width x 2. Zero or a negative width writes -width
        // zero bytes, so -100 gives a 100-byte file and 0 an empty one.
        if (width > 0) ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", f);
        else Files.write(f.toPath(), new byte[-width]);
        return f.getPath();
    }

    private Recorder run(IUpload upload, Recorder r) throws Exception {
        upload.upload();
        // This wait ends on either outcome, and each test asserts which one it was.
        TestServer.await(() -> r.finished || r.error != null);
        return r;
    }

    private static <T> T data(String body, TypeToken<BaseResponse<T>> type) {
        BaseResponse<T> response = new Gson().fromJson(body, type.getType());
        // Every decoded body must carry code 200 before its data is used.
        assertEquals(200, response.getCode());
        return response.getData();
    }

    @Test
    public void singleMultiAndMixUploadsReachTheServer() throws Exception {
        String image = server.baseUrl() + "/app/homework/imagesignature";
        int stored = server.table("uploads").size();
        Recorder single = new Recorder();
        // The file is a PNG sent as FileType.JPG, and the server is still expected to report its
        // 3x2 size and a path ending in .jpg.
        run(new SingleUploaderBuilder().setFilePath(file("a.png", 3)).setFileType(FileType.JPG)
                .setSignatureUrl(image).setOnUploadListener(single).build(), single);
        assertTrue(single.finished);
        // Progress must end at exactly 1.
        assertEquals(1f, single.percent, 0);
        UploadedImage uploaded = data(single.bodies.get(0), new TypeToken<BaseResponse<UploadedImage>>() {});
        assertEquals(3, uploaded.getWidth());
        assertEquals(2, uploaded.getHeight());
        assertTrue(uploaded.getPath().endsWith(".jpg"));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(uploaded.getPath()).build()).execute().body().bytes();
        // file("a.png", 3) rewrites the same image, whose bytes must equal what the server serves
        // at the returned path.
        assertArrayEquals(Files.readAllBytes(new File(file("a.png", 3)).toPath()), served);
        assertEquals(uploaded.getFileid(), server.find("uploads", "path", uploaded.getPath()).get("fileid").getAsString());

        Recorder multi = new Recorder();
        run(new MultiUploaderBuilder().setFilePathArr(new String[]{file("b.png", 4), file("c.png", 5)})
                .setAllFileType(FileType.JPG).setSignatureUrl(image).setOnUploadListener(multi).build(), multi);
        assertTrue(multi.finished);
        // Index 1 is the second file, c.png, of width 5.
        assertEquals(5, data(multi.bodies.get(1), new TypeToken<BaseResponse<UploadedImage>>() {}).getWidth());

        Recorder mix = new Recorder();
        run(new MixUploaderBuilder().setFilePathArr(new String[]{file("d.png", 6), file("e.aac", -100)})
                .setFileTypeArr(new FileType[]{FileType.JPG, FileType.AUDIO})
                .setSignatureUrlArr(new String[]{server.baseUrl() + "/app/qa/imagesignature", server.baseUrl() + "/app/qa/audiosignature"})
                .setOnUploadListener(mix).build(), mix);
        assertTrue(mix.finished);
        assertEquals(6, data(mix.bodies.get(0), new TypeToken<BaseResponse<UploadedImage>>() {}).getWidth());
        UploadedAudio audio = data(mix.bodies.get(1), new TypeToken<BaseResponse<UploadedAudio>>() {});
        assertTrue(audio.getPath().matches(".*/files/audio/1001/.*\\.aac"));
        // Five new rows are expected: one from the single upload, two from multi and two from mix.
        assertEquals(stored + 5, server.table("uploads").size());
    }

    @Test
    public void aCancelledBatchResumedFromTheStartUploadsEveryFile() throws Exception {
        String image = server.baseUrl() + "/app/homework/imagesignature";
        String[] files = {file("f.png", 7), file("g.png", 8)};
        // The same cancel-then-resume sequence runs first for a multi batch, then for a mix batch.
        for (boolean mix : new boolean[]{false, true}) {
            int stored = server.table("uploads").size();
            Recorder r = new Recorder();
            IUpload batch = mix
                    ? new MixUploaderBuilder().setFilePathArr(files).setFileTypeArr(new FileType[]{FileType.JPG, FileType.JPG})
                            .setSignatureUrlArr(new String[]{image, image}).setOnUploadListener(r).build()
                    : new MultiUploaderBuilder().setFilePathArr(files).setAllFileType(FileType.JPG)
                            .setSignatureUrl(image).setOnUploadListener(r).build();
            batch.upload();
            batch.cancelUpload();
            // Resuming from the start must end with both files stored, and the row count allows
            // exactly two new rows for the two files.
            batch.resumeUpload(true);
            TestServer.await(() -> r.finished || r.error != null);
            assertTrue(r.finished);
            assertEquals(8, data(r.bodies.get(1), new TypeToken<BaseResponse<UploadedImage>>() {}).getWidth());
            assertEquals(stored + 2, server.table("uploads").size());
        }
    }

    @Test
    public void aRefusedUploadEndsInOnUploadError() throws Exception {
        int stored = server.table("uploads").size();
        Recorder r = new Recorder();
        // An empty file must be refused. The test checks the error message, the toast with the
        // same text and an unchanged uploads table.
        run(new SingleUploaderBuilder().setFilePath(file("empty.png", 0)).setFileType(FileType.JPG)
                .setSignatureUrl(server.baseUrl() + "/app/homework/imagesignature").setOnUploadListener(r).build(), r);
        assertEquals("上传异常", r.error.getMessage());
        // The toast is awaited rather than read once, since it may appear after the error is
        // recorded.
        TestServer.await(() -> "上传异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(stored, server.table("uploads").size());
    }
}
