package com.dallevex.niko.libpayment.listener;

import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * The store's answer to a product lookup: its response code (0 is ok) and the products found.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(int responseCode, @Nullable List<SkuDetails> skuDetailsList);
}
