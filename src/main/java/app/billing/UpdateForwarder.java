package app.billing;

import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;

import java.util.List;

/**
 * Hands each purchase update to BillingHandler's static handler, passing the owner that created
 * this forwarder.
 */
public final class UpdateForwarder implements h_2 {
    public final BillingHandler owner;

    public UpdateForwarder(BillingHandler handler) {
        super();
        this.owner = handler;
    }

    @Override
    public final void a(g_2 result, List items) {
        BillingHandler.onPurchasesUpdated(this.owner, result, items);
    }
}
