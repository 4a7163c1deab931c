/*
 * Shows an exit confirmation as a full-width sheet pinned to the bottom of the screen, whose two
 * buttons change meaning depending on whether RateHelper reports the app as rated. Unrated users
 * see a rating prompt: confirm opens the rating flow and only dismisses, while cancel dismisses
 * and finishes the host activity. Rated users get relabelled buttons where confirm exits and
 * cancel only dismisses; the prompt is hidden and an ad for the "exit_menu" strategy may be placed
 * in the ad container. When an ad controller was made, the fragment's resume, pause and destroy
 * callbacks drive it.
 */
package com.lordavia.core.component.exit;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.BaseStrategyAd;
import com.lordavia.ad.StrategyAdFactory;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.core.R;
import com.lordavia.core.rate.RateHelper;

public class BottomExitDialog extends DialogFragment {

    /**
     * Stays null unless loadAd found a strategy to show, which is why each lifecycle callback
     * checks it before use.
     */
    private BaseStrategyAd adController;
    protected ViewGroup adContainer;

    public static DialogFragment create() {
        return new BottomExitDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_exit, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStyle(STYLE_NO_FRAME, R.style.ActionSheetDialogStyle);

        Button btnSure = view.findViewById(R.id.btn_sure);//确定
        Button btnCancel = view.findViewById(R.id.btn_cancel);//取消
        adContainer = view.findViewById(R.id.ad_container);

        // The rated check runs once per view creation, so rating while the dialog is open does not
        // relabel the buttons.
        if(!RateHelper.isRated(getActivity())) {
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm here only starts the rating flow and closes the dialog; the activity
                    // keeps running.
                    RateHelper.rateApp(getActivity());
                    dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });
        } else { //已经评论了，那么确定键就改为退出，而且不显示评论框
            btnSure.setText(R.string.sure_exit_app);
            btnCancel.setText(android.R.string.cancel);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            view.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);
            // Ads are loaded only in the rated branch, so an unrated user never sees one in this
            // dialog.
            loadAd();
        }
    }


    private void loadAd() {
        AdStrategy strategy = AdManager.getInstance().getStrategy("exit_menu");
        // A missing strategy and one switched off by isShow both hide the container, so no empty
        // space is left for it.
        if (strategy == null || !strategy.isShow()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            adController = StrategyAdFactory.createStrategyAd(strategy);
            adController.attachTo(adContainer);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if(adController != null)
            adController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adController != null)
            adController.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adController != null) {
            adController.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Applied after super.onStart so the dialog's window is in place; bottom gravity
                // and a MATCH_PARENT width turn the dialog into a sheet spanning the screen.
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the window gets its content, which is why
        // it is requested here at dialog creation.
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle; //底部样式
    }
}
