/*
 * One row shape serves both rankings. A row fills model or region depending on the ranking it came
 * from.
 */
package com.veldador.sxyx.Bean;

/**
 * One row of the phone model or region ranking: the model or region, its count, and how it
 * compares with the period before (0 the same, 1 up, 2 down).
 */
public class PhoneStatisticsResponse {
    private String model;
    private String region;
    private int count;
    /**
     * An int, so a missing value reads as 0, the same as "the same".
     */
    private int compare;

    public String getModel() {
        return model;
    }

    public String getRegion() {
        return region;
    }

    public int getCount() {
        return count;
    }

    public int getCompare() {
        return compare;
    }
}
