package com.lordavia.mosquitorepellent.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the {@link #ACTION_PURCHASES_UPDATED} broadcast that forwards
 * it to a {@link PurchasesUpdatedListener}.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Notified whenever the purchases-updated broadcast is received.
	 */
	public interface PurchasesUpdatedListener {
		/**
		 * Invoked when the purchases-updated broadcast is received.
		 */
		void onPurchasesUpdated();
	}

	/**
	 * Intent action for the purchases update broadcast.
	 */
	public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

	private final PurchasesUpdatedListener listener;

	/**
	 * A null listener is allowed; broadcasts are then received and dropped.
	 */
	public IabBroadcastReceiver(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent itself is not read. The listener only learns that purchases changed.
		if (listener != null) {
			listener.onPurchasesUpdated();
		}
	}
}
