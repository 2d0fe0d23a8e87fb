// Not part of the Tencent location SDK: a plain TencentLocation for the stand-in GPS (tests)
// to hand to TencentLocationManager.deliverLocation. Set the fields, then deliver it.
package com.tencent.map.geolocation;

public class SimpleTencentLocation implements TencentLocation {

    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;
    public String provider;
    public String nation;
    public String province;
    public String city;
    public String district;
    public String town;
    public String village;
    public String street;
    public String streetNo;
    public String address;

    public SimpleTencentLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public String getNation() {
        return nation;
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getDistrict() {
        return district;
    }

    @Override
    public String getTown() {
        return town;
    }

    @Override
    public String getVillage() {
        return village;
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public String getStreetNo() {
        return streetNo;
    }

    @Override
    public String getAddress() {
        return address;
    }
}
