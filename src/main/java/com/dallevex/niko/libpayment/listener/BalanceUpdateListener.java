package com.dallevex.niko.libpayment.listener;

/**
 * Told by PayManager each time a balance changes, with the new balance.
 */
public interface BalanceUpdateListener {
    void onDiamondUpdated(long diamond);

    void onCoinUpdated(long coin);

    void onDiamondVipUpdated(long balance);

    default void onGemStoreUpdated(long gemStore) {
    }
}
