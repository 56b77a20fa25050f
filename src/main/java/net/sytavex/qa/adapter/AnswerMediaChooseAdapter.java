/*
 * Binds the chosen answer media to a RecyclerView. The list is kept by reference and read on every
 * bind, so the owner adds or removes items and then notifies the adapter. The adapter itself only
 * reports taps and delete taps to the listener, along with the holder's current adapter position.
 * A media item is shown as a voice player, an image thumbnail or a video icon, with its length
 * shown for everything except pictures.
 */
package net.sytavex.qa.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.basicbean.file.IMedia;
import com.dueeeke.videoplayer.player.VideoView;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.BaseUtils;

import java.util.List;

import net.sytavex.qa.R;
import net.sytavex.qa.controller.AddAudioRecordController;

/**
 * The chosen media of an answer (pictures, videos, voices), followed by an add slot while fewer
 * than maxCount are chosen. View type 0 is a media item, 1 the add slot.
 */
public class AnswerMediaChooseAdapter extends RecyclerView.Adapter<AnswerMediaChooseAdapter.Holder> {
    /**
     * Not copied; changes made by the owner show up on the next bind.
     */
    private final List<IMedia> list;
    private final Context context;
    /**
     * Once the list reaches this size the add slot disappears.
     */
    private final int maxCount;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemDelete(View view, int position);
    }

    public AnswerMediaChooseAdapter(List<IMedia> list, Context context, int maxCount) {
        this.list = list;
        this.context = context;
        this.maxCount = maxCount;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With maxCount 3, two items give a count of 3 (two media plus the add slot) and three
        // items give 3 with no slot.
        return list.size() < maxCount ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Since at most one extra row exists, only position list.size() can be the add slot.
        return position < list.size() ? 0 : 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.qa_item_answer_media : R.layout.qa_item_answer_add;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // Reads the position at click time rather than using the bound position, so taps still
        // report the right index after items are removed without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        // The add slot only gets the click listener; none of the media binding below applies to
        // it.
        if (getItemViewType(position) == 1) {
            return;
        }
        View.OnClickListener delete = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(v, holder.getAdapterPosition());
                }
            }
        };
        IMedia media = list.get(position);
        // Voice items show the player and hide the thumbnail and delete icon; they are deleted
        // through the controller's delete view instead.
        boolean voice = IMedia.TYPE_LOCAL_VOICE.equals(media.getType());
        holder.player.setVisibility(voice ? View.VISIBLE : View.GONE);
        holder.ivMedia.setVisibility(voice ? View.GONE : View.VISIBLE);
        holder.ivDelete.setVisibility(voice ? View.GONE : View.VISIBLE);
        // Pictures hide the length. For other media, a length of 12 shows as 12".
        holder.tvLength.setVisibility(BaseUtils.isPic(media) ? View.GONE : View.VISIBLE);
        holder.tvLength.setText(media.getLength() + "\"");
        holder.ivDelete.setOnClickListener(delete);
        if (voice) {
            // The controller is created once per holder and reused when the holder is rebound;
            // only its delete handler and URL are updated.
            if (holder.controller == null) {
                holder.controller = new AddAudioRecordController(context);
                holder.player.setVideoController(holder.controller);
            }
            holder.controller.setDeleteView(delete);
            holder.player.setUrl(media.getUrl());
        } else if (BaseUtils.isPic(media)) {
            ImageLoadUtils.display(holder.ivMedia, media.getUrl());
        } else {
            // Anything that is neither a voice nor a picture gets the fixed video icon.
            holder.ivMedia.setImageResource(R.mipmap.qa_video);
        }
    }

    /**
     * Every field is looked up in both layouts, but they are only read when binding media items.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView ivMedia;
        ImageView ivDelete;
        TextView tvLength;
        VideoView player;
        AddAudioRecordController controller;

        Holder(View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.iv_media);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            tvLength = itemView.findViewById(R.id.tv_length);
            player = itemView.findViewById(R.id.player);
        }
    }
}
