package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Hands each purchase update to BillingManager's static handler, passing the owner that created
 * this forwarder.
 */
public final class UpdateForwarder implements PurchasesUpdatedListener {
    public final BillingManager owner;

    public UpdateForwarder(BillingManager handler) {
        super();
        this.owner = handler;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List items) {
        BillingManager.onPurchasesUpdated(this.owner, result, items);
    }
}
