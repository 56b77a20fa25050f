// Stand-in for Boxing (com.bilibili.boxing_impl.ui): the picker's grid, a camera tile first when
// configured, then the images; a tap picks one.
package com.bilibili.boxing_impl.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoxingViewFragment extends AbsBoxingViewFragment {
    private static final int SPAN = 3;
    private final List<BaseMedia> medias = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static BoxingViewFragment newInstance() {
        return new BoxingViewFragment();
    }

    public void setTitleTxt(TextView titleTxt) {
        // Only the default album name is set here, while the library also makes the title open its
        // album list.
        titleTxt.setText(R.string.boxing_default_album_name);
    }

    private boolean hasCamera() {
        BoxingConfig config = getConfig();
        return config != null && config.isNeedCamera();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), SPAN));
        final int size = getResources().getDisplayMetrics().widthPixels / SPAN;
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(parent.getContext());
                iv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                iv.setPadding(2, 2, 2, 2);
                iv.setScaleType(viewType == 0 ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(iv) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView iv = (ImageView) holder.itemView;
                if (getItemViewType(position) == 0) {
                    iv.setBackgroundColor(Color.DKGRAY);
                    iv.setImageResource(getConfig().getCameraRes());
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCamera();
                        }
                    });
                    return;
                }
                final BaseMedia media = medias.get(position - (hasCamera() ? 1 : 0));
                iv.setImageDrawable(null);
                BoxingMediaLoader.getInstance().displayThumbnail(iv, media.getPath(), size, size);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFinish(Collections.singletonList(media));
                    }
                });
            }

            @Override
            public int getItemViewType(int position) {
                return position == 0 && hasCamera() ? 0 : 1;
            }

            @Override
            public int getItemCount() {
                return medias.size() + (hasCamera() ? 1 : 0);
            }
        };
        grid.setAdapter(adapter);
        return grid;
    }

    @Override
    protected void onMediaLoaded(List<BaseMedia> list) {
        medias.clear();
        medias.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
