/*
 * Shows the profile page. Once lazily loaded, it looks up its views, fills in the logged-in user's
 * avatar and name or a not-logged-in placeholder, and wires the taps on the name, settings,
 * statistics and timetable. It listens on the default EventBus from onCreate to onDestroy and
 * redraws the user section on logout. It also redraws after a successful re-login.
 */
package net.sytavex.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.allen.library.SuperTextView;
import com.bilibili.basicbean.account.User;
import com.bilibili.basicbean.event.LogoutEvent;
import com.luojilab.component.basiclib.baseUI.LazyFragment;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.componentlib.router.ui.UIRouter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.mine.R;
import net.sytavex.mine.activity.CalenderActivity;
import net.sytavex.mine.activity.QaCountActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends LazyFragment {
    private ImageView ivSetting;
    private CircleImageView ivPortrait;
    private SuperTextView stvTimetable;
    private SuperTextView stvStatistics;
    private AppCompatTextView username;

    private void setListeners() {
        // Tapping the name only does something when no one is logged in.
        username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail();

            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIRouter.getInstance().openUri(getActivity(), "personalcenter/settings", null);
            }
        });
        stvStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(QaCountActivity.class);
            }
        });
        stvTimetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(CalenderActivity.class);
            }
        });
    }

    private void toUserDetail() {
        // When a user is logged in this does nothing; otherwise it opens the account route with
        // request code 101.
        if (!UserDaoHelper.isLogin()) {
            UIRouter.getInstance().openUri(getActivity(), "vvtea://account/tokenexpire",
                    null, Integer.valueOf(101));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_fragment_mine;
    }

    @Override
    protected void lazyLoad() {
        // Order matters: the views must be found before showDetail and setListeners use them, or
        // setting the listeners would throw NullPointerException.
        findView(getContentView());
        showDetail();
        setListeners();

    }

    private void showDetail() {
        // The view null checks cover a logout event that arrives before lazyLoad has found the
        // views, since the fragment registers for events in onCreate.
        if (UserDaoHelper.isLogin() && null != ivPortrait && null != username) {
            User user = UserDaoHelper.queryCurLoginUser();
            // A login flag with no stored user falls back to the placeholder.
            if (null != user) {
                ImageLoadUtils.display(ivPortrait, user.getUseravatar(), R.mipmap.def_user_icon);
                username.setText(user.getUsername());
                ivPortrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty avatar URL opens nothing. Otherwise the gallery gets a
                        // one-image list that starts at index 0.
                        if (TextUtils.isEmpty(user.getUseravatar())) return;
                        List<String> list = new ArrayList<>();
                        list.add(user.getUseravatar());
                        Bundle bundle = new Bundle();
                        // The cast holds because list was created as an ArrayList.
                        bundle.putStringArrayList("images", (ArrayList<String>) list);
                        bundle.putInt("index", 0);
                        UIRouter.getInstance().openUri(getActivity(), "vvtea://media/imagegallery", bundle);
                    }
                });
            } else {
                showDefault();
            }
        } else {
            showDefault();
        }

    }

    private void showDefault() {
        if (null != username && null != ivPortrait) {
            username.setText(getSafeString(R.string.not_login));
            ivPortrait.setImageResource(R.mipmap.def_user_icon);
        }
    }

    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        showDetail();
    }

    private void findView(View rootView) {
        ivSetting = (ImageView) rootView.findViewById(R.id.iv_setting);
        ivPortrait = (CircleImageView) rootView.findViewById(R.id.iv_portrait);
        stvTimetable = (SuperTextView) rootView.findViewById(R.id.stv_timetable);
        stvStatistics = (SuperTextView) rootView.findViewById(R.id.stv_statistics);
        username = (AppCompatTextView) rootView.findViewById(R.id.username);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate pairs with unregistering in onDestroy, so logout events reach
        // the fragment for its whole life, even while its view is not yet built.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are delivered on the main thread, so showDetail can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent logoutEvent) {
        showDetail();
    }
}
