// Stand-in for the BeeCloud payment SDK: the outcome of a payment ("SUCCESS", "CANCEL" or "FAIL").
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult extends BCResult {
    public static final String RESULT_SUCCESS = "SUCCESS";
    public static final String RESULT_FAIL = "FAIL";

    private final String result;
    private final Integer errCode;
    private final String errMsg;
    private final String detailInfo;

    public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo) {
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.detailInfo = detailInfo;
    }

    public String getResult() {
        return result;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getDetailInfo() {
        return detailInfo;
    }
}
