// Stand-in for update-app (com.vector.update_app): the caller's hooks around an update check.
package com.vector.update_app;

public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    protected void onBefore() {
    }

    protected void onAfter() {
    }

    protected void noNewApp(String error) {
    }

    void processData(String json, UpdateAppManager manager) {
        UpdateAppBean bean;
        try {
            bean = parseJson(json);
            manager.setUpdateApp(bean);
        } catch (Exception e) {
            noNewApp("更新信息有误：" + e.getMessage());
            return;
        }
        if (bean != null && bean.isUpdate()) {
            hasNewApp(bean, manager);
        } else {
            noNewApp("已是最新版本");
        }
    }
}
