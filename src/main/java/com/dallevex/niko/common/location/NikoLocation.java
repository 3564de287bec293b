package com.dallevex.niko.common.location;

/**
 * A position: longitude and latitude as whole degrees times 10000, the raw degrees, and the
 * country it lies in.
 */
public class NikoLocation {
    public int longitude;
    public int latitude;
    public float longitudeRaw;
    public float latitudeRaw;
    public String countryCode = "";

    public NikoLocation() {
    }

    public NikoLocation(int longitude, int latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        return "NikoLocation{longitude=" + longitude + ", latitude=" + latitude + ", countryCode=" + countryCode + '}';
    }
}
