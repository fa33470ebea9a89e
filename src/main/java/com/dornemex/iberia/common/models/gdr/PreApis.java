/*
 * Bundles a list of PreApisMessage entries with a list of PreApisPax entries. Both lists start as
 * null and are stored and returned by reference, without copies.
 */
package com.dornemex.iberia.common.models.gdr;

import java.util.List;

public class PreApis {
    private List<PreApisMessage> messages;
    private List<PreApisPax> paxs;

    public List<PreApisMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<PreApisMessage> messages) {
        this.messages = messages;
    }

    public List<PreApisPax> getPaxs() {
        return paxs;
    }

    public void setPaxs(List<PreApisPax> paxs) {
        this.paxs = paxs;
    }
}
