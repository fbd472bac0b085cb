package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.syladex.billing.common.BillingListener;
import com.syladex.billing.common.PurchaseInfo;
import com.syladex.billing.common.SkuInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import TalreRix.SkuPriceProvider;
import app.dialogs.ServiceProvider;
import app.flash.interlan.R;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Billing without a Play Billing client: a SKU query is answered "billing unavailable", so the
 * store offers nothing, and a purchase update whose signature cannot be checked against the
 * (absent) public key is not taken, so the app stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private final List<List<PurchaseInfo>> reported = new ArrayList<>();
    private BillingManager manager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        manager = new BillingManager(context, new BillingListener() {
            @Override
            public void onSku(List<? extends PurchaseInfo> skus) {
                reported.add(new ArrayList<>(skus));
            }

            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult, SkuInfo skuInfo) {
            }
        });
    }

    @Test
    public void skuQueryFindsNothingToBuy() throws Exception {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<>(manager.getSkuConfig().keySet()))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        Boolean answered = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> manager.handleSkuDetails(params, continuation));
        assertFalse(answered);
        assertTrue(manager.getSkuEntries().isEmpty());

        manager.updateState();
        assertTrue(manager.getSkus().isEmpty());
        assertEquals(1, reported.size());
        assertTrue(reported.get(0).isEmpty());

        assertFalse(manager.isConnected());
        SkuPriceProvider prices = new SkuPriceProvider(manager);
        assertFalse(prices.isReady());
        assertNull(prices.getRawPrice(ProductId.SUBSCRIPTION_PRIMARY));
    }

    @Test
    public void purchaseThatFailsTheCheckIsNotTaken() throws Exception {
        String json = "{\"orderId\":\"GPA.0000-0000-0000-00000\",\"packageName\":\"app.flash.interlan\","
                + "\"productId\":\"SUBSCRIPTION_PRIMARY\",\"purchaseTime\":1600000000000,"
                + "\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}";
        Purchase purchase = new Purchase(json, "c2lnbmF0dXJl");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        new UpdateForwarder(manager).onPurchasesUpdated(ok, Collections.singletonList(purchase));

        assertTrue(manager.getAllPurchases().isEmpty());
        assertTrue(manager.getPurchased().isEmpty());
        assertEquals(1, reported.size());
        assertTrue(reported.get(0).isEmpty());
        assertFalse(ServiceProvider.INSTANCE.getLoader().isPremium());
    }

    @Test
    public void purchaseOfferTellsThereIsNothingToBuy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceProvider.INSTANCE.getLoader().show(activity);
        ShadowLooper.idleMainLooper();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.premium_offer_nothing_to_buy), text.getText().toString());
    }
}
