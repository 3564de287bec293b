package com.dallevex.niko.usersystem.bean;

import java.util.List;

/**
 * The phone area codes (assets/country_area.json); isKey marks the first entry of a group.
 */
public class AreaCode {
    public List<Data> data;

    public static class Data {
        public String code;
        public String countryCode;
        public String name;
        public boolean isKey;
    }
}
