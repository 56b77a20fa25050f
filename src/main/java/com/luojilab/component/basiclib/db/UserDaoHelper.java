/*
 * Stores the signed-in user as rows of the User table through the application's DaoSession, and
 * treats the first loaded row as the current user. Each method logs and stops if the session is
 * null. insert updates a matching user or replaces every stored row, and clearToken blanks the
 * token in place. isLogin reads the token back through queryCurLoginUser, so clearing the token
 * logs the user out but keeps the profile.
 */
package com.luojilab.component.basiclib.db;

import android.text.TextUtils;

import com.bilibili.basicbean.account.DaoSession;
import com.bilibili.basicbean.account.User;
import com.bilibili.basicbean.account.UserDao;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.socks.library.KLog;

import java.util.List;

public class UserDaoHelper {
    public static void insert(User user) {
        DaoSession daoSession = ((BaseApplication) BaseApplication.getAppContext()).getDaoSession();
        if (daoSession == null) {
            KLog.e("daoSession为空");
            return;
        } else {
            List<User> all = daoSession.getUserDao().loadAll();
            if (all != null && all.size() > 0) {
                for (User u : all) {
                    // A match updates the row with the new object and leaves other rows as they
                    // are; with no match, every stored row is deleted first, so the new user
                    // becomes the only row.
                    if (u.getUserid() == user.getUserid()) {
                        KLog.d("数据库有该用户,更新用户信息:" + u.getUserid());
                        daoSession.getUserDao().update(user);
                        return;
                    }
                }
                daoSession.getUserDao().deleteAll();
            }
            long rowId = daoSession.getUserDao().insert(user);
            KLog.d("插入数据结果:" + rowId);
        }
    }

    public static void clearToken() {
        DaoSession daoSession = ((BaseApplication) BaseApplication.getAppContext()).getDaoSession();
        if (daoSession == null) {
            KLog.e("daoSession为空");
            return;
        } else {
            List<User> all = daoSession.getUserDao().loadAll();
            if (all != null && all.size() > 0) {
                // The token is blanked by raw SQL for the first row's user id, which bypasses the
                // DAO's entity objects.
                String clearTokenSql = "update USER set TOKEN ="
                        + "''"
                        + " WHERE "
                        + "USERID ="
                        + all.get(0).getUserid();
                daoSession.getDatabase().execSQL(clearTokenSql);
            }
            return;
        }
    }


    public static User queryCurLoginUser() {
        DaoSession daoSession = ((BaseApplication) BaseApplication.getAppContext()).getDaoSession();
        if (daoSession == null) {
            KLog.e("daoSession为空");
            return null;
        } else {
            UserDao userDao = daoSession.getUserDao();
            // Dropping cached entities makes loadAll read rows as stored, so a token that
            // clearToken blanked is seen here.
            userDao.detachAll();
            List<User> all = userDao.loadAll();
            if (all != null && all.size() > 0) {
                return all.get(0);
            } else {
                return null;
            }
        }
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin() {
        User user = queryCurLoginUser();
        if (user != null) {
            return !TextUtils.isEmpty(user.getToken());
        }
        return false;
    }

    public static void clearAll() {
        DaoSession daoSession = ((BaseApplication) BaseApplication.getAppContext()).getDaoSession();
        if (daoSession == null) {
            KLog.e("daoSession为空");
            return;
        } else {
            daoSession.getUserDao().deleteAll();
        }
    }
}
