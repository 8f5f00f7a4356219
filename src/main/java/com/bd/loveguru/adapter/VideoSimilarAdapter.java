/*
 * Shows thumbnails of related videos, and a tap opens the video screen. setData replaces the list
 * and refreshes every row. It must be called before the list is laid out, because the list starts
 * null and getItemCount reads its size. Each bind loads the post's YouTube thumbnail and sets a
 * click listener that starts VideoViewActivity with the post id and the video id.
 */
package com.bd.loveguru.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Activity.VideoViewActivity;
import com.bd.loveguru.R;
import com.bd.loveguru.model.VideoPostResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.InterstitialAd;

import java.util.List;

public class VideoSimilarAdapter extends RecyclerView.Adapter<VideoSimilarAdapter.VideoAdapterVH> {

    private String TAG = "ConvaPostAds";
    private Context context;
    private List<VideoPostResponse> videoPostResponseList;
    private InterstitialAd interstitialAd;

    public VideoSimilarAdapter(Context context) {
        this.context = context;
    }



    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setData(List<VideoPostResponse> videoPostResponseList) {
        this.videoPostResponseList = videoPostResponseList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public VideoAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the parent's context, which is also kept for later activity starts.
        this.context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.row_youtube_simillar, parent, false);
        return new VideoAdapterVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAdapterVH holder, int position) {

        VideoPostResponse videoPostResponse = videoPostResponseList.get(position);

        context = holder.itemView.getContext();
        // The thumbnail is the maxresdefault image for the video id, resized to 500×400 with a
        // placeholder until it loads.
        Glide.with(context)
                .applyDefaultRequestOptions(new RequestOptions().override(500, 400).placeholder(R.drawable.load))
                .load("https://i.ytimg.com/vi/" + videoPostResponse.getVid() + "/maxresdefault.jpg")
                .into(holder.postThamb);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both categories open the same screen with the same extras.
                if (videoPostResponse.getCategory().equals("promotionvideo")) {

                    Intent intent = new Intent(context, VideoViewActivity.class);
                    intent.putExtra("postId", videoPostResponse.getId());
                    intent.putExtra("vid", videoPostResponse.getVid());
                    context.startActivity(intent);

                } else {

                    Intent intent = new Intent(context, VideoViewActivity.class);
                    intent.putExtra("postId", videoPostResponse.getId());
                    intent.putExtra("vid", videoPostResponse.getVid());
                    context.startActivity(intent);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Needs setData to have supplied a list first, since the field starts null.
        return videoPostResponseList.size();
    }

    public class VideoAdapterVH extends RecyclerView.ViewHolder {

        ImageView postThamb;

        public VideoAdapterVH(@NonNull View itemView) {
            super(itemView);

            postThamb = itemView.findViewById(R.id.img_post);
        }
    }
}
