/*
 * Checked exception that wraps a BillingResult, taking its message from the result and an optional
 * cause. The int and String constructors build the result first.
 */
package com.lordavia.mosquitorepellent.billing;

/**
 * Exception that carries a {@link BillingResult}.
 */
@SuppressWarnings("serial")
public class IabException extends Exception {

	BillingResult result;

	public IabException(BillingResult r) {
		this(r, null);
	}

	public IabException(int response, String message) {
		this(new BillingResult(response, message));
	}

	public IabException(BillingResult r, Exception cause) {
		// r must be non-null, since its message is read before the field is set.
		super(r.getMessage(), cause);
		result = r;
	}

	public IabException(int response, String message, Exception cause) {
		this(new BillingResult(response, message), cause);
	}

	/**
	 * Returns the BillingResult.
	 */
	public BillingResult getResult() {
		return result;
	}
}
