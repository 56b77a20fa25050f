/*
 * Settings screen whose four rows each get a click handler in initView: open the personal details
 * route, ask the media component to check for an update, open the about page in the web detail
 * route, or log out. Logging out wipes the stored user, posts a LogoutEvent on the default
 * EventBus, and restarts the app's task at LogoutBridgeActivity.
 */
package net.sytavex.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bilibili.basicbean.event.LogoutEvent;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.LogoutBridgeActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.componentservice.media.MediaService;
import com.luojilab.router.facade.annotation.RouteNode;

import net.sytavex.mine.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings: personal details, check for update, about, and log out.
 */
@RouteNode(path = "/settings", desc = "设置")
public class SettingsActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.set_act_settings;
    }

    @Override
    protected void initView() {
        ((TopBar) findViewById(R.id.topBar)).setCenterText(getSafeString(R.string.set_settings));
        findViewById(R.id.stv_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The personalcenter host is the one PersonalCenterApplike registers, and /detail
                // is PersonalCenterActivity's route.
                UIRouter.getInstance().openUri(SettingsActivity.this, "vvtea://personalcenter/detail", null);
            }
        });
        findViewById(R.id.stv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Services are looked up by the interface's simple name; a null result means no
                // component provides it, and the tap then does nothing.
                MediaService mediaService = (MediaService) Router.getInstance().getService(MediaService.class.getSimpleName());
                if (mediaService != null) {
                    mediaService.checkUpdate(SettingsActivity.this, true);
                }
            }
        });
        findViewById(R.id.stv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The about page address reaches the web detail screen under the "url" key.
                bundle.putString("url", Constant.WEB_ABOUT);
                UIRouter.getInstance().openUri(SettingsActivity.this, "vvtea://media/webdetail", bundle);
            }
        });
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * Forgets the user, tells the open screens, and brings the login screen up in a new task.
     */
    private void logout() {
        // The user is cleared before the event goes out, so screens reacting to LogoutEvent
        // already find no logged-in user.
        UserDaoHelper.clearAll();
        EventBus.getDefault().post(new LogoutEvent());
        Intent intent = new Intent(this, LogoutBridgeActivity.class);
        // NEW_TASK with CLEAR_TASK drops the activities of the old task, so Back cannot return to
        // a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
