/*
 * Lets the user view and edit ad-related settings kept in the private "setting" preferences file.
 * onCreateView wires the save button to onSave, and onStart fills the fields through
 * loadConfiguration, using defaults for keys never written. onSave writes each field back under
 * the same key, so the key strings in both methods must match for a saved value to reappear.
 */
package com.mireren.duoduo.reward;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mireren.duoduo.R;

public class ConfigurationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.configuration_layout, container, false);
        Button button = view.findViewById(R.id.save);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is stored until this click.
                onSave();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so unsaved edits are replaced by stored values after the
        // fragment restarts. getView() is non-null here because onCreateView has already returned.
        loadConfiguration();
    }


    private void loadConfiguration() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        TextView appId = getView().findViewById(R.id.appIdText);
        TextView appKey = getView().findViewById(R.id.appKeyText);
        TextView splashPlacementId = getView().findViewById(R.id.splashPlacementIdText);
        TextView rewardPlacementId = getView().findViewById(R.id.rewardPlacementIdText);
        TextView fullScreenPlacementId = getView().findViewById(R.id.fullScreenPlacementIdText);
        CheckBox cb = getView().findViewById(R.id.halfSplash);
        TextView userId = getView().findViewById(R.id.userIdText);
        TextView appTitle = getView().findViewById(R.id.APP_Title);
        TextView appDesc = getView().findViewById(R.id.APP_Desc);

        // getString returns the stored value or the default. For example, on first launch the app
        // id field shows Constants.app_id.
        appId.setText(sharedPreferences.getString("YOUR_APP_ID", Constants.app_id));
        appKey.setText(sharedPreferences.getString("YOUR_APP_KEY", Constants.app_key));
        splashPlacementId.setText(sharedPreferences.getString("conf_splash_placementId", Constants.splash_placement_id));
        rewardPlacementId.setText(sharedPreferences.getString("conf_reward_placementId", Constants.reward_placement_id));
        fullScreenPlacementId.setText(sharedPreferences.getString("conf_fullScreen_placementId", Constants.fullScreen_placement_id));
        // These defaults are literals rather than Constants, so an unsaved user id shows as "-1".
        userId.setText(sharedPreferences.getString("conf_userId", "-1"));
        appTitle.setText(sharedPreferences.getString("conf_appTitle", "APP_TITLE"));
        appDesc.setText(sharedPreferences.getString("conf_appDesc", "APP_DESC"));
        cb.setChecked(sharedPreferences.getBoolean("conf_half_splash", false));
    }

    private void onSave() {
        TextView appId = getView().findViewById(R.id.appIdText);
        TextView appKey = getView().findViewById(R.id.appKeyText);
        TextView splashPlacementId = getView().findViewById(R.id.splashPlacementIdText);
        TextView rewardPlacementId = getView().findViewById(R.id.rewardPlacementIdText);
        TextView fullScreenPlacementId = getView().findViewById(R.id.fullScreenPlacementIdText);
        TextView userId = getView().findViewById(R.id.userIdText);
        TextView appTitle = getView().findViewById(R.id.APP_Title);
        TextView appDesc = getView().findViewById(R.id.APP_Desc);
        CheckBox cb = getView().findViewById(R.id.halfSplash);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Appending "" turns getText's CharSequence into a String. An empty field is stored as "",
        // which then wins over the default because the key exists.
        editor.putString("YOUR_APP_ID", appId.getText() + "");
        editor.putString("YOUR_APP_KEY", appKey.getText() + "");
        editor.putString("conf_splash_placementId", splashPlacementId.getText() + "");
        editor.putString("conf_reward_placementId", rewardPlacementId.getText() + "");
        editor.putString("conf_fullScreen_placementId", fullScreenPlacementId.getText() + "");
        editor.putString("conf_userId", userId.getText() + "");
        editor.putString("conf_appTitle", appTitle.getText() + "");
        editor.putString("conf_appDesc", appDesc.getText() + "");
        editor.putBoolean("conf_half_splash", cb.isChecked());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later loadConfiguration sees the new values.
        editor.apply();
    }
}
