/*
 * Declares the region list call for Retrofit; the reply is a JSON array that Gson reads into
 * Region objects.
 */
package WebService;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public class RegionService {

    public interface RegionApi {
        @GET("Default.aspx?metod=server_list")
        Call<ArrayList<Region>> getRegions();
    }

    /**
     * A region as the server lists it; the name is also the key sent back when asking for its servers.
     */
    public static class Region {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("score")
        public int score;

        @SerializedName("flag")
        public String flagUrl;

        /**
         * Returns the flag field as received; RegionAdapter hands it to App.loadImageUrl to show
         * the row's flag.
         */
        public String getImageUrl() {
            return flagUrl;
        }
    }
}
