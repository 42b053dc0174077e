/*
 * Holds how a pay chain ended: a stage number fixed at creation, plus error, report, server and
 * timing strings and two flags. A caller picks the stage through one of the static factories,
 * fills fields through the chained setters of the nested draft, and calls build(). The outer class
 * itself offers only getters, so the draft is the only way to set anything.
 */
package com.iqiyi.payment.pay;

/**
 * The result a pay chain ends with. The stage tells where it ended: 1 check, 2 order submit,
 * 3 pay, 4 result query, 0 otherwise. Results are made through PayResultDraft.
 */
public class PayResultBuilder {
    private int resultCode;
    /**
     * The strings start empty, so a result built with no setters reads "" from each getter, not
     * null. A setter given null stores null.
     */
    private String errorCode = "";
    private String errorMessage = "";
    private String reportCode = "";
    private String serverCode = "";
    private String costTime = "";
    private boolean retry;
    /**
     * Toasting is on unless a draft turns it off with setNeedToast(false).
     */
    private boolean needToast = true;
    /**
     * The result an earlier step recorded (PayActivity.setPayResult) before the chain failed.
     */
    public PayResultBuilder errorInfo;

    /**
     * Private, so only PayResultDraft, nested in this class, creates results, each with its stage
     * fixed here.
     */
    private PayResultBuilder(int resultCode) {
        this.resultCode = resultCode;
    }

    public static PayResultDraft checkBuilder() {
        return new PayResultDraft(1);
    }

    public static PayResultDraft forOrderSubmit() {
        return new PayResultDraft(2);
    }

    /**
     * Gives stage 3, the same as forBankPay; the two differ only in name.
     */
    public static PayResultDraft builder() {
        return new PayResultDraft(3);
    }

    public static PayResultDraft forBankPay() {
        return new PayResultDraft(3);
    }

    public static PayResultDraft forQuery() {
        return new PayResultDraft(4);
    }

    /**
     * Stage 0 is the stage PayManager uses when no factory knows the pay type.
     */
    public static PayResultDraft failure() {
        return new PayResultDraft(0);
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The report code of the step that ended the chain.
     */
    public String getDetail() {
        return reportCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getCostTime() {
        return costTime;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isNeedToast() {
        return needToast;
    }

    public static class PayResultDraft {
        private final PayResultBuilder result;

        PayResultDraft(int resultCode) {
            result = new PayResultBuilder(resultCode);
        }

        public PayResultDraft setCode(String code) {
            result.errorCode = code;
            return this;
        }

        public PayResultDraft setMessage(String message) {
            result.errorMessage = message;
            return this;
        }

        public PayResultDraft setReportCode(String reportCode) {
            result.reportCode = reportCode;
            return this;
        }

        public PayResultDraft setServerCode(String serverCode) {
            result.serverCode = serverCode;
            return this;
        }

        public PayResultDraft setCostTime(String costTime) {
            result.costTime = costTime;
            return this;
        }

        public PayResultDraft setRetry(boolean retry) {
            result.retry = retry;
            return this;
        }

        public PayResultDraft setNeedToast(boolean needToast) {
            result.needToast = needToast;
            return this;
        }

        /**
         * Returns the draft's own object, not a copy: setters called on the draft after build
         * still change the result already handed out.
         */
        public PayResultBuilder build() {
            return result;
        }
    }
}
