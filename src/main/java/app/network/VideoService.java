package app.network;

import e.d0;

import retrofit2.v.d_2;
import retrofit2.v.t;

/**
 * Service interface for video API calls.
 */
public interface VideoService {

    /**
     * The whole page URL is given per call, and the raw response body is returned so the caller
     * can parse the HTML itself.
     */
    @d_2
    retrofit2.b_2<d0> fetchPage(@t String url);
}
