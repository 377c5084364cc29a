/*
 * Holds a from/to range as two plain strings, set by the constructor and replaceable through
 * setters; neither string's format is checked.
 */
package com.talnevex.wosul.models;

public class TransactionsRequest {
    private String From;
    private String To;

    public TransactionsRequest(String from, String to) {
        From = from;
        To = to;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        To = to;
    }
}
