/*
 * Declares the update check for Retrofit, sending the package name as package_name.
 */
package WebService.update;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UpdateService {

    @GET("Default.aspx?metod=update")
    Call<UpdateInfo> checkUpdate(@Query("package_name") String packageName);
}
