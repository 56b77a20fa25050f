package com.luojilab.component.basiclib.baseUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bases through small subclasses of their own (the app's subclasses are not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    public static class Host extends BaseSupportActivity {
        @Override
        protected int getLayoutResId() {
            return R.layout.base_act_recyclerview;
        }

        @Override
        protected void initView() {
        }
    }

    /** Records refresh as -1 and load more as its start; the test answers with updateList. */
    public static class ListPage extends BaseRecyclerViewFragment<String> {
        final List<Integer> loads = new ArrayList<>();

        @Override
        protected BaseQuickAdapter getAdapter(List<String> list) {
            return new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, list) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.setText(android.R.id.text1, item);
                }
            };
        }

        @Override
        protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {
            loads.add(-1);
        }

        @Override
        protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start) {
            loads.add(start);
        }
    }

    public static class Page extends BaseSupportFragment {
        int lazyInits;

        static Page titled(String title) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putString("title", title);
            page.setArguments(args);
            return page;
        }

        @Override
        protected int getLayoutResId() {
            return R.layout.bse_common_input;
        }

        @Override
        protected void initView(View view) {
            ((TopBar) view.findViewById(R.id.topBar)).setCenterText(getArguments().getString("title"));
        }

        @Override
        public void onLazyInitView(Bundle savedInstanceState) {
            super.onLazyInitView(savedInstanceState);
            lazyInits++;
        }
    }

    public static class LazyPage extends LazyFragment {
        int loads;

        @Override
        protected int getLayoutResId() {
            return R.layout.bse_common_input;
        }

        @Override
        protected void lazyLoad() {
            loads++;
        }
    }

    public static class Tabs extends BaseTabLayoutActivity {
        final List<Fragment> pages = Arrays.<Fragment>asList(new LazyPage(), new LazyPage());

        @Override
        protected List<Fragment> getFragments() {
            return pages;
        }

        @Override
        protected List<String> getTabNames() {
            return Arrays.asList("One", "Two");
        }

        @Override
        protected void initTopBar(TopBar topBar) {
            topBar.setCenterText("Tabs");
        }
    }

    public static class Input extends BaseInputActivity {
        final List<String> confirmed = new ArrayList<>();

        @Override
        protected void confirm(String inputStr) {
            confirmed.add(inputStr);
        }

        @Override
        protected String getHint() {
            return "Folder name";
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void swipe(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    /** The visible texts under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void listRefreshesReplacesPagesByStartAndStopsWithNoMoreData() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListPage page = new ListPage();
        host.getSupportFragmentManager().beginTransaction().add(R.id_2.msv, page).commitNow();
        idle();
        assertEquals(Arrays.asList(-1), page.loads);
        View list = page.getContentView();
        View srf = list.findViewById(R.id_2.srf);

        page.updateList(Arrays.asList("a", "b"), 3);
        idle();
        assertEquals(Arrays.asList("a", "b"), texts(page.getRv()));
        swipe(srf, 300, 100);
        assertEquals(Arrays.asList(-1, 2), page.loads);
        page.updateList(Arrays.asList("c"), 3);
        idle();
        assertEquals(Arrays.asList("a", "b", "c", "No more data"), texts(srf));
        swipe(srf, 300, 100);
        assertEquals(2, page.loads.size());

        swipe(srf, 100, 300);
        assertEquals(Arrays.asList(-1, 2, -1), page.loads);
        page.updateList(Arrays.asList("x"), 3);
        idle();
        assertEquals(Arrays.asList("x"), texts(srf));
        swipe(srf, 300, 100);
        assertEquals(1, (int) page.loads.get(3));
        page.updateList(Arrays.asList("y"), 3);
        idle();
        assertEquals(Arrays.asList("x", "y"), texts(page.getRv()));
        page.remove("x");
        swipe(srf, 300, 100);
        assertEquals(1, (int) page.loads.get(4));
        page.updateList(new ArrayList<String>(), 3);

        page.autoRefresh();
        idle();
        page.updateList(new ArrayList<String>(), 0);
        idle();
        assertEquals(View.GONE, srf.getVisibility());
        assertEquals(Arrays.asList("No data"), texts(list));
    }

    @Test
    public void stackedFragmentPopsOnBackAndTheRootFinishes() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Page root = Page.titled("Root");
        host.loadRootFragment(R.id_2.msv, root);
        idle();
        assertEquals(1, root.lazyInits);
        Page second = Page.titled("Second");
        root.start(second);
        idle();
        assertTrue(root.isHidden());
        assertSame(second, host.findFragment(Page.class));
        assertTrue(second.isSupportVisible());
        assertFalse(root.isSupportVisible());

        host.onBackPressed();
        idle();
        assertFalse(second.isAdded());
        assertSame(root, host.findFragment(Page.class));
        assertTrue(root.isSupportVisible());
        assertEquals(1, root.lazyInits);
        assertTrue(texts(host.getWindow().getDecorView()).contains("Root"));
        assertFalse(host.isFinishing());

        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void lazyPagesLoadOnceWhenFirstShownAndTheBackIconFinishes() {
        Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
        idle();
        LazyPage one = (LazyPage) tabs.pages.get(0);
        LazyPage two = (LazyPage) tabs.pages.get(1);
        assertEquals(1, one.loads);
        assertEquals(0, two.loads);
        withText(tabs.getTabLayout(), "Two").performClick();
        idle();
        ViewPager vp = tabs.getViewPager();
        assertEquals(1, vp.getCurrentItem());
        assertEquals(1, two.loads);
        vp.setCurrentItem(0);
        vp.setCurrentItem(1);
        idle();
        assertEquals(1, one.loads);
        assertEquals(1, two.loads);
        assertTrue(one.isInit);

        TopBar topBar = tabs.findViewById(R.id_2.topBar);
        assertTrue(texts(topBar).contains("Tabs"));
        ((ViewGroup) topBar).getChildAt(0).performClick();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void inputConfirmsTrimmedTextAndRefusesBlank() {
        Bundle extras = new Bundle();
        extras.putString("title", "Rename");
        extras.putString("text", "old");
        Input input = Robolectric.buildActivity(Input.class,
                new android.content.Intent().putExtras(extras)).setup().get();
        TopBar topBar = input.findViewById(R.id.topBar);
        EditText et = input.findViewById(R.id.et);
        assertTrue(texts(topBar).contains("Rename"));
        assertEquals("old", et.getText().toString());
        assertEquals(3, et.getSelectionStart());
        assertEquals("Folder name", et.getHint().toString());

        et.setText("   ");
        withText(topBar, "OK").performClick();
        idle();
        assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());
        et.setText(" Maths ");
        withText(topBar, "OK").performClick();
        assertEquals(Arrays.asList("Maths"), input.confirmed);
    }

    @Test
    public void warnDialogRunsTheActionOnlyOnOk() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final List<DialogAction> clicks = new ArrayList<>();
        MaterialDialog.SingleButtonCallback record = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                clicks.add(which);
            }
        };
        MaterialDialog warn = MaterialDialogUtils.warn(host, "Delete", "Delete this audio?", record);
        assertTrue(warn.isShowing());
        assertEquals("Delete", warn.getTitleView().getText().toString());
        assertEquals("Delete this audio?", warn.getContentView().getText().toString());
        warn.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(clicks.isEmpty());
        assertFalse(warn.isShowing());

        MaterialDialog noTitle = MaterialDialogUtils.warnNoTitle(host, "Play on mobile data?", record);
        noTitle.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(DialogAction.POSITIVE), clicks);
    }
}
