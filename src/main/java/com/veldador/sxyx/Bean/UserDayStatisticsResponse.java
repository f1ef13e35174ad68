/*
 * Holds a list of UserStatisticsInfo entries, a type nested in UserYearStatisticsResponse from the
 * lowercase bean package.
 */
package com.veldador.sxyx.Bean;

import com.veldador.sxyx.bean.UserYearStatisticsResponse;

import java.util.List;

public class UserDayStatisticsResponse extends BaseResponse {
    public List<UserYearStatisticsResponse.UserStatisticsInfo> data;
}
