/*
 * Registers the member page service with the shared router when the module starts and removes it
 * when the module stops.
 */
package net.sytavex.member.applike;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.componentservice.member.MemberService;

import net.sytavex.member.service.MemberServiceImpl;

/**
 * Registers MemberService (the class-service tab's member page). The module has no routes.
 */
public class MemberApplike implements IApplicationLike {

    Router router = Router.getInstance();

    @Override
    public void onCreate() {
        // The key is the interface's simple name. Lookups must use the same string.
        router.addService(MemberService.class.getSimpleName(), new MemberServiceImpl());
    }

    @Override
    public void onStop() {
        // Removes the entry under the same key used in onCreate.
        router.removeService(MemberService.class.getSimpleName());
    }
}
