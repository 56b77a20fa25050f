/*
 * Contract for another module to supply its mine-section Fragment.
 */
package com.luojilab.componentservice.mine;

import android.support.v4.app.Fragment;

public interface MineService {
    Fragment getMineFragment();
}
