package com.bd.loveguru.fragment;

import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.model.VideoPostResponse;

import java.util.List;

import retrofit2.Call;

/**
 * Random videos, listed and paged as the trending tab does.
 */
public class RandomVideoFragment extends TrendingVideoFragment {

    @Override
    Call<List<VideoPostResponse>> videos(ApiService apiService, String token, int limit) {
        return apiService.getRandomVideo(token, limit);
    }
}
