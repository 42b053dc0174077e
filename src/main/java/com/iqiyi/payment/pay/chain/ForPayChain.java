/*
 * Starts a bank-card payment through the finance SDK for the order stored on the cashier context,
 * and turns the SDK's integer result into a chain outcome. intercept keeps the chain in a field
 * and looks for a preselected card by matching the order's cardId against the cards in order.data.
 * It then opens either the pay page for that card or the card list. Each SDK callback records the
 * result, clears the SDK callback and hands off to handleResult, which proceeds or fails the
 * chain. reportBankError and onResponse read the field that intercept sets, so intercept must run
 * first.
 */
package com.iqiyi.payment.pay.chain;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.core.BasePayContext;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.errorreport.ErrorCodeInfo;
import com.iqiyi.payment.errorreport.ErrorCodeSender;
import com.iqiyi.payment.finance.FinanceSdkInit;
import com.iqiyi.payment.model.OrderSubmitResult;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.velreren.financesdk.forpay.ExternalJumpUtil;
import com.velreren.financesdk.forpay.listener.BankCardListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForPayChain implements PayInterceptor {
    private final String tag = getClass().getSimpleName();

    /**
     * Set by intercept, then read by reportBankError, the report in handleResult, and onResponse.
     */
    private InterceptorChain chain;

    @Override
    public void intercept(InterceptorChain chain) {
        try {

            // A non-cashier chain throws here, and the catch turns that into a "PayException"
            // failure.
            if (chain instanceof CashierPayContext) {
                this.chain = chain;
            } else {
                throw new IllegalStateException("chain is not a instance of CommonPay");
            }

            final CashierPayContext cashierPayContext = (CashierPayContext) chain;
            final Activity activity = cashierPayContext.getPayContext().getActivity();
            String contractFlag = cashierPayContext.order.isFingerprintOpen;
            // This runs before the activity check, so unparsable order.data throws into the catch
            // and fails as "PayException" even when the activity is missing.
            JSONObject selectedCard = findSelectedCard(cashierPayContext.order);

            if (activity == null) {
                chain.fail(PayResultBuilder.forBankPay().setReportCode("ContextNull").build());
                return;
            }

            // The SDK is initialised with the base pay context's context before either jump.
            FinanceSdkInit.init(BasePayContext.getInstance().context);
            if (selectedCard != null) {
                ExternalJumpUtil.toBankCardPay(activity, cashierPayContext.order.data,
                        selectedCard.toString(), contractFlag, "cashier", !cashierPayContext.order.market_display, new BankCardListener() {
                            @Override
                            public void onResult(int i, String s) {
                                // The failing pay result is set on the context before recording
                                // and handling, so it is already in place when the chain fails or
                                // proceeds.
                                reportBankError(i);
                                cashierPayContext.recordResult(s);
                                ExternalJumpUtil.clearBankCardCallback();
                                handleResult(i, s, chain);
                            }
                        });
            } else {
                ExternalJumpUtil.toBankCardList(activity, cashierPayContext.order.data,
                        !cashierPayContext.order.market_display, new BankCardListener() {
                            @Override
                            public void onResult(int i, String s) {
                                reportBankError(i);
                                cashierPayContext.recordResult(s);
                                ExternalJumpUtil.clearBankCardCallback();
                                handleResult(i, s, chain);
                            }
                        });
            }
        } catch (Exception ex) {
            chain.fail(PayResultBuilder.forBankPay().setReportCode("PayException").build());
            PayLog.logException(ex);
        }
    }

    /**
     * Code 1 proceeds. Codes -199 and -198 fail the chain with that code and message, and every
     * other non-1 code still proceeds. Each non-1 code, including the ones that proceed, is then
     * sent as an error report. For example, i = -5 proceeds and reports "-5" with the order's
     * partner, order number and platform.
     */
    private void handleResult(int i, String s, InterceptorChain chain) {
        if (i != 1) {
            if (i != -199 && i != -198) {
                chain.proceed();
            } else {
                chain.fail(PayResultBuilder.forBankPay().setCode(String.valueOf(i)).setMessage(s).build());
            }

            ErrorCodeInfo codeInfo = new ErrorCodeInfo(String.valueOf(i), s);
            if (this.chain instanceof CashierPayContext && ((CashierPayContext) this.chain).order != null) {
                OrderSubmitResult result = ((CashierPayContext) this.chain).order;
                codeInfo.setPartner(result.partner);
                codeInfo.setOrderCode(((CashierPayContext) this.chain).resolveOrderNo(result));
                codeInfo.setPlatform(result.platform);
            }
            ErrorCodeSender.sendErrorCode(codeInfo);
        } else {
            chain.proceed();
        }
    }

    /**
     * Stores a bank pay result with code i and report code "Bank" + i, so -5 gives "Bank-5". Code
     * 1 stores nothing.
     */
    private void reportBankError(int i) {
        if (i != 1) {
            ((CashierPayContext) chain).setPayResult(PayResultBuilder.forBankPay().setCode(Integer.toString(i)).setReportCode("Bank" + i).build());
        }
    }

    /**
     * Any response simply advances the chain saved by intercept.
     */
    @Override
    public void onResponse(Object param) {
        chain.proceed();
    }

    /**
     * Parses order.data and returns a new object for the first card whose id equals result.cardId,
     * with some keys renamed (secondCheckIdentity, cardValidityDisplay, cardCvv2Display). It
     * returns null when there is no "cards" array or no card matches. Invalid JSON in data throws
     * JSONException to the caller.
     */
    private JSONObject findSelectedCard(@NonNull OrderSubmitResult result) throws JSONException {
        JSONObject data = new JSONObject(result.data);
        JSONArray cardArray = data.optJSONArray("cards");
        JSONObject ret = null;
        if (cardArray != null) {
            String bankCode, bankName, bankIcon, cardId, cardNumLast, cardType;
            boolean secondCheckIdentity = false;
            boolean cardValidityDisplay = false;
            boolean cardCvv2Display = false;
            for (int i = 0; i < cardArray.length(); i++) {
                JSONObject card = cardArray.getJSONObject(i);
                if (card == null) {
                    continue;
                }

                try {
                    bankCode = card.optString("bank_code");
                    bankName = card.optString("bank_name");
                    cardId = card.optString("cardId");
                    // The id is read from "cardId", falling back to "card_id".
                    if (StringUtils.isEmpty(cardId)) {
                        cardId = card.optString("card_id");
                    }
                    cardNumLast = card.optString("card_num_last");
                    cardType = card.optString("card_type");
                    card.optString("pay_type");
                    bankIcon = card.optString("bank_icon");
                    secondCheckIdentity = card.optBoolean("second_checkIdentity");
                    cardValidityDisplay = card.optBoolean("card_validity_display");
                    cardCvv2Display = card.optBoolean("card_cvv2_display");

                    // optString never yields null, so a null result.cardId matches no card and the
                    // card list is opened instead.
                    if (cardId.equals(result.cardId)) {
                        ret = new JSONObject();
                        ret.put("bank_code", bankCode);
                        ret.put("bank_icon", bankIcon);
                        ret.put("bank_name", bankName);
                        ret.put("card_id", cardId);
                        ret.put("card_num_last", cardNumLast);
                        ret.put("card_type", cardType);
                        ret.put("secondCheckIdentity", secondCheckIdentity);
                        ret.put("cardValidityDisplay", cardValidityDisplay);
                        ret.put("cardCvv2Display", cardCvv2Display);
                        break;
                    }
                } catch (Exception ex) {
                    PayLog.logException(ex);
                }
            }
        }
        return ret;
    }

}
