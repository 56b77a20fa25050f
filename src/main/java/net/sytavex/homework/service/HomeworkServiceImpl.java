/*
 * Supplies the homework module's page to other components through HomeworkService, creating a new
 * HomeWorkFragment on every call.
 */
package net.sytavex.homework.service;

import android.support.v4.app.Fragment;

import com.luojilab.componentservice.homework.HomeworkService;

import net.sytavex.homework.fragment.HomeWorkFragment;

/**
 * 作业模块提供服务提供者
 */

public class HomeworkServiceImpl implements HomeworkService {

    @Override
    public Fragment getHomeworkFragment() {
        return new HomeWorkFragment();
    }
}
