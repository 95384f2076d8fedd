/*
 * Declares the credentials call for Retrofit: a GET to Default.aspx with metod=credentials and no
 * parameters, whose JSON reply Gson reads into the username and password fields of
 * CredentialsResponse.
 */
package WebService;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.GET;

public class CredentialsService {

    public interface CredentialsApi {
        @GET("Default.aspx?metod=credentials")
        Call<CredentialsResponse> getCredentials();
    }

    /**
     * Both values arrive encoded; CodeDecoder turns them into the VPN user name and password.
     */
    public static class CredentialsResponse {
        @SerializedName("username")
        public String username;

        @SerializedName("password")
        public String password;
    }
}
