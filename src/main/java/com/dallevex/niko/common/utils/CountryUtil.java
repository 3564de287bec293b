/*
 * Maps country codes, phone codes and continent codes to drawable resource ids, finding flags by
 * name at runtime with getIdentifier on the app's resources.
 */
package com.dallevex.niko.common.utils;

import android.text.TextUtils;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;

import java.util.Locale;

public class CountryUtil {

	private static final String TAG = "CountryUtil";

	public static int getFlagDrawableRes(String countryCode) {
		return getFlagDrawableRes("", countryCode);
	}

	/**
	 * Tries flag_ plus the lower-case country code first, then flag_ plus the phone code, then
	 * flag_other, so the result is never 0. Example: ("1", "US") finds flag_us. The country code
	 * TW is looked up as CN and the phone code 886 as 86.
	 */
	public static int getFlagDrawableRes(String phoneCode, String countryCode) {
		int res = 0;
		if (!TextUtils.isEmpty(countryCode)) {
			if(countryCode.equalsIgnoreCase("TW")){
				countryCode = "CN";
			}
			res =
					NiMoApplication.getContext().getResources().getIdentifier("flag_" + countryCode.toLowerCase(Locale.ENGLISH), "drawable",
							NiMoApplication.getContext().getPackageName());
		}
		if(res <= 0){
			if(!TextUtils.isEmpty(phoneCode)){
				if (phoneCode.equals("886")) {
					phoneCode = "86";
				}
				res =
						NiMoApplication.getContext().getResources().getIdentifier("flag_" + phoneCode, "drawable",
								NiMoApplication.getContext().getPackageName());
			}
		}
		if(res <= 0){
			res = R.drawable.flag_other;
		}
		return res;
	}

	/**
	 * Unlike getFlagDrawableRes, this has no fallback: it returns -1 for an empty code and 0 when
	 * no flag_ drawable matches.
	 */
	public static int findFlagResByCode(String code) {
		int drawableRes = -1;
		if (!TextUtils.isEmpty(code)) {
			if(code.equalsIgnoreCase("TW")){
				code = "CN";
			}
			drawableRes =
					NiMoApplication.getContext().getResources().getIdentifier("flag_" + code.toLowerCase(Locale.ENGLISH), "drawable",
							NiMoApplication.getContext().getPackageName());
		}
		return drawableRes;
	}

	/**
	 * Codes "1" to "5" select ic_continent_1 to ic_continent_5, any other non-empty code gets
	 * ic_continent_1, and an empty or null code gets 0.
	 */
	public static int getContinentDrawableRes(String code){

		if (TextUtils.isEmpty(code)) {
			return 0;
		}
		int idx = -1;
		switch (code){
			case "1":
				idx = 0;
				break;

			case "2":
				idx = 1;
				break;

			case "3":
				idx = 2;
				break;

			case "4":
				idx = 3;
				break;

			case "5":
				idx = 4;
				break;
		}

		int resId = R.drawable.ic_continent_1;

		switch (idx){

			case 0:
				resId = R.drawable.ic_continent_1;
				break;

			case 1:
				resId = R.drawable.ic_continent_2;
				break;

			case 2:
				resId = R.drawable.ic_continent_3;
				break;

			case 3:
				resId = R.drawable.ic_continent_4;
				break;

			case 4:
				resId = R.drawable.ic_continent_5;
				break;
		}

		return resId;
	}

}
