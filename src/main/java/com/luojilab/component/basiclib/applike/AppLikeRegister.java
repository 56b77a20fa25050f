/*
 * Registers the app's feature components with Router by passing each component's fully qualified
 * class name as a string. registerAll registers all eleven components. Each public
 * registerXComponents method registers only the subset that its module needs. The private helpers
 * each hold one class-name string.
 */
package com.luojilab.component.basiclib.applike;

import com.luojilab.component.componentlib.router.Router;

public class AppLikeRegister {

    /**
     * Calls every private helper exactly once, ending with the home page component.
     */
    public static void registerAll() {
        registerQAComponent();
        registerHomeworkComponent();
        registerCloudDiskComponent();
        registerMemberComponent();
        registerMineComponent();
        registerAccountComponent();
        registerMediaComponent();
        registerRecordComponent();
        registerVVDebugComponent();
        registerPersonalCenterComponent();
        registerHomePageComponent();
    }

    /**
     * Registers the components the homework module depends on (account, media, record) but not the
     * homework component itself.
     */
    public static void registerHomeworkComponents() {
        registerAccountComponent();
        registerMediaComponent();
        registerRecordComponent();
    }

    /**
     * Registers the same ten components as registerAll, in the same order, but leaves out the home
     * page component.
     */
    public static void registerHomePageComponents() {
        registerQAComponent();
        registerHomeworkComponent();
        registerCloudDiskComponent();
        registerMemberComponent();
        registerMineComponent();
        registerAccountComponent();
        registerMediaComponent();
        registerRecordComponent();
        registerVVDebugComponent();
        registerPersonalCenterComponent();
    }

    public static void registerRecordComponents() {
        registerMediaComponent();
    }

    public static void registerCloudDiskComponents() {
        registerMineComponent();
        registerMediaComponent();
        registerAccountComponent();
    }

    public static void registerMineComponents() {
        registerAccountComponent();
        registerPersonalCenterComponent();
    }

    /**
     * Unlike most of the group methods, this one also registers its own component (QA) together
     * with account.
     */
    public static void registerQAComponents() {
        registerQAComponent();
        registerAccountComponent();
    }

    public static void registerMemberComponents() {
        registerAccountComponent();
    }

    /**
     * The class name is a string literal, so a renamed or moved class is not caught at compile
     * time. The string must match the class's fully qualified name exactly.
     */
    private static void registerAccountComponent() {
        Router.registerComponent("net.sytavex.account.applike.AccountApplike");
    }

    private static void registerMediaComponent() {
        Router.registerComponent("net.sytavex.media.applike.MediaApplike");
    }

    private static void registerCloudDiskComponent() {
        Router.registerComponent("net.sytavex.clouddisk.applike.CloudDiskApplike");
    }

    private static void registerHomePageComponent() {
        Router.registerComponent("net.sytavex.homepage.applike.HomePageApplike");
    }

    private static void registerHomeworkComponent() {
        Router.registerComponent("net.sytavex.homework.applike.HomeworkApplike");
    }

    private static void registerMemberComponent() {
        Router.registerComponent("net.sytavex.member.applike.MemberApplike");
    }

    private static void registerMineComponent() {
        Router.registerComponent("net.sytavex.mine.applike.MineApplike");
    }

    private static void registerPersonalCenterComponent() {
        Router.registerComponent("net.sytavex.setting.applike.PersonalCenterApplike");
    }

    private static void registerQAComponent() {
        Router.registerComponent("net.sytavex.qa.applike.QAApplike");
    }

    private static void registerRecordComponent() {
        Router.registerComponent("net.sytavex.record.applike.RecordApplike");
    }

    private static void registerVVDebugComponent() {
        Router.registerComponent("net.sytavex.vvdebug.applike.VVDebugApplike");
    }
}
