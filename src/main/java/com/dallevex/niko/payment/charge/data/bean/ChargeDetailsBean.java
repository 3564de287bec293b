/*
 * Holds one wallet transaction record read from JSON, with amounts and time kept as raw strings
 * and turned into display values by the DetailsBean getters. The numeric getters parse the strings
 * as doubles, drop the fraction and return 0 on failure. getDealTime converts a UTC timestamp to
 * the device's zone. getAmount, getUnit and getDescription choose their text by accountType,
 * changeType and the title type of info.
 */
package com.dallevex.niko.payment.charge.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dallevex.niko.R;
import com.dallevex.niko.payment.balance.data.bean.DetailsBean;

import huya.com.libcommon.utils.ResourceUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChargeDetailsBean implements DetailsBean, Serializable {
    private static final long serialVersionUID = 7600976201473520128L;
    private String accountType;
    private String changeType;
    private String dealId;
    private String dealTime;
    private String debit;
    private String credit;
    private String amount;
    private String description;
    private ChargeInfoBean info;

    private String uid;

    /**
     * Gson fills this field from the JSON key "useableBalance".
     */
    @SerializedName("useableBalance")
    private String usableBalance;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    @Override
    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    @Override
    public String getDealTime() {
        // Parses dealTime as yyyyMMddHHmmss in UTC and reformats it in the device's default zone,
        // so 13:30 UTC shows as 21:30 on a device set to UTC+8.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        SimpleDateFormat targetSDF = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        Date date;
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // 当前数据都是UTC的
            date = sdf.parse(dealTime);
        } catch (ParseException e) {
            e.printStackTrace();
            // A dealTime that cannot be parsed falls back to the current moment, so the row shows
            // "now" instead of failing.
            date = new Date();
        }
        targetSDF.setTimeZone(TimeZone.getDefault());
        return targetSDF.format(date.getTime());
    }

    @Override
    public String getSourceDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public long getDebit() {
        long bigDecimal ;
        try {
            // Parses as a double, then truncates toward zero, so "12.9" gives 12 and "-3.7" gives
            // -3; a null or non-numeric value is caught and yields 0.
            bigDecimal = Double.valueOf(Double.parseDouble(debit)).longValue();
        } catch(Exception e) {
            e.printStackTrace();
            bigDecimal = 0;
        }
        return bigDecimal;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public long getCredit() {
        long bigDecimal;
        try {
            // Same parse-and-truncate rule as getDebit, with 0 when parsing fails.
            bigDecimal = Double.valueOf(Double.parseDouble(credit)).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            bigDecimal = 0;
        }
        return bigDecimal;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public long getUseableBalance() {
        long bigDecimal;
        try {
            // Same parse-and-truncate rule, applied to the JSON field useableBalance.
            bigDecimal = Double.valueOf(Double.parseDouble(usableBalance)).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            bigDecimal = 0;
        }
        return bigDecimal;
    }

    public void setUseableBalance(String usableBalance) {
        this.usableBalance = usableBalance;
    }


    /**
     * Charge rows show "+" and the debit, consume rows show "-" and the credit. Gem accounts
     * format the full double with commission_balance_format, while other accounts show the
     * truncated whole number.
     */
    @Override
    public String getAmount() {
        String debitAmount = "";
        String creditAmount = "" ;
        try {
            // Both values must parse; if either fails, both strings stay empty and a charge row
            // shows just "+".
            Double d1 = Double.parseDouble(debit);
            Double d2 = Double.parseDouble(credit);

            if("gem".equals(accountType)) {
                debitAmount =
                        String.format(ResourceUtils.getString(R.string.commission_balance_format),d1);
                creditAmount =
                        String.format(ResourceUtils.getString(R.string.commission_balance_format),d2);
            } else {
                debitAmount = String.valueOf(d1.longValue());
                creditAmount = String.valueOf(d2.longValue());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        if("charge".equals(changeType)) {
            return "+" + debitAmount;
        } else if("consume".equals(changeType)) {
            return "-" + creditAmount;
        } else {
            // Any other change type returns the raw debit string, which becomes "null" when debit
            // is null.
            return String.valueOf(debit);
        }
    }

    @Override
    public String getUnit() {
        String bean = "";
        // Only the "do" and "gem" account types have a unit label; any other type yields an empty
        // string.
        if("do".equals(accountType)) {
            bean = ResourceUtils.getString(R.string.charge_diamonds_text);
        } else if("gem".equals(accountType)) {
            bean = ResourceUtils.getString(R.string.commission_gems_text);
        }
        return bean;
    }

    @Override
    public boolean isExpend() {
        return "consume".equals(changeType);
    }

    /**
     * The stored amount is not read by getAmount, which builds its text from debit and credit.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public String getDescription() {
        // Rows whose info title type is "system" get a bracketed prefix from
        // me_wallet_detail_type1; getSourceDescription returns the text without the prefix.
        if(info != null && "system".equals(info.getTitleType())) {
            String s = "[" + ResourceUtils.getString(R.string.me_wallet_detail_type1) + "] " ;
            return s.concat(description);
        }
        return description;
    }

    @Override
    public String getSourceDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ChargeInfoBean getInfo() {
        return info;
    }

    public void setInfo(ChargeInfoBean info) {
        this.info = info;
    }
}
