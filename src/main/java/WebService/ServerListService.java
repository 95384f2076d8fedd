/*
 * Declares the server list call for Retrofit; the reply is a JSON object whose servers array Gson
 * reads into ServerConfig objects.
 */
package WebService;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public class ServerListService {

    public interface ServerListApi {
        @GET("Default.aspx?metod=servers")
        Call<ServerListResponse> getServers();
    }

    public static class ServerListResponse {
        @SerializedName("servers")
        public ArrayList<ServerConfig> servers;
    }
}
