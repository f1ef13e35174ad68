/*
 * Holds a value whose data carries four int totals; any total that is never set reads as 0.
 */
package com.veldador.sxyx.Bean;

/**
 * Function:订单，询单，出货单，付款记录统计
 */
public class StatisticResponse extends BaseResponse {
    public StatisticInfo data;

    public static class StatisticInfo {
        public int ordernum;
        public int collection;
        public int amount;
        public int paylognum;
    }
}
