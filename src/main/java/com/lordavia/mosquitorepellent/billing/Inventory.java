package com.lordavia.mosquitorepellent.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase details.
 */
public class Inventory {
	/**
	 * Both maps are keyed by SKU, so a later entry for the same SKU replaces the earlier one.
	 */
	Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
	Map<String, Purchase> purchaseMap = new HashMap<>();

	/**
	 * Package-private, so inventories are created and filled only within the billing package.
	 */
	Inventory() {
	}

	/**
	 * Returns the listing details for an in-app product.
	 */
	public SkuDetails getSkuDetails(String sku) {
		return skuDetailsMap.get(sku);
	}

	/**
	 * Returns purchase information for a given product, or null if there is no
	 * purchase.
	 */
	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	/**
	 * Returns whether or not there exists a purchase for the given product.
	 */
	public boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	/**
	 * Returns whether or not there exists details for the given product.
	 */
	public boolean hasSkuDetails(String sku) {
		return skuDetailsMap.containsKey(sku);
	}

	/**
	 * Erase a purchase (locally) from the inventory.
	 *
	 * @param sku The sku of the item to be erased
	 */
	public void removePurchase(String sku) {
		// Removing a SKU that is absent does nothing.
		if (purchaseMap.containsKey(sku)) {
			purchaseMap.remove(sku);
		}
	}

	/**
	 * Returns a list of all owned product IDs.
	 */
	List<String> getAllOwnedSkus() {
		// Returns a new list, so callers may change it without touching the map. The order follows
		// HashMap iteration and is unspecified.
		return new ArrayList<>(purchaseMap.keySet());
	}

	/**
	 * Returns a list of all owned product IDs of a given type
	 */
	List<String> getOwnedSkusOfType(String itemType) {
		List<String> result = new ArrayList<>();
		// Scans every purchase, and the result is empty when none matches itemType.
		for (Purchase p : purchaseMap.values()) {
			if (p.getItemType().equals(itemType)) {
				result.add(p.getSku());
			}
		}
		return result;
	}

	/**
	 * Returns a list of all purchases.
	 */
	List<Purchase> getAllPurchases() {
		return new ArrayList<>(purchaseMap.values());
	}

	void addSkuDetails(SkuDetails d) {
		skuDetailsMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		purchaseMap.put(p.getSku(), p);
	}
}
