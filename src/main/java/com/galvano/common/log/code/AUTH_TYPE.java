/*
 * Maps numeric authentication type IDs to enum constants and back. Lookup by ID falls back to
 * JOYPLE for any unlisted value.
 */
package com.galvano.common.log.code;

public enum AUTH_TYPE {
    JOYPLE(1),
    WWM(2),
	RUSSIA_101XP(10);
	
    private int authTypeID;

    private AUTH_TYPE(int authTypeID) {
    	this.authTypeID = authTypeID;
    }
    
    public static AUTH_TYPE valueOf(int authTypeID){
    	switch (authTypeID) {
    	case 1:
    		return JOYPLE;
    	case 2:
    		return WWM;
    	case 10:
    		return RUSSIA_101XP;
    	// An unlisted ID such as 3 resolves to JOYPLE, so it cannot be told apart from 1.
    	default:
    		return JOYPLE;
    	}
    }
    
    public int getAuthTypeID(){
    	return authTypeID;
    }
}
