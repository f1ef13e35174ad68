/*
 * Holds a list of UserStatisticsUserInfo entries, a type nested in UserYearStatisticsResponse; the
 * list is null until assigned.
 */
package com.veldador.sxyx.Bean;

import com.veldador.sxyx.bean.UserYearStatisticsResponse;

import java.util.List;

public class UserStatisticsDetailResponse extends BaseResponse {
   public List<UserYearStatisticsResponse.UserStatisticsUserInfo> data;
}
