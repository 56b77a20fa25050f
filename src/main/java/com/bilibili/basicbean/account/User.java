package com.bilibili.basicbean.account;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * The signed-in teacher. The login API returns it as BaseResponse data, so the JSON keys are the
 * property names; account, orgcode and password are set locally at login.
 */
@Entity
public class User {
    @Id(autoincrement = true)
    private Long id;
    private String userid;
    private String username;
    private String useravatar;
    private String token;
    private String account;
    private String orgcode;
    private String password;

    @Generated(hash = 1521937112)
    public User(Long id, String userid, String username, String useravatar, String token,
            String account, String orgcode, String password) {
        this.id = id;
        this.userid = userid;
        this.username = username;
        this.useravatar = useravatar;
        this.token = token;
        this.account = account;
        this.orgcode = orgcode;
        this.password = password;
    }

    @Generated(hash = 586692638)
    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUseravatar() {
        return this.useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOrgcode() {
        return this.orgcode;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
