// Stand-in for the component library's IApplicationLike (componentlib): a component's start and stop.
package com.luojilab.component.componentlib.applicationlike;

public interface IApplicationLike {

    void onCreate();

    void onStop();
}
