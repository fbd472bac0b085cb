package app.learning.config;

public enum ProviderType {
    SYLADEX("syladex"),
    ANDROID("android");

    private String value;

    ProviderType(String value) {
        this.value = value;
    }

    /**
     * Unknown strings map to SYLADEX; value must be non-null because equals is called on it.
     */
    public static ProviderType fromValue(final String value) {
        for (ProviderType t : ProviderType.values()) {
            if (value.equals(t.value)) {
                return t;
            }
        }

        return SYLADEX;
    }

    public String getValue() {
        return value;
    }
}
