package app.network;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Service interface for video API calls.
 */
public interface VideoService {

    /**
     * The whole page URL is given per call, and the raw response body is returned so the caller
     * can parse the HTML itself.
     */
    @GET
    retrofit2.Call<ResponseBody> fetchPage(@Url String url);
}
