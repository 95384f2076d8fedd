/*
 * Declares a Retrofit GET to the relative path json/ on its base URL; Gson maps the reply fields
 * ip, country_code and country_name onto IpInfo.
 */
package WebService;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.GET;

public class IpService {

    public interface IpInfoApi {
        @GET("json/")
        Call<IpInfo> lookup();
    }

    public static class IpInfo {
        @SerializedName("ip")
        public String ip;

        @SerializedName("country_code")
        public String countryCode;

        @SerializedName("country_name")
        public String countryName;

        public IpInfo(String ip, String countryCode, String countryName) {
            this.ip = ip;
            this.countryCode = countryCode;
            this.countryName = countryName;
        }
    }
}
