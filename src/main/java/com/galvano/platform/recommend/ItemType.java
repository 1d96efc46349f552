/*
 * Translates recommendation item categories between the server's type strings and integer codes.
 * valueOfServerName sends every unmatched string to ITEM, while valueOf sends every unmatched code
 * to ALGORITHM.
 */
package com.galvano.platform.recommend;

/**
 * 추천 아이템 타입 - 0 : RECOMMEND, 1 : STATISTIC, 2 : SIMILAR_ITEM
 */
public enum ItemType {
	ALGORITHM(0 , "RECOMMEND")
	,STATISTIC(1, "STATISTIC")
	,ITEM(2 , "SIMILAR_ITEM");
	

	private int mValue;
	
	private String mServerName;
	
	private ItemType(int value , String serverName) {
		mValue = value;
		mServerName = serverName;
	}
	
	/**
	 * Any string other than the two matched names yields ITEM, including an empty string or
	 * "SIMILAR_ITEM". A null argument throws NullPointerException.
	 */
	public static ItemType valueOfServerName(String serverName) {
		
		if(serverName.equals(ALGORITHM.getServerName())) return ALGORITHM;
		if(serverName.equals(STATISTIC.getServerName())) return STATISTIC;
		
		return ITEM;
		
	}
	
	public static ItemType valueOf(int value) {
		switch (value) {
			case 0 : return ALGORITHM;
			case 1 : return STATISTIC;
			case 2 : return ITEM;
			default :return ALGORITHM;
		}
	}
	
	public String getServerName() {
		return mServerName;
	}
	
	public int getValue() {
		return mValue;
	}
}
