/*
 * Builds a Retrofit instance with a fixed base URL and a Gson converter, backed by an OkHttp
 * client whose one setting is whether it retries on connection failure, taken from the isConnected
 * flag.
 */
package app.network;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiClient {


    public static Retrofit createRetrofit(Context context, boolean isConnected) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://your.api.url/");
        builder.client(createHttpClient(context, isConnected));
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        return builder.build();
    }

    private static OkHttpClient createHttpClient(Context context, final boolean isConnected) {
        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        httpClient.retryOnConnectionFailure(isConnected);
        return httpClient.build();
    }

}
