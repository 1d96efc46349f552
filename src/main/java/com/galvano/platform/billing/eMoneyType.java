package com.galvano.platform.billing;

/**
 * The currency family a store charges in; the purchase request sends getValue() as "money_type".
 */
public enum eMoneyType {
    USD("USD"),
    CNY_P("CNY_P");

    private final String mValue;

    eMoneyType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
