/*
 * Attaches a message string and a submessage string to a list of PreApisField entries. The two
 * strings are independent, so either may be null while the other is set, and the list is kept by
 * reference.
 */
package com.dornemex.iberia.common.models.gdr;

import java.util.List;

public class PreApisMessage {
    private String message;
    private String submessage;
    private List<PreApisField> fields;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubmessage() {
        return submessage;
    }

    public void setSubmessage(String submessage) {
        this.submessage = submessage;
    }

    public List<PreApisField> getFields() {
        return fields;
    }

    public void setFields(List<PreApisField> fields) {
        this.fields = fields;
    }
}
