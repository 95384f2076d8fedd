/*
 * Retrofit GET endpoint that sends a token as a query parameter and returns the body as a String.
 */
package WebService;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserService {

    @GET("Default.aspx?metod=cn_user")
    retrofit2.Call<String> getUser(@Query("token") String token);
}
