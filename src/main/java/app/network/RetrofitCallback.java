package app.network;

import retrofit2.Retrofit;

public interface RetrofitCallback {
    /**
     * Receives an instance of Retrofit, the type that AppModule.getRetrofit builds.
     */
    void onRetrofitReady(Retrofit retrofit);
}
