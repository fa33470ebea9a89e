/*
 * Pairs a fare family string with a fare name string in a mutable bean that has plain accessors
 * and no validation. Both strings start as null.
 */
package com.dornemex.iberia.common.models.gdr;

public class FareFamilyIOS {
    private String fareFamily;
    private String fareName;

    public String getFareFamily() {
        return fareFamily;
    }

    public void setFareFamily(String fareFamily) {
        this.fareFamily = fareFamily;
    }

    public String getFareName() {
        return fareName;
    }

    public void setFareName(String fareName) {
        this.fareName = fareName;
    }
}
