/*
 * Turns a shared page link into a download. It saves the link in preferences, fetches the page
 * through Retrofit, and lets VideoPageParser pull the video and thumbnail URLs from the HTML. It
 * then starts a DownloadTask with them. Any failure, whether from the network, the response code
 * or the parsing, ends in the same toast.
 */
package com.example.videodownloader.tik.utils;

import android.content.Context;
import android.widget.Toast;

import app.network.ApiClient;
import app.network.VideoService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDownloader {
    private Context context;
    /**
     * This field is never changed, so every download started here is treated as a video.
     */
    private boolean isVideo = true;


    public VideoDownloader(Context context) {
        this.context = context;
    }

    public void fetchVideo(String vigolink) {

        BaseApp.getInstance().getPrefs().setLink(vigolink);

        VideoService service = ApiClient.createRetrofit(context, true).create(VideoService.class);
        Call<ResponseBody> call = service.fetchPage(vigolink);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {

                        VideoInfo videoInfo = VideoPageParser.parseVideoInfo(response.body().string());

                        String videoUrl = videoInfo.getVideoUrl();
                        String thumb = videoInfo.getImageUrl();

                        // The thumbnail URL goes in the title parameter, which DownloadTask uses
                        // as the thumbnail's download address.
                        new DownloadTask(context, videoUrl, thumb, isVideo).execute();

                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Toast.makeText(context, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
