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

    /**
     * How long a purchase of the product lasts.
     */
    public enum Type {
        ONE_MONTH, ONE_YEAR, LIFE_TIME
    }

    /**
     * In-app products are bought once for good. The subscriptions are judged from the premium
     * texts, where the one-month subscription (2020) came before the one-year one (2021): primary
     * and tertiary run a month, secondary and quaternary a year.
     */
    public Type getType() {
        switch (this) {
            case SUBSCRIPTION_PRIMARY:
            case SUBSCRIPTION_TERTIARY:
                return Type.ONE_MONTH;
            case SUBSCRIPTION_SECONDARY:
            case SUBSCRIPTION_QUATERNARY:
                return Type.ONE_YEAR;
            default:
                return Type.LIFE_TIME;
        }
    }
}
