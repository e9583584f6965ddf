/*
 * Holds one country entry: a dialling code, a name and a short code. All three are set only in the
 * constructor and are read through getters, since the class has no setters.
 */
package com.valdetor.model;

/**
 * One row of the bundled country list: the dialling code, the country name and its short
 * code. Built from the JSON file by hand, not by Gson.
 */
public class CountryCodeDBO {
    private String code;
    private String name;
    private String shortName;

    public CountryCodeDBO(String code, String name, String shortName) {
        this.code = code;
        this.name = name;
        this.shortName = shortName;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }
}
