/*
 * Labels a list of PreApisField entries with a description string. The list starts as null and is
 * stored and returned by reference, without copying.
 */
package com.dornemex.iberia.common.models.gdr;

import java.util.List;

public class PreApisBlock {
    private String description;
    private List<PreApisField> fields;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PreApisField> getFields() {
        return fields;
    }

    public void setFields(List<PreApisField> fields) {
        this.fields = fields;
    }
}
