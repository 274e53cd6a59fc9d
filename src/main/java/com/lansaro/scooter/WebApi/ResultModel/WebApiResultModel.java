package com.lansaro.scooter.WebApi.ResultModel;

/**
 * Result of one web API call: whether it succeeded and the response body text.
 */
public class WebApiResultModel {
    /**
     * Public and false by default; it can be set through setSuccess or directly.
     */
    public boolean isSuccess;
    private String data;

    public WebApiResultModel() {
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
