/*
 * Stand-in for Amazon In-App Purchasing v1 (not served by any public registry): the answer to initiatePurchaseRequest.
 */
package com.amazon.inapp.purchasing;

public final class PurchaseResponse {

	public enum PurchaseRequestStatus {
		SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED
	}

	private final String requestId;
	private final PurchaseRequestStatus status;
	private final String userId;
	private final Receipt receipt;

	PurchaseResponse(String requestId, PurchaseRequestStatus status, String userId, Receipt receipt) {
		this.requestId = requestId;
		this.status = status;
		this.userId = userId;
		this.receipt = receipt;
	}

	public String getRequestId() {
		return requestId;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}

	/** The receipt of a SUCCESSFUL purchase, null otherwise. */
	public Receipt getReceipt() {
		return receipt;
	}

	@Override
	public String toString() {
		return "PurchaseResponse(" + requestId + ", " + status + ", " + userId + ", " + receipt + ")";
	}
}
