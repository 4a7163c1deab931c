package com.lordavia.ad;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lordavia.ad.strategy.AdsConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the ad config named to AdManager.loadConfig from the app's assets and hands it to the
 * application, which implements ConfigListener.
 */
public class AdsConfigHelper {
    private static final String TAG = "AdsConfigHelper";

    public interface ConfigListener {
        void onConfigLoaded(AdsConfig config, boolean loadByApp);

        void onRefreshNeeded();
    }

    /**
     * @return whether a config was read and handed on
     */
    public static boolean loadConfig(Context context) {
        // The file name comes from AdManager, so AdManager.loadConfig must set it before this
        // runs.
        String file = AdManager.getInstance().getConfigFile();
        AdsConfig config;
        try (Reader reader = new InputStreamReader(context.getAssets().open(file), StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file; that case is handled below.
            config = new Gson().fromJson(reader, AdsConfig.class);
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "cannot read " + file, e);
            return false;
        }
        Context app = context.getApplicationContext();
        // Without a ConfigListener application the parsed config is dropped and false returned.
        if (config == null || !(app instanceof ConfigListener)) {
            return false;
        }
        ((ConfigListener) app).onConfigLoaded(config, true);
        return true;
    }
}
