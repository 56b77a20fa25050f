/*
 * Hands the class-service tab a new CloudDiskFragment on each call; CloudDiskApplike registers it
 * with the router.
 */
package net.sytavex.clouddisk.service;

import android.support.v4.app.Fragment;

import com.luojilab.componentservice.clouddisk.CloudDiskService;

import net.sytavex.clouddisk.fragment.CloudDiskFragment;

public class CloudDiskServiceImpl implements CloudDiskService {
    @Override
    public Fragment getCloudDiskFragment() {
        return new CloudDiskFragment();
    }
}
