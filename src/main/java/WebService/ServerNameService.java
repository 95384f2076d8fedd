/*
 * Declares the call that asks for servers by name, sent as the server_name query parameter; the
 * reply has the same shape as the full server list.
 */
package WebService;

import WebService.ServerListService.ServerListResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ServerNameService {

    /**
     * The name is a region name, optionally followed by "|" and the command id last used there.
     */
    public interface ServerNameApi {
        @GET("Default.aspx?metod=server_name")
        Call<ServerListResponse> getServersByName(@Query("server_name") String name);
    }
}
