/*
 * Retrofit endpoint that sends a command label as a query parameter and reads the reply as a
 * ServerListResponse.
 */
package WebService;

import WebService.ServerListService.ServerListResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CommandService {

    @GET("Default.aspx?metod=command")
    retrofit2.Call<ServerListResponse> getCommand(@Query("command_lable") String label);
}
