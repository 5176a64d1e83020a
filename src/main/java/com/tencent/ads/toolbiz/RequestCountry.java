package com.tencent.ads.toolbiz;

import java.util.ArrayList;

/**
 * The ad config's "unity_control": a unit id and the countries it is meant for.
 */
public class RequestCountry {
    private static RequestCountry instance;

    public String country_unityId = "";
    public ArrayList<Object> countryList = new ArrayList<Object>();

    public static RequestCountry getInstance() {
        if (instance == null) {
            instance = new RequestCountry();
        }
        return instance;
    }
}
