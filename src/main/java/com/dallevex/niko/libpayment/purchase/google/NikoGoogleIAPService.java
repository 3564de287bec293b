/*
 * Declares an empty public class with no fields or methods.
 */
package com.dallevex.niko.libpayment.purchase.google;

public class NikoGoogleIAPService {
}
