/*
 * Maps a pay type string to a CashierPayContext filled with interceptors for one channel, and
 * returns null when no string matches. Every chain starts with LoginChecker and ends with
 * QueryResultChain. OrderRequestChain comes just before the channel's pay step. The WeChat chains
 * and the Alipay DUT chain add an install check right after login. The builder methods are
 * protected, so a subclass can replace a single chain and keep the rest.
 */
package com.iqiyi.payment.chain;

import com.iqiyi.payment.pay.PayChain;
import com.iqiyi.payment.pay.PayChainFactory;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.chain.CashierPayContext;
import com.iqiyi.payment.pay.chain.ChannelDataPayChain;
import com.iqiyi.payment.pay.chain.ContentPayChain;
import com.iqiyi.payment.pay.chain.ForPayChain;
import com.iqiyi.payment.pay.chain.OrderRequestChain;
import com.iqiyi.payment.pay.chain.QqPayChain;
import com.iqiyi.payment.pay.chain.QueryResultChain;
import com.iqiyi.payment.pay.chain.WechatPayChain;
import com.iqiyi.payment.pay.invoke.AliInstallChecker;
import com.iqiyi.payment.pay.invoke.LoginChecker;
import com.iqiyi.payment.pay.invoke.WxInstallChecker;

/**
 * 默认的支付处理链
 */
public class DefaultPayChainFactory implements PayChainFactory {
    /**
     * Every chain this factory builds receives this same instance.
     */
    protected PayContext payContext;

    public DefaultPayChainFactory(PayContext payContext){
        this.payContext=payContext;
    }

    @Override
    public PayChain createChain(String payType) {
        // Matching is exact and case-sensitive through String.equals, so a null payType matches
        // nothing and falls through to the null return.
        if("ALIPAYEASY".equals(payType)||"ALIPAYGLOBAL".equals(payType)
                ||"ALIPAYSIGNV2".equals(payType)){
            return createAlipayChain();
        }

        if("WECHATAPPV3".equals(payType)){
            return createWechatChain();
        }

        if("CARDPAY".equals(payType)){
            return createCardPayChain();
        }
        if("ALIPAYDUTV3".equals(payType)||"ALIDUTBINDV2".equals(payType)){
            return createAlipayDutChain();
        }

        if("WECHATAPPV3DUT".equals(payType)||"WECHATAPPDUTV4".equals(payType)){
            return createWechatDutChain();
        }

        if("QQWALLETAPP".equals(payType)){
            return createQqWalletChain();
        }
        // Any unknown type yields null, so callers need to check the result before using it.
        return null;
    }

    /**
     * Unlike the DUT variant, this Alipay chain has no install check and pays through
     * ContentPayChain.
     */
    protected PayChain createAlipayChain(){
        CashierPayContext payChain=new CashierPayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
        payChain.addInterceptor(new OrderRequestChain());
        payChain.addInterceptor(new ContentPayChain());
        payChain.addInterceptor(new QueryResultChain());
        return payChain;
    }

    protected PayChain createAlipayDutChain(){
        CashierPayContext payChain=new CashierPayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
        // AliInstallChecker is added after the login check and before the order request. The pay
        // step here is ChannelDataPayChain rather than ContentPayChain.
        payChain.addInterceptor(new AliInstallChecker());
        payChain.addInterceptor(new OrderRequestChain());
        payChain.addInterceptor(new ChannelDataPayChain());
        payChain.addInterceptor(new QueryResultChain());
        return payChain;
    }

    protected PayChain createWechatChain(){
        CashierPayContext payChain=new CashierPayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
        payChain.addInterceptor(new WxInstallChecker());
        payChain.addInterceptor(new OrderRequestChain());
        // The false passed here, against true in createWechatDutChain, is the only difference
        // between the two WeChat chains.
        payChain.addInterceptor(new WechatPayChain(false));
        payChain.addInterceptor(new QueryResultChain());
        return payChain;
    }

    protected PayChain createQqWalletChain(){
        CashierPayContext payChain=new CashierPayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
        payChain.addInterceptor(new OrderRequestChain());
        payChain.addInterceptor(new QqPayChain());
        payChain.addInterceptor(new QueryResultChain());
        return payChain;
    }

    protected PayChain createCardPayChain(){
        CashierPayContext payChain=new CashierPayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
        payChain.addInterceptor(new OrderRequestChain());
        // Card pay uses ForPayChain as its pay step and has no install check.
        payChain.addInterceptor(new ForPayChain());
        payChain.addInterceptor(new QueryResultChain());
        return payChain;
    }
    protected PayChain createWechatDutChain(){
        CashierPayContext payChain=new CashierPayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
        payChain.addInterceptor(new WxInstallChecker());
        payChain.addInterceptor(new OrderRequestChain());
        payChain.addInterceptor(new WechatPayChain(true));
        payChain.addInterceptor(new QueryResultChain());
        return payChain;
    }
}
