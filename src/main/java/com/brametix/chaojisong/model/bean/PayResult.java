/*
 * Wraps a string map, copying its resultStatus and result entries into fields that the getters
 * read.
 */
package com.brametix.chaojisong.model.bean;

import java.util.Map;

/**
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        // A key missing from the map gives null for that field.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
