/*
 * Robolectric tests of the question-and-answer screens against a stub server. They cover the
 * unanswered and classic lists on the home screen, the answered history, the detail screen and its
 * classic toggle, and answering through either the full-screen editor or the bottom sheet. setUp
 * reloads the questions and answers tables from a seed file and signs in teacher 1001. Screens are
 * built through Screens and closed with Screens.closeAll after each test. Views are found by their
 * visible text, and checks poll with TestServer.await because list loads and uploads finish on
 * other threads.
 */
package net.sytavex.qa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.sytavex.Screens.texts;
import static net.sytavex.Screens.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bilibili.basicbean.account.User;
import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.sytavex.Screens;
import net.sytavex.TestServer;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.qa.activity.QAHistoryActivity;
import net.sytavex.qa.activity.QaDetailActivity;
import net.sytavex.qa.activity.WriteAnswerActivity;
import net.sytavex.qa.bean.QATeaListItem;
import net.sytavex.qa.fragment.WiriteAnswerFragment;
import net.sytavex.record.RecordScreenTest;
import net.sytavex.record.activity.RecordScreenActivity;
import net.sytavex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class QATest {
    private StubServer server;
    private HomePageActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Q&A state back to the seed, signed in as teacher 1001.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8).replace("{host}", server.baseUrl())
                .replace("{month}", new SimpleDateFormat("yyyy-MM").format(new Date()))).getAsJsonObject();
        // JsonObject.add replaces a member of the same name, so every test starts from the seed
        // rows.
        server.db.add("questions", seed.get("questions"));
        server.db.add("answers", seed.get("answers"));
        server.tokens.put("qa-token", "1001");
        User user = new User();
        user.setUserid("1001");
        user.setToken("qa-token");
        UserDaoHelper.insert(user);
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private View launch() throws Exception {
        // Stores the home activity for next, which reads the activity that home started.
        home = Screens.build(HomePageActivity.class, null).setup().get();
        return home.getWindow().getDecorView();
    }

    private void show(View root, String text) throws Exception {
        // Polls until a view with this text is visible; gone waits for the opposite.
        TestServer.await(() -> withText(root, text) != null);
    }

    private void gone(View root, String text) throws Exception {
        TestServer.await(() -> withText(root, text) == null);
    }

    private JsonObject question(int id) {
        // Reads the live server row, so state changes made by the screens are visible to
        // assertions.
        return server.find("questions", "questionid", id);
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is the expected class, then builds it from that
        // same intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Screens.build(type, intent).setup().get();
    }

    private String file(String name, boolean png) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // PNG files are real 4x3 images, whose width later shows up in the upload. Other files are
        // 64 zero bytes.
        if (png) ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", f);
        else Files.write(f.toPath(), new byte[64]);
        return f.getPath();
    }

    @Test
    public void unansweredQuestionsShowOnTheQaTabAndTheFooterOpensTheHistory() throws Exception {
        View root = launch();
        show(root, "Why is 1/2 bigger than 1/3?");
        List<String> t = texts(root);
        String month = new SimpleDateFormat("MM").format(new Date());
        assertTrue(t.toString(), t.containsAll(asList("Unanswered", "Classic", "Li Lei", "M", month + "/05 19:00",
                "When do we say 'an' instead of 'a'?", "Han Meimei", "E", "New", "Answered questions")));
        // Answered questions do not appear on the unanswered list.
        assertFalse(t.contains("How many minutes are in an hour?"));
        withText(root, "Answered questions").performClick();
        View history = next(home, QAHistoryActivity.class).getWindow().getDecorView();
        show(history, "How many minutes are in an hour?");
        assertFalse(texts(history).contains("Why is 1/2 bigger than 1/3?"));
    }

    @Test
    public void withNothingToAnswerAndNoHistoryTheEmptyViewShows() throws Exception {
        // State "1" marks a question as answered, as the answer tests show, so nothing is left to
        // answer. An empty answers table removes the history footer.
        for (JsonObject q : server.table("questions")) q.addProperty("state", "1");
        server.db.add("answers", new JsonArray());
        View root = launch();
        show(root, "No questions to answer");
        assertNull(withText(root, "Answered questions"));
    }

    @Test
    public void aClassicRowsSwipeButtonCancelsClassicAndTheNextPageSkipsNothing() throws Exception {
        // 802 and eleven older classics: a page of ten, then two.
        for (int i = 1; i <= 11; i++) {
            // Copies 901 to 911 get update times from 2000-01-29 down to 2000-01-19, so "Classic
            // 1" is the newest copy. The first page then holds 802 and Classic 1 to 9.
            JsonObject q = question(802).deepCopy();
            q.addProperty("questionid", 900 + i);
            q.addProperty("description", "Classic " + i);
            q.addProperty("updatetime", "2000-01-" + (30 - i) + " 12:00:00");
            server.insert("questions", q);
        }
        View root = launch();
        withText(root, "Classic").performClick();
        show(root, "How many minutes are in an hour?");
        View rv = withText(root, "Classic 1");
        while (!(rv instanceof RecyclerView)) rv = (View) rv.getParent();
        List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) rv).getAdapter()).getData();
        assertEquals(10, rows.size());
        withText(root, "Cancel classic").performClick();
        gone(root, "How many minutes are in an hour?");
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertFalse(question(802).get("classic").getAsBoolean());

        // Scrolled to its end, the list loads the page after the nine rows left, and then there is no more.
        rv.scrollBy(0, 100000);
        View srf = (View) rv.getParent();
        TestServer.await(() -> rows.size() == 11 && texts(srf).contains("No more data"));
        // After 802 is removed, nine rows remain. If the next request skipped ten rows by page
        // number, Classic 10 would be lost. Index 9 holding Classic 10, with 11 rows in total,
        // shows that nothing was skipped.
        assertEquals("Classic 10", ((QATeaListItem) rows.get(9)).getDescription());
    }

    @Test
    public void theDetailShowsQuestionAndAnswersAndTogglesClassic() throws Exception {
        View root = launch();
        withText(root, "Classic").performClick();
        show(root, "How many minutes are in an hour?");
        ((View) withText(root, "How many minutes are in an hour?").getParent()).performClick();
        QaDetailActivity detail = next(home, QaDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        show(d, "Sixty minutes.");
        assertTrue(texts(d).containsAll(asList("Zhang Wei", "Math", "How many minutes are in an hour?", "Answers (1)",
                "Teacher Wang", "Cancel classic")));
        withText(d, "Cancel classic").performClick();
        // The button flips to "Mark classic", and the server row agrees.
        show(d, "Mark classic");
        assertFalse(question(802).get("classic").getAsBoolean());
        // AddClassicEvent reloads the classic list, now empty.
        gone(root, "How many minutes are in an hour?");

        // The unanswered question shows its image and its audio's length.
        Intent intent = QaDetailActivity.getLaunchIntent(home, 801);
        View q = Screens.build(QaDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        // The audio length is shown in seconds followed by a double quote.
        show(q, "7\"");
        assertTrue(texts(q).containsAll(asList("Why is 1/2 bigger than 1/3?", "Answers (0)", "Mark classic")));
    }

    @Test
    @Config(shadows = RecordScreenTest.ScreenFrames.class)
    public void aFullScreenAnswerUploadsTextImageAudioAndVideo() throws Exception {
        View root = launch();
        show(root, "Why is 1/2 bigger than 1/3?");
        ((View) withText(root, "Why is 1/2 bigger than 1/3?").getParent()).performClick();
        QaDetailActivity detail = next(home, QaDetailActivity.class);
        show(detail.getWindow().getDecorView(), "Answers (0)");
        // The editor is started for a result so that the detail screen can reload once the answer
        // is sent.
        withText(detail.getWindow().getDecorView(), "Full screen").performClick();
        Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
        WriteAnswerActivity write = Screens.build(WriteAnswerActivity.class, asked).setup().get();
        View w = write.getWindow().getDecorView();

        withText(w, "Submit").performClick();
        // Submitting with no text is refused with a toast.
        assertEquals("Please write an answer", ShadowToast.getTextOfLatestToast());

        withText(w, "+ Add").performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(asList("Image", "Audio", "Video", "Cancel"), texts(pop));
        withText(pop, "Video").performClick();
        // Choosing Video closes the popup and starts the recording screen for a result, which is
        // read back below.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // What the picker, the recorder and the recording screen hand back.
        for (int i = 0; i < 2; i++) {
            // Two crop results, each carrying a 4x3 PNG, are added as images.
            write.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("cutImageUri", Uri.fromFile(new File(file("a" + i + ".png", true)))));
        }
        // A 4200 ms recording is later uploaded as an audio length of 4 seconds, because the
        // milliseconds are truncated to whole seconds.
        EventBus.getDefault().post(new AudioRecordOverEvent(file("v.aac", false), 4200));
        Intent recordScreen = shadowOf(write).getNextStartedActivityForResult().intent;
        RecordScreenActivity recorder = RecordScreenTest.open(recordScreen);
        RecordScreenTest.startRecording(recorder);
        Thread.sleep(1100);
        recorder.findViewById(R.id.tv_save).performClick();
        Intent recording = shadowOf(recorder).getResultIntent();
        shadowOf(write).receiveResult(recordScreen, shadowOf(recorder).getResultCode(), recording);
        // Duration in milliseconds is truncated to whole seconds, the unit shown in the list and
        // sent to the server.
        long seconds = recording.getLongExtra("duration", 0) / 1000;
        assertTrue(seconds > 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = write.findViewById(R.id.rv_file);
        assertEquals(5, rv.getAdapter().getItemCount());
        // Deleting the item at position 1 lowers the count by one, which leaves the video length
        // shown at position 2.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(seconds + "\"", texts(rv.findViewHolderForAdapterPosition(2).itemView).get(0));

        ((EditText) write.findViewById(R.id.et_write_answer)).setText("Halves are bigger pieces.");
        withText(w, "Submit").performClick();
        // The upload runs off the main thread, so the test waits for the editor to finish.
        TestServer.await(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertEquals("Answered", ShadowToast.getTextOfLatestToast());
        List<JsonObject> answers = server.table("answers");
        JsonObject desc = answers.get(answers.size() - 1).getAsJsonObject("description");
        assertEquals("Halves are bigger pieces.", desc.get("text").getAsString());
        assertEquals(4, desc.getAsJsonArray("images").get(0).getAsJsonObject().get("width").getAsInt());
        assertEquals(4, desc.getAsJsonArray("audios").get(0).getAsJsonObject().get("length").getAsInt());
        assertEquals(seconds, desc.getAsJsonArray("videos").get(0).getAsJsonObject().get("length").getAsInt());
        // Answering also moves question 801 to state "1".
        assertEquals("1", question(801).get("state").getAsString());

        // The detail screen gets the editor's OK result by hand and reloads to show the new
        // answer.
        shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, null);
        show(detail.getWindow().getDecorView(), "Halves are bigger pieces.");
        // A pull on the unanswered list: the question has left it.
        ((SmartRefreshLayout) withText(root, "Han Meimei").getRootView()
                .findViewById(R.id_2.srf)).autoRefresh();
        gone(root, "Why is 1/2 bigger than 1/3?");
    }

    @Test
    public void theBottomSheetAnswersAndTheDetailShowsTheAnswer() throws Exception {
        QaDetailActivity detail = Screens.build(QaDetailActivity.class,
                QaDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 803)).setup().get();
        show(detail.getWindow().getDecorView(), "Answers (0)");
        withText(detail.getWindow().getDecorView(), "Answer").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WiriteAnswerFragment sheet = (WiriteAnswerFragment) detail.getSupportFragmentManager().findFragmentByTag("answer");
        ((EditText) sheet.getView().findViewById(R.id.et_write_answer)).setText("Before a vowel sound.");
        sheet.getView().findViewById(R.id.tv_submit).performClick();
        show(detail.getWindow().getDecorView(), "Before a vowel sound.");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Answers (1)"));
        // After a submit from the bottom sheet, the sheet tagged "answer" is dismissed and the
        // answer count rises to 1.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("answer"));
        assertEquals("1", question(803).get("state").getAsString());
    }
}
