/*
 * Settings screen: two rows open app rating or the publisher's other apps through MarketHelper,
 * and the ad area is filled only when the setting_page strategy exists and is marked to show. When
 * that ad is made, it follows the activity's resume, pause and destroy.
 */
package com.lordavia.mosquitorepellent.common.act;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.BaseStrategyAd;
import com.lordavia.ad.StrategyAdFactory;
import com.lordavia.ad.config.AdPosition;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.antimosquito.cn.R;
import com.lordavia.common.store.MarketHelper;

/**
 * 设置: rate the app, the publisher's other apps, and the setting_page ad.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private BaseStrategyAd settingAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_rate).setOnClickListener(this);
        findViewById(R.id.setting_other_apps).setOnClickListener(this);

        ViewGroup adContainer = findViewById(R.id.ad_container);
        AdStrategy strategy = AdManager.getInstance().getStrategy(AdPosition.SETTING_PAGE);
        // getStrategy gives null before the config is applied, and then the area stays hidden for
        // this screen's life.
        if (strategy != null && strategy.isShow()) {
            settingAd = StrategyAdFactory.createStrategyAd(strategy);
            settingAd.attachTo(adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_rate:
                MarketHelper.rateApp(this);
                break;
            case R.id.setting_other_apps:
                MarketHelper.openPublisherSearch(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // settingAd exists only when the strategy was shown, hence the null checks here and below.
        if (settingAd != null) {
            settingAd.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (settingAd != null) {
            settingAd.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (settingAd != null) {
            settingAd.release();
        }
    }
}
