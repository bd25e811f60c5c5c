/*
 * Holds the three strings of a payment result map; a key that is missing from the map gives null.
 */
package com.example.shrinkconvert.util;

import java.util.Map;

/**
 * 支付宝返回的结果 map: resultStatus, result, memo
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Map.get returns null for missing keys, so each getter may return null; a null map throws
     * here.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
