/*
 * Contract for another module to supply its QA Fragment.
 */
package com.luojilab.componentservice.qa;

import android.support.v4.app.Fragment;

public interface QAService {
    Fragment getQAFragment();
}
