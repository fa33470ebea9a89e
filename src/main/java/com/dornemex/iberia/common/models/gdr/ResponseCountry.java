/*
 * Wraps an ArrayList of ObjectType countries. The field is package-private, so code in the same
 * package can read or replace it without the accessors.
 */
package com.dornemex.iberia.common.models.gdr;

import java.util.ArrayList;

public class ResponseCountry {
    ArrayList<ObjectType> countries;

    public ArrayList<ObjectType> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<ObjectType> countries) {
        this.countries = countries;
    }


}
