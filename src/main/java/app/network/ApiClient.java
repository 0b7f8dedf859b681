package app.network;

import android.content.Context;

import e.x;

import retrofit2.r;

public class ApiClient {


    /**
     * Creates a fresh Retrofit instance on every call, so nothing is shared or cached between
     * requests.
     */
    public static r createRetrofit(Context context, boolean isConnected) {
        r.b_2 builder = new r.b_2();
        builder.b("https://your.api.url/");
        builder.f(createHttpClient(context, isConnected));
        builder.a(retrofit2.u.a.a_2.f());
        return builder.d();
    }

    /**
     * Built anew for every Retrofit instance; the connectivity flag is passed straight to the
     * client builder and not kept anywhere else.
     */
    private static x createHttpClient(Context context, final boolean isConnected) {
        x.b_2 httpClient = new x().B();
        httpClient.c(isConnected);
        return httpClient.a();
    }

}
