package com.dallevex.niko.payment.balance.data.bean;

/**
 * One entry of an account's detail list (charges, spending, commission), as the list shows it.
 */
public interface DetailsBean {
    String getAccountType();

    String getChangeType();

    /** The time as shown ("dd/MM/yyyy HH:mm"); getSourceDealTime is the server's text. */
    String getDealTime();

    String getSourceDealTime();

    /** The amount with its sign. */
    String getAmount();

    String getUnit();

    boolean isExpend();

    String getDescription();

    String getSourceDescription();
}
