// Stand-in for Boxing (com.bilibili.boxing): the picker screen; the subclass supplies the picker
// fragment and gets what was picked.
package com.bilibili.boxing;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBoxingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preselected list is always empty here, while the library fills it from the starting
        // Intent's extras.
        onCreateBoxingView(new ArrayList<BaseMedia>());
    }

    @NonNull
    public abstract AbsBoxingViewFragment onCreateBoxingView(ArrayList<BaseMedia> medias);

    public abstract void onBoxingFinish(Intent intent, @Nullable List<BaseMedia> medias);

    public BoxingConfig getBoxingConfig() {
        return Boxing.getConfig();
    }
}
