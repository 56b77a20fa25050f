/*
 * Contract for another module to supply its cloud disk Fragment.
 */
package com.luojilab.componentservice.clouddisk;

import android.support.v4.app.Fragment;

public interface CloudDiskService {

    Fragment getCloudDiskFragment();
}
