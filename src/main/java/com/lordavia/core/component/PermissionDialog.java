/*
 * Builds a non-cancelable alert explaining the app's permission requests and reports which button
 * the user pressed. The constructor inflates the layout, turns the links in the HTML tip into
 * clickable spans that open with an ACTION_VIEW intent, and fills a RecyclerView with plain-text
 * permission descriptions chosen by region and by enabled ad providers; show then adds the buttons
 * and displays the dialog. The choice reaches the Context only when it implements
 * PermissionCallback.
 */
package com.lordavia.core.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.ad.AdManager;
import com.lordavia.core.R;
import com.lordavia.core.market.MarketLauncher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionDialog {
    private AlertDialog.Builder builder;
    /**
     * Null when the constructing Context does not implement PermissionCallback; both button
     * handlers check for that.
     */
    private PermissionCallback listener;
    /**
     * Only a weak reference to the shown dialog is kept; each show call replaces it.
     */
    private WeakReference<AlertDialog> dialogRef;

    public PermissionDialog(Context context) {
        if (context instanceof PermissionCallback) {
            this.listener = (PermissionCallback) context;
        }
        builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(context).inflate(R.layout.permission_request_dialog, null);
        builder.setView(contentView);

        TextView tvTips = contentView.findViewById(R.id.tv_tips);
        setHtmlText(tvTips, context.getString(R.string.tip_request_permission));

        RecyclerView listView = contentView.findViewById(R.id.list1);
        PermissionAdapter adapter = new PermissionAdapter(context);
        // Example: a build not marked oversea with the gdt provider enabled gets four rows (phone
        // state, read storage, write storage, location); an oversea build gets only the location
        // row.
        List<String> permissions = new ArrayList<>();
        if (!MarketLauncher.getInstance().isOversea()) {
            // Html.fromHtml(...).toString() strips the markup, so each row holds plain text.
            permissions.addAll(Arrays.asList(
                    Html.fromHtml(context.getString(R.string.desc_read_phone_state)).toString(),
                    Html.fromHtml(context.getString(R.string.desc_read_external_storage)).toString(),
                    Html.fromHtml(context.getString(R.string.desc_write_external_storage)).toString())
            );
        }
        // The chain adds at most one location row, for the first condition that holds.
        if (AdManager.getInstance().isProviderEnabled("gdt")) {
            permissions.add(Html.fromHtml(context.getString(R.string.desc_access_fine_location)).toString());
        } else if (AdManager.getInstance().isProviderEnabled("oppo")) {
            permissions.add(Html.fromHtml(context.getString(R.string.desc_access_fine_location)).toString());
        } else if (MarketLauncher.getInstance().isOversea()) {
            permissions.add(Html.fromHtml(context.getString(R.string.desc_access_fine_location)).toString());
        }

        adapter.setItems(permissions);
        listView.setItemAnimator(null);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * The new ClickableSpan covers the same range with the same flags and opens the same URL
     * through openUrl with the clicked view's Context; removing the URLSpan afterwards leaves only
     * the new span to handle taps.
     */
    private void replaceUrlSpan(SpannableStringBuilder spannableStringBuilder, final URLSpan span) {
        int start = spannableStringBuilder.getSpanStart(span);
        int end = spannableStringBuilder.getSpanEnd(span);
        int flags = spannableStringBuilder.getSpanFlags(span);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(widget.getContext(), span.getURL());
            }
        }, start, end, flags);
        spannableStringBuilder.removeSpan(span);
    }

    private void setHtmlText(TextView tvTips, String str) {
        CharSequence sequence = Html.fromHtml(str);
        SpannableStringBuilder sp = new SpannableStringBuilder(sequence);
        // getSpans returns an array, so spans can be replaced inside the loop without disturbing
        // the iteration.
        URLSpan[] urlSpans = sp.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            replaceUrlSpan(sp, span);
        }
        tvTips.setText(sp);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());//千万别忘了添加
    }

    private void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Each call creates and shows a new dialog from the builder set up in the constructor;
     * setCancelable(false) leaves the two buttons as the only way to close it.
     */
    public void show() {
        dialogRef = new WeakReference<>(builder
                .setCancelable(false)
                .setPositiveButton(R.string.label_set_permission, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // In both buttons the listener hears the choice before the dialog is
                        // dismissed.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        if (dialogRef != null && dialogRef.get() != null) {
                            dialogRef.get().dismiss();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        if (dialogRef != null && dialogRef.get() != null) {
                            dialogRef.get().dismiss();
                        }
                    }
                })
                .create());
        dialogRef.get().show();

    }

    /**
     * Raw adapter with one row per description string; the holder casts below rely on
     * onCreateViewHolder always returning a PermissionViewHolder.
     */
    private final class PermissionAdapter extends RecyclerView.Adapter {
        private List<String> items;
        private LayoutInflater inflater;

        public PermissionAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Copies the list, so later changes to the caller's list do not reach the adapter.
         */
        public void setItems(List<String> items) {
            this.items = new ArrayList<>(items);
        }

        public PermissionViewHolder createItemHolder(ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams")
            View view = inflater.inflate(R.layout.item_permission, parent, false);
            return new PermissionViewHolder(view);
        }

        public void bindItemHolder(PermissionViewHolder holder, int position) {
            // Text is set only when the row's root view is a TextView; any other root stays blank.
            if (holder.itemView instanceof TextView) {
                ((TextView) holder.itemView).setText(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // items stays null until setItems runs; the constructor calls setItems before
            // attaching the adapter, which this count needs.
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((PermissionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    private final class PermissionViewHolder extends RecyclerView.ViewHolder {

        public PermissionViewHolder(View itemView) {
            super(itemView);
        }

    }
}
