/*
 * Contract for another module to supply its member Fragment.
 */
package com.luojilab.componentservice.member;

import android.support.v4.app.Fragment;

public interface MemberService {
    Fragment getMemberFragment();
}
