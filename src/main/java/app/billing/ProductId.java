package app.billing;

/**
 * The products the app offers for sale: one-time purchases and subscriptions.
 */
public enum ProductId {
    DEFAULT,
    IN_APP_PRIMARY,
    IN_APP_SECONDARY,
    SUBSCRIPTION_PRIMARY,
    SUBSCRIPTION_SECONDARY,
    SUBSCRIPTION_TERTIARY,
    SUBSCRIPTION_QUATERNARY;

    /**
     * The name under which the product travels in intents; the reader turns it back into the
     * product by name.
     */
    public String getSku() {
        return name();
    }
}
