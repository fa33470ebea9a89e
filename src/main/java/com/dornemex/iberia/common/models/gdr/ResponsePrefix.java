/*
 * Wraps an ArrayList of ObjectType prefixes behind a private field. Both accessors pass the same
 * list reference.
 */
package com.dornemex.iberia.common.models.gdr;

import java.util.ArrayList;

public class ResponsePrefix {

    private ArrayList<ObjectType> prefixes;

    public ArrayList<ObjectType> getPrefixes() {
        return prefixes;
    }

    public void setPrefixes(ArrayList<ObjectType> prefixes) {
        this.prefixes = prefixes;
    }

}
