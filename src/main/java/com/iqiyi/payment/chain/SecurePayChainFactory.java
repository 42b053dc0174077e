/*
 * Builds PayChainContext chains for codes 49, 64 and 6, tags each with a flag string, and returns
 * null for any other code. Interceptors added with addInterceptor form the common part. The Alipay
 * and WeChat chains also fill separate no-sign and sign lists, and only those two chains use them.
 */
package com.iqiyi.payment.chain;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.payment.pay.PayChain;
import com.iqiyi.payment.pay.PayChainFactory;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.chain2.BasicPayInterceptor;
import com.iqiyi.payment.pay.chain2.CardPayTypeInterceptor;
import com.iqiyi.payment.pay.chain2.ContentPayInterceptor;
import com.iqiyi.payment.pay.chain2.DelayedPayInterceptor;
import com.iqiyi.payment.pay.chain2.ErrorReportInterceptor;
import com.iqiyi.payment.pay.chain2.OrderQueryInterceptor;
import com.iqiyi.payment.pay.chain2.PayChainContext;
import com.iqiyi.payment.pay.chain2.RetryPayInterceptor;
import com.iqiyi.payment.pay.chain2.WalletPayTypeInterceptor;
import com.iqiyi.payment.pay.chain2.WxPayInterceptor;
import com.iqiyi.payment.pay.chain2.WxQueryInterceptor;
import com.iqiyi.payment.pay.chain2.WxSecurePayInterceptor;
import com.iqiyi.payment.pay.invoke.AliInstallChecker;
import com.iqiyi.payment.pay.invoke.LoginChecker;
import com.iqiyi.payment.pay.invoke.WxInstallChecker;

public class SecurePayChainFactory implements PayChainFactory {
    /**
     * The field is private, so subclasses have to keep their own reference.
     */
    private PayContext payContext;

    public SecurePayChainFactory(PayContext payContext){
        this.payContext=payContext;
    }

    @Override
    public PayChain createChain(String payType) {
        if("49".equals(payType)){
            return createAlisecureChain();
        }

        if("64".equals(payType)){
            return createWxsecureChain();
        }

        if("6".equals(payType)){
            // Code 6 passes the flag jhmsecure in, while the other two builders hardcode their
            // flags.
            return createJhmsecureChain("jhmsecure");
        }
        return null;
    }

    private PayChain createAlisecureChain(){
        PayChainContext payChain=new PayChainContext(payContext,"alisecure");
        payChain.addInterceptor(new LoginChecker());
        // When AppConfig disables the check, only the sign list still adds AliInstallChecker, so
        // the no-sign path runs with no install check.
        if(AppConfig.isAliInstallCheckEnabled()) {
            payChain.addInterceptor(new AliInstallChecker());
        }
        payChain.addInterceptor(new OrderQueryInterceptor());
        payChain.addInterceptor(new CardPayTypeInterceptor());

        //免签
        payChain.addNoSignInterceptor(new ErrorReportInterceptor());
        // On the no-sign path, ErrorReportInterceptor is added before BasicPayInterceptor.
        payChain.addNoSignInterceptor(new BasicPayInterceptor());

        //签约
        payChain.addSignInterceptor(new AliInstallChecker());
        // On the sign path, AliInstallChecker is added unconditionally ahead of
        // ContentPayInterceptor and RetryPayInterceptor.
        payChain.addSignInterceptor(new ContentPayInterceptor());
        payChain.addSignInterceptor(new RetryPayInterceptor());
        return payChain;
    }

    private PayChain createWxsecureChain(){
        PayChainContext payChain=new PayChainContext(payContext,"wxsecure");
        payChain.addInterceptor(new LoginChecker());
        // Unlike the Alipay chain, the WeChat install check is unconditional and sits in the
        // common part.
        payChain.addInterceptor(new WxInstallChecker());
        payChain.addInterceptor(new OrderQueryInterceptor());
        payChain.addInterceptor(new WalletPayTypeInterceptor());

        //免签流程0
        payChain.addNoSignInterceptor(new WxPayInterceptor(false));
        payChain.addNoSignInterceptor(new WxSecurePayInterceptor());

        //签约流程0
        payChain.addSignInterceptor(new WxPayInterceptor(true));
        // The sign path pairs WxPayInterceptor(true) with a query step, where the no-sign path
        // pairs WxPayInterceptor(false) with WxSecurePayInterceptor.
        payChain.addSignInterceptor(new WxQueryInterceptor());
        return payChain;
    }
    private PayChain createJhmsecureChain(String payFlag){
        PayChainContext payChain=new PayChainContext(payContext,payFlag);
        payChain.addInterceptor(new LoginChecker());
        payChain.addInterceptor(new OrderQueryInterceptor());
        // The code 6 chain has no sign or no-sign lists, and DelayedPayInterceptor is its last
        // step.
        payChain.addInterceptor(new DelayedPayInterceptor());
        return payChain;
    }
}
