/*
 * Application subclass holding process-wide state and shared helpers for the VPN screens: the
 * application context, the current activity, the singleton instance, selected-server and
 * prompt-timing preferences, and the connection-history database. Every server-list and region
 * request builds a Retrofit client through createService, enqueues one call, and on failure or an
 * empty body retries against the next base URL in the fixed chain ovhUrl, usUrl, irUrl. After
 * irUrl the caller gets null, or the region dialog shows its failure view. onCreate must finish
 * first, because nearly every method reads appContext or instance and both are set there.
 */
package galdefen.polymorphy.alarm.app;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import adapter.RegionAdapter;
import analytics.IntParam;
import analytics.StringParam;
import app.di.AppComponentImpl;
import entity.ServerConnection;
import WebService.CommandService;
import WebService.IpService.IpInfo;
import WebService.IpService.IpInfoApi;
import WebService.RegionService;
import WebService.RegionService.Region;
import WebService.ServerConfig;
import WebService.ServerInfo;
import WebService.ServerListService.ServerListApi;
import WebService.ServerListService.ServerListResponse;
import WebService.ServerNameService.ServerNameApi;
import app.network.ApiResponseCallback;
import app.network.DialogCallback;
import listener.ItemClickCallback;
import app.network.RetrofitCallback;
import app.network.ServerListCallback;
import app.network.ServerListUpdateCallback;
import app.di2.AppModule;
import app.presenter.MainPresenter;
import app.presenter.SplashPresenter;
import app.storage.ServerConnectionDao;
import fragment.ViewHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class App extends Application {
    /**
     * Assigned in onCreate and null until then; all SharedPreferences, toast, image and
     * system-service helpers read it.
     */
    public static Context appContext;

    public static String lastServer;
    /**
     * Set through setCurrentActivity and never cleared here; dialogs, fragment transactions, APK
     * sharing and getFragmentAt all depend on it being the live activity.
     */
    public static AppCompatActivity currentActivity;
    public static Boolean isFirstLaunch = true;
    public static long startTime = 0;
    /**
     * Copied from self in onCreate after injection, so getInstance returns null for anything that
     * runs before that step.
     */
    private static App instance;
    private final String tag = "App";
    /**
     * First base URL of the fallback chain; loadServers, showRegionDialog and the refresh button
     * always start here.
     */
    public final String ovhUrl = "https://primary.vpn-host.example";
    public final String usUrl = "https://secondary.vpn-host.example";
    public final String irUrl = "https://tertiary.vpn-host.example";
    public Retrofit retrofit;
    /**
     * onCreate copies this into instance right after the component's inject call, so it must be
     * set by then.
     */
    public App self;
    /**
     * Returned as-is by getDatabase; the history lookups in fetchServers, saveRecentServer and
     * getLastServer need it non-null.
     */
    public AppDatabase database;
    private String filesDir;

    /**
     * Returns null for a null body, otherwise sorts body.servers in place by ascending priority
     * and maps each entry to a ServerInfo, so priorities 3, 1, 2 come back in the order 1, 2, 3.
     * The isTcp flag does not affect the result.
     */
    private ArrayList<ServerInfo> toServerList(ServerListResponse body, Boolean isTcp) {
        ArrayList<ServerInfo> servers = null;
        if (body != null) {
            servers = new ArrayList<>();
            ArrayList<ServerConfig> serverConfigs = body.servers;
            // The sort reorders the response's own list rather than a copy, and each priority is
            // cast to int before the subtraction.
            Collections.sort(serverConfigs, new Comparator<ServerConfig>() {
                @Override
                public int compare(ServerConfig first, ServerConfig second) {
                    return (int) first.priority - (int) second.priority;
                }
            });
            for (int i = 0; i < serverConfigs.size(); i++) {
                ServerConfig config = serverConfigs.get(i);
                servers.add(new ServerInfo(config.ip, config.config, config.flag, config.getFlag(), config.priority));
            }
        }
        return servers;
    }

    /**
     * Stores the geo lookup under three keys that getIpInfo reads back, with "Unknown" as the
     * default for any key never written.
     */
    private void saveIpInfo(IpInfo body) {
        PreferenceStore.getInstance().save("personalIP", body.ip);
        PreferenceStore.getInstance().save("countryCodeIP", body.countryCode);
        PreferenceStore.getInstance().save("countryName", body.countryName);
    }

    public static void setCurrentActivity(AppCompatActivity currentActivity) {
        App.currentActivity = currentActivity;
    }

    /**
     * Requests the region list from urlId and fills regionList on success. A network failure or a
     * null body moves to the next URL with explicit comparisons that mirror nextServerUrl. After
     * irUrl it swaps the loading container for the network-failed container, so the user sees one
     * failure view after all three hosts have failed.
     */
    private void loadServerRegions(ApiResponseCallback callback, String urlId, Dialog dialogView, LinearLayout containerRegion, RecyclerView regionList, LinearLayout containerNetworkFailed) {
        getInstance().createService(urlId, new RetrofitCallback() {
            @Override
            public void onRetrofitReady(Retrofit retrofit) {
                RegionService.RegionApi call = retrofit.create(RegionService.RegionApi.class);
                call.getRegions().enqueue(new Callback<ArrayList<Region>>() {
                    @Override
                    public void onFailure(Call<ArrayList<Region>> call, Throwable t) {
                        Log.e(tag, "onF : " + t + " ..... " + urlId + "/Default.aspx?metod=server_list");
                        if (urlId.equals(ovhUrl)) {
                            loadServerRegions(callback, usUrl, dialogView, containerRegion, regionList, containerNetworkFailed);
                        } else if (urlId.equals(usUrl)) {
                            loadServerRegions(callback, irUrl, dialogView, containerRegion, regionList, containerNetworkFailed);
                        } else {
                            containerRegion.setVisibility(View.GONE);
                            containerNetworkFailed.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(Call<ArrayList<Region>> call, Response<ArrayList<Region>> response) {
                        ArrayList<Region> regions = response.body();
                        if (regions != null) {
                            // Scores are inverted in place so that an ascending sort puts the
                            // highest original score first; scores 80 and 30 become 20 and 70, so
                            // the region that scored 80 is listed first. The Region objects handed
                            // to the callback keep the inverted value.
                            for (final Region region : regions) {
                                region.score = 100 - region.score;
                            }
                            Collections.sort(regions, new Comparator<Region>() {
                                @Override
                                public int compare(final Region object1, final Region object2) {
                                    return object1.score - object2.score;
                                }
                            });
                            // The loading container is hidden only once data is available; the
                            // failure paths below hide it too, so it never stays visible after the
                            // last attempt.
                            containerRegion.setVisibility(View.GONE);
                            regionList.setVisibility(View.VISIBLE);
                            regionList.setLayoutManager(new LinearLayoutManager(getContext()));
                            RegionAdapter regionAdapter = new RegionAdapter(regions, new ItemClickCallback() {
                                @Override
                                public void onItemClick(Object data) {
                                    // Closes the dialog, reports the region, and then persists it
                                    // as the selected server, with the region name used both as
                                    // the display name and as the request name that fetchServers
                                    // later sends.
                                    dialogView.cancel();
                                    final Region info = (Region) data;
                                    callback.onRegion(info);
                                    saveSelectedServer(info.id, info.getImageUrl(), info.name, info.name);
                                }
                            });
                            regionList.setAdapter(regionAdapter);
                        } else {
                            if (urlId.equals(ovhUrl)) {
                                loadServerRegions(callback, usUrl, dialogView, containerRegion, regionList, containerNetworkFailed);
                            } else if (urlId.equals(usUrl)) {
                                loadServerRegions(callback, irUrl, dialogView, containerRegion, regionList, containerNetworkFailed);
                            } else {
                                containerRegion.setVisibility(View.GONE);
                                containerNetworkFailed.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the same event name and parameters to both Answers (as custom attributes) and Firebase
     * Analytics (as a Bundle). Null or empty parameter lists are skipped, so an event with no
     * parameters is still logged to both.
     */
    private void logEvent(String name, ArrayList<StringParam> stringParams, ArrayList<IntParam> intParams) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        CustomEvent customEvent = new CustomEvent(name);
        Bundle bundle = new Bundle();
        if (stringParams != null && stringParams.size() > 0) {
            for (StringParam param : stringParams) {
                bundle.putString(param.getKey(), param.getValue());
                customEvent.putCustomAttribute(param.getKey(), param.getValue());
            }
        }
        if (intParams != null && intParams.size() > 0) {
            for (IntParam param : intParams) {
                bundle.putInt(param.getKey(), param.getValue());
                customEvent.putCustomAttribute(param.getKey(), param.getValue());
            }
        }

        Answers.getInstance().logCustom(customEvent);
        firebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * Writes the current time when no timestamp exists yet (stored value 0) or when update is
     * true. This lets shouldShowRate seed the clock on its first call and restart the interval
     * only after it has shown the prompt.
     */
    private void saveRateTimestamp(Boolean update) {
        if (getRateTimestamp() == 0L || update) {
            SharedPreferences.Editor editor = appContext.getSharedPreferences("lastTimeShowRate" + appContext.getPackageName(), MODE_PRIVATE).edit();
            editor.putLong("timeShowRate", System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * Retries fetchServers against the next URL in the chain, or reports null to the callback once
     * irUrl has failed, which ends the recursion.
     */
    private void fetchWithFallbackInt(String urlId, int isIkev2, ServerListUpdateCallback callback) {
        String nextUrl = nextServerUrl(urlId);
        if (nextUrl != null) {
            fetchServers(nextUrl, isIkev2, callback);
        } else {
            callback.onServersUpdated(null);
        }
    }

    /**
     * Same fallback step as the int variant, but repeats fetchServerList with the TCP flag.
     */
    private void fetchWithFallbackBool(String urlId, Boolean isTcp, ServerListUpdateCallback callback) {
        String nextUrl = nextServerUrl(urlId);
        if (nextUrl != null) {
            fetchServerList(nextUrl, isTcp, callback);
        } else {
            callback.onServersUpdated(null);
        }
    }

    /**
     * Same fallback step, repeating fetchServerListWithId with the same commandId on the next
     * host.
     */
    private void fetchWithFallbackId(String urlId, Boolean isTcp, String commandId, ServerListUpdateCallback callback) {
        String nextUrl = nextServerUrl(urlId);
        if (nextUrl != null) {
            fetchServerListWithId(nextUrl, isTcp, commandId, callback);
        } else {
            callback.onServersUpdated(null);
        }
    }

    /**
     * Share counterpart of saveRateTimestamp, using its own preferences file so the two prompt
     * intervals run independently.
     */
    private void saveShareTimestamp(Boolean update) {
        if (getShareTimestamp() == 0L || update) {
            SharedPreferences.Editor editor = appContext.getSharedPreferences("lastTimeShowShare" + appContext.getPackageName(), MODE_PRIVATE).edit();
            editor.putLong("timeShowShare", System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * Null until onCreate has copied self into instance.
     */
    public static App getInstance() {
        return instance;
    }

    /**
     * Defaults to true when never written; setRateIntervalEnabled is the only writer in this
     * class.
     */
    private Boolean isRateIntervalEnabled() {
        return appContext.getSharedPreferences("isShowIntervalRate" + appContext.getPackageName(), MODE_PRIVATE).getBoolean("isShowRate", true);
    }

    private Boolean isShareIntervalEnabled() {
        return appContext.getSharedPreferences("isShowIntervalShare" + appContext.getPackageName(), MODE_PRIVATE).getBoolean("isShowShare", true);
    }

    /**
     * Returns 0 when nothing is stored, which saveRateTimestamp treats as "not yet seeded".
     */
    private long getRateTimestamp() {
        return appContext.getSharedPreferences("lastTimeShowRate" + appContext.getPackageName(), MODE_PRIVATE).getLong("timeShowRate", 0);
    }

    private long getShareTimestamp() {
        return appContext.getSharedPreferences("lastTimeShowShare" + appContext.getPackageName(), MODE_PRIVATE).getLong("timeShowShare", 0);
    }

    /**
     * The position argument is passed to findFragmentById as a container or fragment id, and the
     * result is cast to ViewHost. The method returns null when no activity is registered or when
     * nothing is found.
     */
    public ViewHost getFragmentAt(int position) {
        return currentActivity != null ? (ViewHost) currentActivity.getSupportFragmentManager().findFragmentById(position) : null;
    }

    /**
     * Splits the whole seconds elapsed since connectTime into fields without zero padding, adding
     * an hour field from 3600 s and a day field from 86400 s. For example, 3725 s gives 1 hour
     * (3725/3600), 2 minutes (62 % 60) and 5 seconds, and 90061 s gives "1 : 1 : 1 : 1". A
     * connectTime of 0 means not connected and returns the fixed zero string.
     */
    public String formatElapsed(long connectTime) {
        if (connectTime == 0L) {
            return "00 : 00 : 00 ";
        }
        String elapsedTime = "";
        long duration = (System.currentTimeMillis() - connectTime) / 1000;
        if (duration < 60)
            elapsedTime =
                    " 00  :  00  : " + (duration % 60);
        else if (duration < 3600)
            elapsedTime =
                    " 00  : " + (
                            (duration / 60) % 60)
                            + " : " +
                            (duration % 60);
        else if (duration < 86400)
            elapsedTime =
                    (duration / 3600) % 24 +
                            "  : " +
                            (
                                    (duration / 60) % 60)
                            + " : " +
                            (duration % 60);
        else
            elapsedTime =
                    (duration / 86400L) +
                            " : " +
                            ((duration / 3600L) % 24)
                            + " : " +
                            ((duration / 60L) % 60)
                            + " : " +
                            (duration % 60);

        return elapsedTime;
    }

    /**
     * Looks up the device's public IP and country through a public geo-IP service and stores the
     * result. Failures are ignored, so getIpInfo keeps the previous values, or "Unknown" if
     * nothing was ever saved.
     */
    public void fetchIpInfo() {
        createService("https://freegeoip.app", new RetrofitCallback() {
            @Override
            public void onRetrofitReady(Retrofit retrofit) {
                IpInfoApi call = retrofit.create(IpInfoApi.class);
                call.lookup().enqueue(new Callback<IpInfo>() {
                    @Override
                    public void onFailure(Call<IpInfo> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call<IpInfo> call, Response<IpInfo> response) {
                        IpInfo ipInfo = response.body();
                        if (ipInfo != null) {
                            saveIpInfo(ipInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a title-less dialog with a transparent background on the current activity, so
     * currentActivity must be set. The callback runs before show or hide so it can look up and
     * wire the dialog's views first. With hidden true the dialog is created but not displayed.
     */
    public void showDialog(int layout, int width, int height,
                           final Boolean cancelable,
                           final Boolean hidden,
                           DialogCallback callback) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        // Calling this after show would let the dialog appear before its views are bound.
        callback.onDialogCreated(dialog);
        if (hidden) {
            dialog.hide();
        } else {
            dialog.show();
        }
    }

    /**
     * Loads a drawable resource through Glide, showing the vpn placeholder until the image is
     * ready.
     */
    public void loadImageRes(int resImg, ImageView targetImage) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.placeholder(R.drawable.vpn);

        com.bumptech.glide.Glide.with(appContext)
                .applyDefaultRequestOptions(options)
                .load(
                        resImg
                )
                .into(targetImage);
    }

    /**
     * Both branches add the new fragment rather than replacing the old one. When isAdd is false,
     * the fragment already in the container is hidden, not removed, so it keeps its state. Every
     * call pushes a back-stack entry, so Back undoes it. The method does nothing without a current
     * activity.
     */
    public void replaceFragment(int containerId,
                                Boolean isAdd,
                                Fragment fragment) {
        if (currentActivity != null) {
            try {
                FragmentManager manager = currentActivity.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (isAdd) {
                    transaction.add(containerId, fragment);
                } else {
                    Fragment prevFragment = manager.findFragmentById(containerId);
                    if (prevFragment != null) {
                        transaction.hide(prevFragment);
                    }
                    transaction.add(containerId, fragment);
                }
                transaction.addToBackStack(null);
                // Allows commits after onSaveInstanceState; any IllegalStateException that still
                // escapes is caught below and the transaction is dropped.
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                // the transaction is dropped when the activity state no longer allows it
            }
        }
    }

    /**
     * Overwrites all four selected-server values in one edit. getSelectedServerId,
     * getSelectedServerImage and getSelectedServerName read them back, and serverNameReq is the
     * key fetchServers sends to the server.
     */
    public void saveSelectedServer(int serverId, String serverImg, String serverNameShow, String serverNameReq) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("lastSlelectedServerShared" + appContext.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("serverId", serverId);
        editor.putString("serverImg", serverImg);
        editor.putString("serverNameShow", serverNameShow);
        editor.putString("serverNameReq", serverNameReq);
        editor.apply();
    }

    /**
     * Does nothing while MainPresenter reports CONNECTED. Otherwise it picks one of three
     * requests, all starting at ovhUrl: the full list when no server is selected and there is no
     * history, the command lookup keyed by the last history entry's ipAddr when there is history,
     * or the by-name lookup when a server is selected. The result goes to the callback, or into
     * SplashPresenter.servers when the callback is null.
     */
    public void loadServers(ServerListCallback callback) {
        if (MainPresenter.connectionState != MainPresenter.CONNECTED) {
            final int serverId = getInstance().getSelectedServerId();
            // Never null, because getLastServer substitutes a placeholder whose ipAddr is "0" when
            // the history is empty.
            ServerConnection lastServer = getLastServer();
            if (serverId == -1) {
                // "0" is the placeholder's ipAddr, meaning no connection has ever been recorded.
                if (lastServer.ipAddr.equals("0")) {
                    fetchServerList(ovhUrl, lastServer.isTcp(), new ServerListUpdateCallback() {
                        @Override
                        public void onServersUpdated(ArrayList<ServerInfo> servers) {
                            if (callback == null) {
                                SplashPresenter.servers = servers;
                            } else {
                                callback.onServersLoaded(servers);
                            }
                        }
                    });
                } else {
                    fetchServerListWithId(ovhUrl, lastServer.isTcp(), lastServer.ipAddr, new ServerListUpdateCallback() {
                        @Override
                        public void onServersUpdated(ArrayList<ServerInfo> servers) {
                            if (callback == null) {
                                SplashPresenter.servers = servers;
                            } else {
                                callback.onServersLoaded(servers);
                            }
                        }
                    });
                }
            } else {
                // A selected server takes priority over history; the last entry only supplies the
                // isIkev2 flag for the name lookup.
                fetchServers(ovhUrl, lastServer.isIkev2, new ServerListUpdateCallback() {
                    @Override
                    public void onServersUpdated(ArrayList<ServerInfo> servers) {
                        if (callback == null) {
                            SplashPresenter.servers = servers;
                        } else {
                            callback.onServersLoaded(servers);
                        }
                    }
                });
            }
        }
    }

    /**
     * Hands over the shared retrofit field, unlike createService, which builds a fresh client for
     * a given base URL.
     */
    public void invokeCallback(RetrofitCallback retrofitCallback) {
        retrofitCallback.onRetrofitReady(retrofit);
    }

    /**
     * Opens the full-width, cancelable region dialog and starts loading regions from the first URL
     * as soon as its views exist. The refresh button restores the loading view, hides the failure
     * view and restarts the whole fallback chain from ovhUrl.
     */
    public void showRegionDialog(final ApiResponseCallback callback) {
        getInstance().showDialog(R.layout.dialog_list_region,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                true, false, new DialogCallback() {
                    @Override
                    public void onDialogCreated(Dialog dialogView) {
                        LinearLayout containerRegion = dialogView.findViewById(R.id.container_getting_server_regions);
                        LinearLayout containerNetworkFailed = dialogView.findViewById(R.id.container_failed_get_server_regions);
                        RecyclerView regionList = dialogView.findViewById(R.id.recycler_dialog_region);
                        Button btnRefresh = dialogView.findViewById(R.id.btn_refresh_get_server_regions);
                        loadServerRegions(callback, ovhUrl, dialogView, containerRegion, regionList, containerNetworkFailed);
                        btnRefresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                containerRegion.setVisibility(View.VISIBLE);
                                containerNetworkFailed.setVisibility(View.GONE);
                                loadServerRegions(callback, ovhUrl, dialogView, containerRegion,
                                        regionList, containerNetworkFailed);
                            }
                        });
                    }
                });

    }

    /**
     * Turning this off makes shouldShowRate return false permanently, although it still seeds the
     * timestamp.
     */
    public void setRateIntervalEnabled(Boolean isEnable) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("isShowIntervalRate" + appContext.getPackageName(), MODE_PRIVATE).edit();
        editor.putBoolean("isShowRate", isEnable);
        editor.apply();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from an activity.
     */
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * backgroundColor is a color resource id that is resolved through ContextCompat. The toast's
     * default message view is then recolored and padded.
     */
    public void showToast(String msg, int length, int backgroundColor) {
        Toast toast = Toast.makeText(appContext, msg, length);
        View view = toast.getView();
        view.setBackgroundColor(ContextCompat.getColor(appContext, backgroundColor));
        TextView text = view.findViewById(android.R.id.message);
        text.setPadding(5, 5, 5, 5);
        text.setTextColor(Color.WHITE);
        toast.show();
    }

    /**
     * Requests servers by the selected server's request name. If the history holds an entry for
     * that name and isIkev2, "|" plus its ipAddr is appended, so "Germany" with a stored ipAddr
     * "abc" is sent as "Germany|abc". The history lookup runs on the calling thread because
     * createService invokes its callback synchronously. A failure or null body falls back through
     * fetchWithFallbackInt.
     */
    public void fetchServers(final String urlId,
                             final int isIkev2,
                             final ServerListUpdateCallback callback) {
        getInstance().createService(urlId, new RetrofitCallback() {
            @Override
            public void onRetrofitReady(Retrofit retrofit) {
                ServerConnectionDao cmdDao = getDatabase().getHistoryDao();
                String countryName = getSelectedServerName();
                ServerConnection history = cmdDao.findByServerName(getSelectedServerName(), isIkev2);
                if (history != null) {
                    countryName += "|" + history.ipAddr;
                }
                ServerNameApi api = retrofit.create(ServerNameApi.class);
                api.getServersByName(countryName).enqueue(new Callback<ServerListResponse>() {
                    @Override
                    public void onFailure(Call<ServerListResponse> call, Throwable t) {
                        fetchWithFallbackInt(urlId, isIkev2, callback);
                    }

                    @Override
                    public void onResponse(Call<ServerListResponse> call, Response<ServerListResponse> response) {
                        ServerListResponse body = response.body();
                        if (body != null) {
                            callback.onServersUpdated(toServerList(body, isIkev2 == 1));
                        } else {
                            fetchWithFallbackInt(urlId, isIkev2, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes any existing row for the same name and isIkev2 before inserting, so reconnecting to
     * a server replaces its history entry instead of adding a second one.
     */
    public void saveRecentServer(String serverName,
                                 int isIkev2,
                                 String commandId) {
        ServerConnectionDao dao = getDatabase().getHistoryDao();
        ServerConnection conn = dao.findByServerName(serverName, isIkev2);
        if (conn != null) {
            dao.delete(serverName, isIkev2);
        }
        dao.insert(new ServerConnection(commandId, serverName, isIkev2));
    }

    /**
     * URL counterpart of loadImageRes, with the same vpn placeholder.
     */
    public void loadImageUrl(String url, ImageView targetImage) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.placeholder(R.drawable.vpn);

        com.bumptech.glide.Glide.with(appContext)
                .applyDefaultRequestOptions(options)
                .load(
                        url
                )
                .into(targetImage);
    }

    /**
     * Builds a new Retrofit client with a Gson converter on every call and invokes the callback
     * immediately on the calling thread. A slash is appended because Retrofit requires the base
     * URL to end in "/", so urlId itself must not end with one.
     */
    public void createService(String urlId, RetrofitCallback retrofitCallback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(urlId + "/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();
        retrofitCallback.onRetrofitReady(retrofit);
    }

    /**
     * Fetches the unfiltered server list; a failure or null body falls back through
     * fetchWithFallbackBool.
     */
    public void fetchServerList(final String urlId,
                                final Boolean isTcp,
                                final ServerListUpdateCallback callback) {
        getInstance().createService(urlId, new RetrofitCallback() {
            @Override
            public void onRetrofitReady(Retrofit retrofit) {
                final ServerListApi api = retrofit.create(ServerListApi.class);
                api.getServers().enqueue(new Callback<ServerListResponse>() {
                    @Override
                    public void onFailure(Call<ServerListResponse> call, Throwable t) {
                        fetchWithFallbackBool(urlId, isTcp, callback);
                    }

                    @Override
                    public void onResponse(Call<ServerListResponse> call, Response<ServerListResponse> response) {
                        ServerListResponse body = response.body();
                        if (body != null) {
                            callback.onServersUpdated(toServerList(body, isTcp));
                        } else {
                            fetchWithFallbackBool(urlId, isTcp, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches servers for a command id, which loadServers takes from the last history entry's
     * ipAddr; a failure or null body falls back with the same id.
     */
    public void fetchServerListWithId(final String urlId,
                                      final Boolean isTcp,
                                      final String commandId,
                                      final ServerListUpdateCallback callback) {
        getInstance().createService(urlId, new RetrofitCallback() {
            @Override
            public void onRetrofitReady(Retrofit retrofit) {
                CommandService api = retrofit.create(CommandService.class);
                api.getCommand(commandId).enqueue(new Callback<ServerListResponse>() {
                    @Override
                    public void onFailure(Call<ServerListResponse> call, Throwable t) {
                        fetchWithFallbackId(urlId, isTcp, commandId, callback);
                    }

                    @Override
                    public void onResponse(Call<ServerListResponse> call, Response<ServerListResponse> response) {
                        ServerListResponse body = response.body();
                        if (body != null) {
                            callback.onServersUpdated(toServerList(body, isTcp));
                        } else {
                            fetchWithFallbackId(urlId, isTcp, commandId, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sorts the varargs into string and int parameters by runtime type and silently ignores any
     * other objects. It always appends the stored country name (possibly "Unknown") and a fixed
     * version name before logging to both analytics back ends.
     */
    public void trackEvent(String name, Object... objects) {
        ArrayList<StringParam> params = new ArrayList<>();
        ArrayList<IntParam> intParams = new ArrayList<>();
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                Object data = objects[i];
                if (data instanceof StringParam) {
                    params.add((StringParam) data);
                }
                if (data instanceof IntParam) {
                    intParams.add((IntParam) data);
                }
            }
        }
        params.add(new StringParam("Country", getIpInfo().countryName));
        params.add(new StringParam("VersionName", "4.0.0"));
        logEvent(name, params, intParams);
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public int getVersionCode() {
        try {
            PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns defaultVal when no connection type has been stored.
     */
    public int getConnectionType(int defaultVal) {
        return appContext.getSharedPreferences("currentConnection" + appContext.getPackageName(), Context.MODE_PRIVATE).getInt("connectionType", defaultVal);
    }

    /**
     * Defines the fallback order ovhUrl, usUrl, irUrl. Both irUrl and any unrecognized URL return
     * null, which ends every fetch chain.
     */
    public String nextServerUrl(String urlId) {
        switch (urlId) {
            case ovhUrl:
                return usUrl;
            case usUrl:
                return irUrl;
            default:
                return null;
        }
    }

    public void startCustomService() {
        Custom.UpdateChecker checker = new Custom.UpdateChecker();
        checker.checkForUpdates();
    }

    /**
     * Builds the IP info from stored preferences, with "Unknown" for any field fetchIpInfo has not
     * saved yet.
     */
    public IpInfo getIpInfo() {
        return new IpInfo(
                PreferenceStore.getInstance().load("personalIP", "Unknown"),
                PreferenceStore.getInstance().load("countryCodeIP", "Unknown"),
                PreferenceStore.getInstance().load("countryName", "Unknown")
        );

    }

    public AppDatabase getDatabase() {
        return database;
    }

    /**
     * The first call only seeds the timestamp, so it returns false because the difference is about
     * 0. Later calls return true once 10 days (864,000,000 ms) have passed and the interval is
     * enabled, and they restart the timer so the next true is another 10 days away. Math.abs also
     * triggers the prompt if the clock has moved back by at least that much.
     */
    public Boolean shouldShowRate() {
        Boolean needShow = false;
        saveRateTimestamp(false);
        long difference = System.currentTimeMillis() - getRateTimestamp();
        long expiryTime = 10 * 24 * 60 * 60 * 1000; //10day
        if (Math.abs(difference) >= expiryTime) {
            if (isRateIntervalEnabled()) {
                saveRateTimestamp(true);
                needShow = true;
            }
        }
        return needShow;
    }

    /**
     * Same scheme as shouldShowRate, but with a 12-day interval (1,036,800,000 ms) and its own
     * preferences.
     */
    public Boolean shouldShowShare() {
        Boolean needShow = false;
        saveShareTimestamp(false);
        long difference = System.currentTimeMillis() - getShareTimestamp();
        long expiryTime = 12 * 24 * 60 * 60L * 1000; //12day
        if (Math.abs(difference) >= expiryTime) {
            if (isShareIntervalEnabled()) {
                saveShareTimestamp(true);
                needShow = true;
            }
        }
        return needShow;
    }

    public AppCompatActivity getActivity() {
        return currentActivity;
    }

    public Context getContext() {
        return appContext;
    }

    public String getOvhUrl() {
        return ovhUrl;
    }

    /**
     * Returns false when there is no active network, when it is not connected, or when the lookup
     * throws.
     */
    public Boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            return net != null && net.isAvailable() && net.isConnected();
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return false;
    }

    /**
     * Prefers the network country from the telephony service and falls back to the IP lookup's
     * country code, then uppercases it; for example, "de" becomes "DE". With neither available,
     * the stored default becomes "UNKNOWN".
     */
    public String getCountryCode() {
        TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String code = "";
        if (manager != null && !manager.getNetworkCountryIso().equals("")) {
            code = manager.getNetworkCountryIso();
        } else {
            code = getIpInfo().countryCode;
        }
        return code.toUpperCase();
    }

    public void doNothing() {
    }

    /**
     * Substitutes a placeholder connection (ipAddr "0", empty name, flag 0) when the history is
     * empty, so callers never receive null.
     */
    public ServerConnection getLastServer() {
        ServerConnectionDao serverDao = getDatabase().getHistoryDao();
        ServerConnection conn = serverDao.getLatest();
        if (conn == null) {
            conn = new ServerConnection("0", "", 0);
        }
        return conn;
    }

    /**
     * Order matters: crash reporting starts first, appContext is set before injection and before
     * anything that reads preferences, and instance is set from self only after inject. The native
     * libraries load before any VPN code can call into them, and the IP lookup runs last.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        io.fabric.sdk.android.Fabric.with(this, new Crashlytics());
        appContext = getApplicationContext();
        filesDir = appContext.getFilesDir().getAbsolutePath();
        AppComponentImpl.builder()
                .appModule(new AppModule(this, appContext))
                .build()
                .inject(this);
        // Must come after inject, because self is read at this point.
        instance = self;
        MobileAds.initialize(appContext, appContext.getString(R.string.adUnitApp));

        // Loads the openconnect and stoken native libraries once per process so their native
        // methods can be called.
        System.loadLibrary("openconnect");
        System.loadLibrary("stoken");

        fetchIpInfo();
    }

    /**
     * Returns null when no server has been selected.
     */
    public String getSelectedServerImage() {
        return appContext.getSharedPreferences("lastSlelectedServerShared" + appContext.getPackageName(),
                Context.MODE_PRIVATE)
                .getString("serverImg", null);
    }

    /**
     * Returns -1 when nothing has been selected, which loadServers treats as "no selection".
     */
    public int getSelectedServerId() {
        return appContext.getSharedPreferences("lastSlelectedServerShared" + appContext.getPackageName(),
                Context.MODE_PRIVATE)
                .getInt("serverId", -1);
    }

    public void shareApk() {
        String apkFilePath = appContext.getApplicationInfo().sourceDir;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.setType("application/vnd.android.package-archive");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(apkFilePath)));
        currentActivity.startActivity(Intent.createChooser(sharingIntent, appContext.getString(R.string.share_self_apk_file)));
    }

    /**
     * Returns an empty string when no server has been selected, and fetchServers sends that value
     * unchanged.
     */
    public String getSelectedServerName() {
        return appContext.getSharedPreferences("lastSlelectedServerShared" + appContext.getPackageName(),
                Context.MODE_PRIVATE)
                .getString("serverNameReq", "");
    }
}
