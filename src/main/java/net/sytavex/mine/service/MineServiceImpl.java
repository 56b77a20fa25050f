package net.sytavex.mine.service;

import android.support.v4.app.Fragment;

import com.luojilab.componentservice.mine.MineService;

import net.sytavex.mine.fragment.MineFragment;

/**
 * Hands out a new mine tab on each call.
 */
public class MineServiceImpl implements MineService {
    @Override
    public Fragment getMineFragment() {
        return new MineFragment();
    }
}
