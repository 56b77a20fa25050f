/*
 * Plugs the cloud-disk module into the component router: onCreate registers a CloudDiskServiceImpl
 * under the CloudDiskService simple name, and onStop removes the entry by that same key.
 */
package net.sytavex.clouddisk.applike;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.componentservice.clouddisk.CloudDiskService;

import net.sytavex.clouddisk.service.CloudDiskServiceImpl;

/**
 * Registers CloudDiskService (the class-service tab's cloud-disk page). The module has no routes.
 */
public class CloudDiskApplike implements IApplicationLike {

    Router router = Router.getInstance();

    @Override
    public void onCreate() {
        router.addService(CloudDiskService.class.getSimpleName(), new CloudDiskServiceImpl());
    }

    @Override
    public void onStop() {
        // The key matches the one used in onCreate.
        router.removeService(CloudDiskService.class.getSimpleName());
    }
}
