/*
 * A response listing day statistics that reuses
 * BusinessStatisticsResponse.BusinessDayStatisticsInfo entries.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class BusinessDayStatisticsResponse extends BaseResponse{
    public List<BusinessStatisticsResponse.BusinessDayStatisticsInfo> data;
}
