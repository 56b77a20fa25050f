/*
 * Contract for another module to supply its homework Fragment.
 */
package com.luojilab.componentservice.homework;

import android.support.v4.app.Fragment;

public interface HomeworkService {
    Fragment getHomeworkFragment();
}
