/*
 * Links each payment market to its numeric code and to a flag read by isRequiredMarketInfo.
 * ValueOf turns a code back into a constant.
 */
package com.galvano.platform.common.core;

public enum Market {
	GOOGLE(1, false),
	ONESTORE(2, true) {
		@Override
		public int getMarketCode(boolean isOneStoreTestMode) {
			if (isOneStoreTestMode) {
				return 2;
			} else {
				return 5;
			}
        }
	},
	MYCARD(21, true),
	ALIPAY(25, true),
	AMAZON(27, false),
	PG_JOYPLE(33, false),
	GALAXY(43, false);

	public int getMarketCode(boolean isOneStoreTestMode) {
		return mMarketCode;
	}

	private final int mMarketCode;
	private final boolean mRequiredMarketInfo;

	public static Market ValueOf(int marketCode) {
		switch (marketCode) {
			case 1:
				return GOOGLE;
			case 21:
				return MYCARD;
			case 2:
			case 5:
				return ONESTORE;
			case 25:
				return ALIPAY;
			case 27:
				return AMAZON;
			case 33:
				return PG_JOYPLE;
			case 43:
				return GALAXY;
		}
		// An unknown code such as 99 falls back to GOOGLE and does not throw.
		return GOOGLE;
	}

	private Market(int marketCode, boolean requiredMarketInfo) {
		mMarketCode = marketCode;
		mRequiredMarketInfo = requiredMarketInfo;
	}

    public boolean isRequiredMarketInfo() {
        return mRequiredMarketInfo;
    }
}
