/*
 * Holds three int codes read through getters only. A field missing from the reply reads as 0,
 * which matches the "none" meaning of typeCode and state.
 */
package com.veldador.sxt.bean;

/**
 * The user's settlement identity (IdentityTypes): the record type code (0 none yet, 2 domestic merchant, else purchaser), the record state (0 none, 1 recorded, 2 in review, else refused) and which entries are unlocked (1 bank and credit, 2 also orders).
 */
public class IndentityTypeResponse {
    private int typeCode;
    private int state;
    private int unlockCode;

    public int getTypeCode() {
        return typeCode;
    }

    public int getState() {
        return state;
    }

    public int getUnlockCode() {
        return unlockCode;
    }

}
