/*
 * Fills the personal details screen from the user record stored for the current login. It sets the
 * title, loads a round avatar from the user's avatar address, and shows name, account and
 * organisation code on the right side of three rows.
 */
package net.sytavex.setting.activity;

import com.allen.library.SuperTextView;
import com.bilibili.basicbean.account.User;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.router.facade.annotation.RouteNode;

import de.hdodenhof.circleimageview.CircleImageView;

import net.sytavex.mine.R;

/**
 * The signed-in user's details, read from the user database.
 */
@RouteNode(path = "/detail", desc = "个人信息")
public class PersonalCenterActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.set_act_personal_center;
    }

    @Override
    protected void initView() {
        ((TopBar) findViewById(R.id.topBar)).setCenterText(getSafeString(R.string.set_personal_details));
        User user = UserDaoHelper.queryCurLoginUser();
        // With no stored login the title is still set, but the avatar and rows keep what the
        // layout gives them.
        if (user == null) return;
        // def_user_icon is passed to the loader as the fallback picture.
        ImageLoadUtils.display((CircleImageView) findViewById(R.id.iv_portrait), user.getUseravatar(), R.mipmap.def_user_icon);
        ((SuperTextView) findViewById(R.id.stv_username)).setRightString(user.getUsername());
        ((SuperTextView) findViewById(R.id.stv_account)).setRightString(user.getAccount());
        ((SuperTextView) findViewById(R.id.stv_org_code)).setRightString(user.getOrgcode());
    }
}
