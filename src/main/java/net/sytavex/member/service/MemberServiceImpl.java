/*
 * Supplies the member component's fragment through MemberService, creating a new MemberFragment on
 * every call.
 */
package net.sytavex.member.service;

import android.support.v4.app.Fragment;

import com.luojilab.componentservice.member.MemberService;

import net.sytavex.member.fragment.MemberFragment;

public class MemberServiceImpl implements MemberService {
    @Override
    public Fragment getMemberFragment() {
        return new MemberFragment();
    }
}
