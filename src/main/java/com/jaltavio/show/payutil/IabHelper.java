package com.jaltavio.show.payutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.Map;

/**
 * Talks to the in-app billing service: set-up, the owned items and the purchase flow. Results
 * reach the listeners later on the main looper. One asynchronous operation runs at a time.
 */
public class IabHelper {

    /**
     * IabResult treats only the OK code as success.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.RESULT_OK;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = InAppBillingService.RESULT_USER_CANCELED;

    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";

    boolean mSetupDone = false;
    boolean mDisposed = false;
    /**
     * Set by disposeWhenFinished during an operation; flagEndAsync then disposes.
     */
    boolean mDisposeAfterAsync = false;
    /**
     * Enforces one operation at a time; mAsyncOperation names the running one in the exception.
     */
    boolean mAsyncInProgress = false;
    String mAsyncOperation = "";

    // The purchase flow in progress: its request code and listener
    int mRequestCode;
    /**
     * null when no purchase flow runs; handleActivityResult and the posted result both test it.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Results are posted here, so they reach listeners on the main thread after the starting call
     * returns.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Thrown when an asynchronous operation is asked for while another one is running.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The public key would check the signatures of purchase data; the service in use sends none,
     * so it is not kept.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Throws if disposed or already set up, and is not guarded by flagStartAsync. mSetupDone turns
     * true only on an OK response, so after a failed check later operations keep throwing.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Disposed meanwhile: the listener is never called.
                if (mDisposed) return;
                int response = InAppBillingService.isBillingSupported();
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onIabSetupFinished(new IabResult(response, "Error checking for billing support."));
                    return;
                }
                mSetupDone = true;
                logDebug("Setup successful.");
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Throws IllegalStateException if disposed or not set up, and IabAsyncInProgressException
     * while another operation runs.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                for (Map.Entry<String, String> e : InAppBillingService.getPurchases().entrySet()) {
                    // One purchase per owned sku, with the map value as its payload.
                    inv.addPurchase(new Purchase(e.getKey(), e.getValue()));
                }
                // Ends the operation before calling back, so the listener may start the next one.
                // A pending disposeWhenFinished disposes here, and the listener is then skipped.
                flagEndAsync();
                if (!mDisposed) {
                    listener.onQueryInventoryFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
                }
            }
        });
    }

    /**
     * Asks the service to buy the item; extraData is the developer payload. The listener gets the
     * outcome, or handleActivityResult ends the flow if a result for requestCode comes first.
     */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, final String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku);
        // The buy runs now; its response is held until the posted runnable delivers it.
        final int response = InAppBillingService.buy(sku, extraData);
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        final OnIabPurchaseFinishedListener flowListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Does nothing once mPurchaseListener is no longer this flow's listener, as after
                // handleActivityResult or dispose ended it.
                if (mPurchaseListener != flowListener) return;
                // A paid buy ends with the purchase of that sku, carrying the developer payload
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    endPurchaseFlow(new IabResult(response, "Success"), new Purchase(sku, extraData));
                } else {
                    endPurchaseFlow(new IabResult(response, "Unable to buy item"), null);
                }
            }
        });
    }

    /**
     * Returns false unless requestCode is that of the purchase flow in progress. No paid result
     * arrives this way, so that flow ends as cancelled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves the result to the caller.
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;
        logDebug("Purchase flow ended by activity result " + resultCode);
        // resultCode and data are not read.
        endPurchaseFlow(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        return true;
    }

    /**
     * Disposes now, or when the asynchronous operation in progress ends; no listener is called
     * after that.
     */
    public void disposeWhenFinished() {
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    void endPurchaseFlow(IabResult result, Purchase purchase) {
        // Cleared before flagEndAsync and the call, so a second end finds no flow and the listener
        // may launch a new one.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        // flagEndAsync may just have disposed, and that silences the listener.
        if (!mDisposed && listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    void dispose() {
        logDebug("Disposing.");
        // Later calls throw in checkNotDisposed; with the listener cleared, a pending purchase
        // result does nothing.
        mSetupDone = false;
        mDisposed = true;
        mPurchaseListener = null;
    }

    void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * Throws before any state changes, so the running operation is left intact.
     */
    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) {
            dispose();
        }
    }

    /**
     * Each label is "code:text", and a code not listed gives its number followed by ":Unknown".
     * The case labels need the service's codes to be compile-time constants.
     */
    static String getResponseDesc(int code) {
        switch (code) {
            case InAppBillingService.RESULT_OK:
                return "0:OK";
            case InAppBillingService.RESULT_USER_CANCELED:
                return "1:User Canceled";
            case InAppBillingService.RESULT_ITEM_ALREADY_OWNED:
                return "7:Item Already Owned";
            default:
                return code + ":Unknown";
        }
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }
}
