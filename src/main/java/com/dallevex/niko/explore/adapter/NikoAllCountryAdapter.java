/*
 * Shows one flat list of countries taken from a list of areas, each cell giving a country's name
 * in the app language and its code. setCountryData flattens the areas into mCountries and redraws
 * the whole list. onBindViewHolder reads that list and hands taps to the OnItemClickListener.
 * Because the listener is read only when a cell is tapped, it can be set before or after the data.
 */
package com.dallevex.niko.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.CountryAreaListRsp;
import com.duowan.Show.CountryCodeRsp;
import com.duowan.Show.Lang;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import java.util.ArrayList;
import java.util.List;

/** Every country of every area, by name in the app language, three a row. */
public class NikoAllCountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onCountryItemClick(View view, CountryCodeRsp countryCodeRsp);
    }

    private final LayoutInflater mInflater;
    /**
     * The areas' countries, flattened in their given order; this is the adapter's only data.
     */
    private final List<CountryCodeRsp> mCountries = new ArrayList<>();
    private OnItemClickListener mListener;

    public NikoAllCountryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Null areas, and areas whose country list is null, are skipped, so the result is an empty or
     * shorter list rather than an error. Example: areas holding 2, null and 1 countries give 3
     * cells.
     */
    public void setCountryData(List<CountryAreaListRsp> areas) {
        mCountries.clear();
        if (areas != null) {
            for (CountryAreaListRsp area : areas) {
                if (area.vCountryList != null) {
                    mCountries.addAll(area.vCountryList);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.niko_explore_item_cell, parent, false);
        // Every item is a country with no picture, so the shared cell layout's cover is hidden
        // once, when the holder is made.
        view.findViewById(R.id.iv_cover).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CountryCodeRsp country = mCountries.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(nameOf(country));
        ((TextView) holder.itemView.findViewById(R.id.tv_info)).setText(country.sCode);
        // A new listener is set on each bind, so a recycled cell reports the country it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCountryItemClick(v, country);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCountries.size();
    }

    /**
     * Returns the first name whose language id, turned to text, equals the app language id. With
     * no name list or no match, it falls back to the country code.
     */
    private static String nameOf(CountryCodeRsp country) {
        if (country.vValueLang != null) {
            for (Lang lang : country.vValueLang) {
                if (String.valueOf(lang.iLangId).equals(UserRegionLanguageMgr.getAppLanguageId())) {
                    return lang.sValue;
                }
            }
        }
        return country.sCode;
    }
}
