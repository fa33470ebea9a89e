/*
 * Holds a package-private ArrayList of ObjectType states, which the accessors return and replace
 * by reference.
 */
package com.dornemex.iberia.common.models.gdr;

import java.util.ArrayList;

public class ResponseStates {
    ArrayList<ObjectType> states;

    public ArrayList<ObjectType> getStates() {
        return states;
    }

    public void setStates(ArrayList<ObjectType> states) {
        this.states = states;
    }
}
