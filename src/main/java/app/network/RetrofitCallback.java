package app.network;

import r.s;

public interface RetrofitCallback {
    /**
     * Receives an instance of s, the type that AppModule.getRetrofit builds.
     */
    void onRetrofit(s retrofit);
}
