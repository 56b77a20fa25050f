package net.sytavex.member.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

public interface MemberApiConstant {

    // The members of the teacher's classes {start}
    String MEMBER_LIST = VVConfiguration.getHost() + "/app/member/list";
}
