package com.dallevex.niko.payment.charge.data.bean;

/**
 * The user's balances as the payment server gives them; a part the server leaves out is null.
 */
public class ChargeBalanceDataBean {
    private BalanceBean diamondBalance;
    private BalanceBean gemBalance;
    private BalanceBean coinBalance;
    private BalanceBean diamondVipBalance;

    public BalanceBean getDiamondBalance() {
        return diamondBalance;
    }

    public BalanceBean getGemBalance() {
        return gemBalance;
    }

    public BalanceBean getCoinBalance() {
        return coinBalance;
    }

    public BalanceBean getDiamondVipBalance() {
        return diamondVipBalance;
    }

    public static class BalanceBean {
        private double usableBalance;

        public double getUsableBalance() {
            return usableBalance;
        }
    }
}
