/*
 * Formats counts and amounts into short display strings with K, M or B suffixes, and parses
 * strings into primitives with a fallback default. All formatting uses an English locale, so the
 * decimal point stays a dot whatever the device language. The methods are independent static
 * helpers; the only shared values are the two divisor constants.
 */
package com.dallevex.niko.homepage.util;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberConvertUtil {
    /**
     * Divisors for the thousand and million scales. Because they are floats, a long divided by
     * them is computed in float precision.
     */
    public static final float KILO = 1000.0F;
    public static final float MILLION = 1E06F;

    //如果数字大于等于万，以 k 为单位保留一位小数
    public static String convertViewerNum(long count) {
        // Integer division makes this true for counts of 10,000 and up: 12345 becomes "12.3 k",
        // while 9999 stays "9999".
        if (count / 10_000 > 0) {
            return String.format(Locale.ENGLISH, "%.1f", count / KILO) + " k";
        } else {
            return String.valueOf(count);
        }
    }

    //如果数字大于万，利用String.format并返回字符串
    public static String convertCoinNum(long count){

        // One million and up shows millions, so 2,500,000 gives "2.5M". Between 10,000 and one
        // million, one decimal is shown only when the hundreds digit is non-zero: 12345 gives
        // "12.3K", but 12050 gives "12K". Negative counts fall through to plain digits.
        if(count >= MILLION){
            return String.format(Locale.ENGLISH, "%.1f", count / MILLION) + "M";
        }else if(count >= 10_000){
            if (((int) (count % 1000)) >= 100) {
                return String.format(Locale.ENGLISH, "%.1f", (count) / KILO) + "K";
            }
            return String.format(Locale.ENGLISH, "%.0f", (count) / KILO) + "K";

        }else{
            return String.valueOf(count);
        }
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        boolean result = defaultValue;
        // Only null or empty text yields the default. Any other text that is not "true" (ignoring
        // case) returns false, not the default.
        if (value != null && value.length() > 0) {
            try {
                result = Boolean.parseBoolean(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int parseInt(String value, int defaultValue) {
        int result = defaultValue;
        // Malformed text prints the stack trace and returns the default; for example,
        // parseInt("12a", 7) is 7.
        if (value != null && value.length() > 0) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static long parseLong(String value, long defaultValue) {
        long result = defaultValue;
        if (value != null && value.length() > 0) {
            try {
                result = Long.parseLong(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //如果数字大于万，利用String.format并返回字符串
    public static String convertDiamondNum(long count){

        // Uses the same thresholds and decimal rule as convertCoinNum.
        if(count >= MILLION){
            return String.format(Locale.ENGLISH, "%.1f", count / MILLION) + "M";
        }else if(count >= 10_000){

            if (((int) (count % 1000)) >= 100) {
                return String.format(Locale.ENGLISH, "%.1f", (count) / KILO) + "K";
            }
            return String.format(Locale.ENGLISH, "%.0f", (count) / KILO) + "K";

        }else{
            return String.valueOf(count);
        }
    }

    public static String convertCommissionBalanceNum(String sum){
        double commission;
        try {
            // Any parse failure, including null input, gives "0". Below 10,000 the value is shown
            // as Java prints a double, so "500" becomes "500.0".
            commission = Double.parseDouble(sum);
        }catch (Exception e){
            return "0";
        }
        if(commission >= 1000000){
            return String.format(Locale.ENGLISH, "%.1f", commission / 1000000) + "M";
        }else if(commission >= 10_000){
            if (((int) (commission % 1000)) >= 100) {
                return String.format(Locale.ENGLISH, "%.1f", (commission) / KILO) + "K";
            }
            return String.format(Locale.ENGLISH, "%.0f", (commission) / KILO) + "K";

        }else{
            return String.valueOf(commission);
        }
    }

    public static String formatNumberText(long count){
        return formatNumberText(count, false, 3);
    }

    public static String formatNumberText(long count,boolean isUpCase, int fixedBits){
        if (count < 1000) return String.format(Locale.ENGLISH, "%s%s", count + "", "");
        double doubleCount = (double) count;
        int index = 0;
        String[] units = new String[]{"", "K", "M", "B", "B+"};
        // Each step divides by 1000 and moves one unit up; 12345 ends as 12.345 with the unit "K".
        while (doubleCount >= 1000 && index < units.length) {
            doubleCount /= 1000;
            index++;
        }
        String unit = isUpCase ? units[index].toUpperCase() : units[index];
        String[] split = String.valueOf(doubleCount).split("\\.");

        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        nf.setRoundingMode(RoundingMode.DOWN);
        // The number of fraction digits is the gap between fixedBits and the integer digit count.
        // With fixedBits 3, 12.345 keeps one decimal and, rounding down, prints "12.3K"; 1000
        // becomes 1.0 and prints "1.00K".
        nf.setMinimumFractionDigits(split != null && split.length > 1 ? Math.abs(fixedBits - split[0].length()) : 0);
        nf.setMaximumFractionDigits(split != null && split.length > 1 ? Math.abs(fixedBits - split[0].length()) : 0);
        nf.setMinimumIntegerDigits(split != null && split.length > 1 ? split[0].length() : fixedBits);
        nf.setMaximumIntegerDigits(split != null && split.length > 1 ? split[0].length() : fixedBits);
        String text = nf.format(doubleCount);

        return String.format(Locale.ENGLISH, "%s%s", text, unit);
    }

    public static String formatCommentCount(long commentCount) {
        String countText = "";
        if (commentCount < 1000) {
            countText = String.valueOf(commentCount) + "";
        } else {
            // Uses a lowercase k and float division, so 1540 prints "1.5k".
            countText = String.format(Locale.US, "%.1fk", (commentCount / 1000f)) + "";
        }
        return countText;
    }
}
