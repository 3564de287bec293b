/*
 * One commission ledger entry deserialized from JSON and exposed through the DetailsBean
 * accessors. The type code selects a localized description, createTime becomes a formatted display
 * time, and the sign of amount drives both the shown prefix and isExpend.
 */
package com.dallevex.niko.payment.commission.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dallevex.niko.R;
import com.dallevex.niko.payment.balance.data.bean.DetailsBean;

import huya.com.libcommon.utils.ResourceUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommissionDetailsBean implements DetailsBean, Serializable {

    private static final long serialVersionUID = 447848502185356638L;

    private long uid;
    private String account;

    private double amount;

    private String remark;

    private String type;

    /**
     * Gson fills this field from the JSON key "code".
     */
    @SerializedName("code")
    private String orderId;

    private String typeMsg;

    private String createTime;

    private String unit;

    @Override
    public String getAccountType() {
        return type;
    }

    @Override
    public String getDescription() {
        // type must be non-null here, since equals is called on it. Codes other than the four
        // listed fall back to the server-supplied typeMsg.
        if (type.equals("COMMISSION")) {
            return ResourceUtils.getString(R.string.commission_type_commission);
        } else if (type.equals("RETURN")) {
            return ResourceUtils.getString(R.string.commission_type_return);
        } else if (type.equals("BANK")) {
            return ResourceUtils.getString(R.string.commission_type_bank);
        } else if (type.equals("RECYCLE")) {
            return ResourceUtils.getString(R.string.commission_type_recycle);
        }
        return typeMsg;
    }

    @Override
    public String getSourceDescription() {
        return typeMsg;
    }

    @Override
    public String getDealTime() {
        // A new formatter is built on every call, so no formatter state is shared between callers.
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        try {
            // createTime is read as epoch milliseconds in text form. Long.valueOf throws on null
            // or non-numeric text, and the current time is shown instead.
            return format.format(Long.valueOf(createTime));
        } catch (Exception e) {
            return format.format(new Date());
        }
    }

    @Override
    public String getSourceDealTime() {
        return createTime;
    }

    /**
     * Zero is not positive, so it gets no sign: 5.0 gives "+5.0", 0.0 gives "0.0" and -3.5 gives
     * "-3.5".
     */
    @Override
    public String getAmount() {
        // negative amounts already carry their own minus sign
        return amount > 0 ? "+" + String.valueOf(amount) : String.valueOf(amount);
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public boolean isExpend() {
        // Zero counts as income, which matches the unsigned zero shown by getAmount.
        return amount < 0;
    }

    @Override
    public String getChangeType() {
        return type;
    }

}
