/*
 * Declares the feedback call for Retrofit, plus FeedbackRequest, whose fields carry the JSON keys
 * given by SerializedName; a request is built with its constructor and passed to sendFeedback as
 * text.
 */
package WebService;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class FeedbackService {

    /**
     * Takes the request as JSON and answers 1 when the feedback was accepted.
     */
    public interface FeedbackApi {
        /**
         * The JSON text goes in the feedback query parameter of a GET, so Retrofit URL-encodes it
         * into the address and sends no body; the reply is read as a bare integer.
         */
        @GET("Default.aspx?metod=feedback")
        Call<Integer> sendFeedback(@Query("feedback") String request);
    }

    public static class FeedbackRequest {
        @SerializedName("id")
        public int id;

        @SerializedName("device")
        public String device;

        @SerializedName("os")
        public String os;

        @SerializedName("country")
        public String country;

        @SerializedName("rate")
        public float rate;

        @SerializedName("comment")
        public String comment;

        @SerializedName("email")
        public String email;

        public FeedbackRequest(int id, String device, String os, String country, float rate, String comment, String email) {
            this.id = id;
            this.device = device;
            this.os = os;
            this.country = country;
            this.rate = rate;
            this.comment = comment;
            this.email = email;
        }
    }
}
