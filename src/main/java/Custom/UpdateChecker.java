/*
 * Asks the update web service whether a newer build of this app exists and, if so, shows an update
 * dialog. checkForUpdates waits for the App's Retrofit instance, queries by package name, and
 * compares the returned version with the installed version code. showUpdateDialog then lists the
 * changes and offers a link to the new build. A forced update shows a notice and removes the deny
 * button.
 */
package Custom;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import WebService.update.UpdateInfo;
import WebService.update.UpdateService;
import adapter.ChangeListAdapter;
import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;
import app.network.DialogCallback;
import app.network.RetrofitCallback;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;
import retrofit2.Retrofit;

public class UpdateChecker {

    private Handler mainHandler;

    public void checkForUpdates() {

        mainHandler = new Handler(Looper.getMainLooper());

        // The request is built only once App supplies a Retrofit instance through this callback.
        App.getInstance().invokeCallback(new RetrofitCallback() {
            @Override
            public void onRetrofitReady(Retrofit retrofit) {

                UpdateService service =
                                    retrofit.create(UpdateService.class);

                service.checkUpdate(App.getInstance().getPackageName()).enqueue(new retrofit2.Callback<UpdateInfo>() {
                    @Override
                    public void onResponse(retrofit2.Call<UpdateInfo> call, Response<UpdateInfo> response) {

                        // A response without a body, which Retrofit gives for error statuses,
                        // shows no dialog.
                        if (response.body() != null) {

                            UpdateInfo result =
                                                response.body();

                            int versionCode = App.getInstance().getVersionCode();

                            Log.e("UpdateChecker", "onResponse: " + versionCode + " .... " + result.version);

                            // An installed version code of 0 skips the check. Otherwise the server
                            // version must be a decimal integer string, and a dialog appears only
                            // when it is strictly greater, e.g. server "42" against installed 41.
                            if (versionCode != 0 && result.version != null && Integer.parseInt(result.version) > versionCode) {

                                // force equal to 1 marks the update as forced. changes is one
                                // string split on "~", so "Fix crash~New servers" becomes two list
                                // rows.
                                showUpdateDialog(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, result.force == 1, result.url, new ArrayList<String>(Arrays.asList(result.changes.split("~"))));
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<UpdateInfo> call, Throwable t) {


                    }
                });
            }
        });
    }

    /**
     * width and height are passed to App.showDialog; checkForUpdates passes full width and
     * wrap-content height.
     */
    public void showUpdateDialog(int width, int height, Boolean isForce, final String url, final ArrayList<String> updateList) {

        App.getInstance().showDialog(R.layout.dialog_update, width, height, false, false, new DialogCallback() {
            @Override
            public void onDialogCreated(final Dialog dialog) {

                TextView txtForce = dialog.findViewById(R.id.txt_update_force_dialog_update);
                RecyclerView recyclerView = dialog.findViewById(R.id.recycler_change_list_dialog_update);
                Button btnAccept = dialog.findViewById(R.id.btn_accept_dialog_update);
                Button btnDeny = dialog.findViewById(R.id.btn_deny_dialog_update);
                LinearLayout containerPercentage = dialog.findViewById(R.id.container_percentage_download_dialog_update);
                LinearLayout containerWaiting = dialog.findViewById(R.id.container_waiting_responce);
                LinearLayout actionsContainer = dialog.findViewById(R.id.container_actions_dialog_update);
                AppCompatSeekBar seekBar = dialog.findViewById(R.id.seek_bar_percentage_download_dialog_update);
                TextView textPercentage = dialog.findViewById(R.id.txt_percentage_download_dialog_update);

                //check for is force
                txtForce.setVisibility((isForce) ? View.VISIBLE : View.GONE);

                //initialize change list
                recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance().getContext()));
                recyclerView.setAdapter(new ChangeListAdapter(updateList));

                //a forced update cannot be denied
                btnDeny.setVisibility((isForce) ? View.GONE : View.VISIBLE);

                //accept button click listener
                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Accepting opens the download URL without dismissing the dialog.
                        App.getInstance().openUrl(url);
                    }
                });

                //deny button click listener
                btnDeny.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Deny only dismisses the dialog, and the button is visible only for
                        // updates that are not forced.
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
