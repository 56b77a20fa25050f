/*
 * Re-login screen for an expired session that uses the same layout, prefill, checks and login API
 * as the normal sign-in. On success it puts the typed account and organization code onto the
 * returned user and stores it. It then posts a LoginEvent on the default EventBus, reports
 * RESULT_OK to the caller and finishes, without opening the homepage. Views are found before
 * fillAccount and setListener use them.
 */
package net.sytavex.account.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bilibili.basicbean.account.User;
import com.bilibili.basicbean.event.LoginEvent;
import com.coorchice.library.SuperTextView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.basiclib.utils.util.SPUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.router.facade.annotation.RouteNode;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.socks.library.KLog;

import net.sytavex.account.R;
import net.sytavex.account.api.AccountApiConstant;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@RouteNode(desc = "登录过期重新登陆", path = "/tokenexpire")
public class TokenExpireActivity extends BaseActivity {
    private EditText et_account, et_password, et_org_code;
    private SuperTextView tv_login;

    @Override
    protected int getLayoutResId() {
        // Reuses the login layout, so findView looks up the same view ids as the sign-in screen.
        return R.layout.ac_act_login;
    }

    @Override
    protected void initView() {
        findView();
        fillAccount();
        setListener();
    }

    /**
     * Does nothing when no current user is stored, so the fields stay empty; otherwise the cursor
     * is moved to the end of the organization code.
     */
    private void fillAccount() {
        User user = UserDaoHelper.queryCurLoginUser();
        if (user != null) {
            et_org_code.setText(user.getOrgcode());
            et_org_code.setSelection(et_org_code.getText().length());
            et_account.setText(user.getAccount());
            et_password.setText(user.getPassword());
        }
    }

    private void setListener() {
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input made only of spaces counts as empty below, and
                // leading or trailing spaces never reach the server.
                final String schcode = et_org_code.getText().toString().trim();
                final String account = et_account.getText().toString().trim();
                final String password = et_password.getText().toString().trim();

                // Checked in the order organization code, account, password; the first empty field
                // shows its prompt and returns before any request is built.
                if (TextUtils.isEmpty(schcode)) {
                    ToastUtils.showShort(getString(R.string.please_input_org_code));
                    return;
                }

                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showShort(getString(R.string.please_input_phone_num));
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(getString(R.string.please_input_password));
                    return;
                }

                // The server field names differ from the UI: the account goes under "usertitle"
                // and the organization code under "schcode".
                JSONObject object = new JSONObject();
                try {
                    object.put("schcode", schcode);
                    object.put("usertitle", account);
                    object.put("password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse<User>>(TokenExpireActivity.this, true) {
                    @Override
                    public void onSafeNext(BaseResponse<User> userBaseResponse) {
                        // The account and organization code typed on this screen are set on the
                        // returned user before it is stored, so fillAccount shows them on the next
                        // visit.
                        User user = userBaseResponse.getData();
                        KLog.i("$$$", user.getUsername());
                        user.setAccount(account);
                        user.setOrgcode(schcode);
                        SPUtils.getInstance("sp_vvtea").put("tag_token", "");
                        insertUserToDb(user);
                        // Only after the user is stored are LoginEvent subscribers notified; the
                        // caller that started this screen for a result then gets RESULT_OK, and
                        // the screen closes.
                        EventBus.getDefault().post(new LoginEvent());
                        TokenExpireActivity.this.setResult(RESULT_OK);
                        TokenExpireActivity.this.finish();
                    }
                };

                addDisposableObserver(subscriber);
                // The anonymous subclass keeps the full generic type BaseResponse<User> at
                // runtime, which getParseObservable needs in order to build the nested User.
                TypeToken<BaseResponse<User>> typeToken = new TypeToken<BaseResponse<User>>() {
                };
                Rx2AndroidNetworking.post(AccountApiConstant.API_LOGIN)
                        .addJSONObjectBody(object)
                        .build()
                        .getParseObservable(typeToken)
                        .compose(RxSchedulers.io_main())
                        .subscribe(subscriber);
            }
        });
    }

    private void insertUserToDb(User user) {
        // A null user is skipped, not inserted.
        if (user == null) return;
        UserDaoHelper.insert(user);
    }

    private void findView() {
        et_account = findViewById(R.id.et_account);
        et_password = findViewById(R.id.et_password);
        et_org_code = findViewById(R.id.et_org_code);
        tv_login = findViewById(R.id.tv_login);
    }
}
