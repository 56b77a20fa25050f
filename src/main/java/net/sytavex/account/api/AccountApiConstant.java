package net.sytavex.account.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

/**
 * Computed once, when the interface is first initialized (like MineApiConstant).
 */
public interface AccountApiConstant {

    /**
     * 登录
     */
    String API_LOGIN = VVConfiguration.getHost() + "/app/account/login";
}
