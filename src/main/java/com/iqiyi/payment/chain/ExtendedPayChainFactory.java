/*
 * Adds numeric pay type codes to SecurePayChainFactory. Each code maps to a handlers.PayContext
 * holding a login check and OrderPayDispatcher, and most also get a channel handler. Codes not
 * matched here go to the parent. Because 49 and 64 are caught here first, the parent's own
 * branches for them are never reached through this class, and only 6 still yields a parent chain.
 * The chain for 49, 84, 404 and 408 also registers handlers under named branch keys.
 */
package com.iqiyi.payment.chain;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.payment.pay.PayChain;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.handlers.FinanceSdkPayHandler;
import com.iqiyi.payment.pay.handlers.NonUrlDispatcher;
import com.iqiyi.payment.pay.handlers.ObjectPayHandler;
import com.iqiyi.payment.pay.handlers.OrderPayDispatcher;
import com.iqiyi.payment.pay.handlers.PayDataDispatcher;
import com.iqiyi.payment.pay.handlers.TextPayHandler;
import com.iqiyi.payment.pay.handlers.TextSignHandler;
import com.iqiyi.payment.pay.handlers.UrlPayHandler;
import com.iqiyi.payment.pay.handlers.WeChatPayHandler;
import com.iqiyi.payment.pay.invoke.AliInstallChecker;
import com.iqiyi.payment.pay.invoke.LoginChecker;
import com.iqiyi.payment.pay.invoke.WxInstallChecker;

/**
 * 可做扩展的支付模块，未匹配的支付方式交给父类处理
 */
public class ExtendedPayChainFactory extends SecurePayChainFactory {
    /**
     * The parent's field is private, so this class keeps its own reference, and the constructor
     * stores the same context in both.
     */
    private PayContext payContext;

    public ExtendedPayChainFactory(PayContext payContext) {
        super(payContext);
        this.payContext=payContext;
    }

    @Override
    public PayChain createChain(String payType) {
        // payType is passed on so createJhmsecureChain can test for 408.
        if("49".equals(payType)|| "84".equals(payType) || "404".equals(payType) || "408".equals(payType)){
            return createJhmsecureChain(payType);
        }

        if("64".equals(payType)|| "65".equals(payType) || "380".equals(payType)){
            return createAlisecureChain();
        }

        if("95".equals(payType)){
            return createWxsecureChain();
        }
        if("405".equals(payType)||"406".equals(payType)){
            return createBranchChainCardPay();
        }

        if("32".equals(payType)){
            return createBranchChainSimple();
        }

        if("395".equals(payType)){
            return createBranchChainWithSdk();
        }

        // The parent only matches 49, 64 and 6. With 49 and 64 taken above, every other unmatched
        // code gets null.
        return super.createChain(payType);
    }

    private PayChain createAlisecureChain(){
        // The class is fully qualified because the imported com.iqiyi.payment.pay.PayContext has
        // the same simple name.
        com.iqiyi.payment.pay.handlers.PayContext payChain=new com.iqiyi.payment.pay.handlers.PayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
        payChain.addInterceptor(new WxInstallChecker());
        payChain.addInterceptor(new OrderPayDispatcher());
        payChain.addInterceptor(new WeChatPayHandler());
        return payChain;
    }

    private PayChain createJhmsecureChain(String payType){
        com.iqiyi.payment.pay.handlers.PayContext payChain=new com.iqiyi.payment.pay.handlers.PayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
       // The install check is added when AppConfig enables it, and always for 408. For example, 49
       // with the check disabled skips it, while 408 still gets it.
       if(AppConfig.isAliInstallCheckEnabled()|| "408".equals(payType)) {
            payChain.addInterceptor(new AliInstallChecker());
        }
        payChain.addInterceptor(new OrderPayDispatcher());
        payChain.addInterceptor(new PayDataDispatcher());
        // The keyed entries split by branch: TextPayHandler goes under branch_text, while
        // branch_url gets two entries, AliInstallChecker and then UrlPayHandler, in that order.
        payChain.addInterceptor("branch_text",new TextPayHandler());
        payChain.addInterceptor("branch_url",new AliInstallChecker());
        payChain.addInterceptor("branch_url",new UrlPayHandler());
        return payChain;
    }

    private PayChain createWxsecureChain(){
        com.iqiyi.payment.pay.handlers.PayContext payChain=new com.iqiyi.payment.pay.handlers.PayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
        payChain.addInterceptor(new OrderPayDispatcher());
        payChain.addInterceptor(new ObjectPayHandler());
        return payChain;
    }

    private PayChain createBranchChainCardPay(){
        com.iqiyi.payment.pay.handlers.PayContext payChain=new com.iqiyi.payment.pay.handlers.PayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
        payChain.addInterceptor(new OrderPayDispatcher());
        // NonUrlDispatcher is added before TextSignHandler, so the card pay chain dispatches first
        // and signs last.
        payChain.addInterceptor(new NonUrlDispatcher());
        payChain.addInterceptor(new TextSignHandler());
        return payChain;
    }

    private PayChain createBranchChainSimple(){
        com.iqiyi.payment.pay.handlers.PayContext payChain=new com.iqiyi.payment.pay.handlers.PayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
        payChain.addInterceptor(new OrderPayDispatcher());
        // Code 32 stops after order dispatch and has no separate pay handler.
        return payChain;
    }

    private PayChain createBranchChainWithSdk(){
        com.iqiyi.payment.pay.handlers.PayContext payChain=new com.iqiyi.payment.pay.handlers.PayContext(payContext);
        payChain.addInterceptor(new LoginChecker());
        payChain.addInterceptor(new OrderPayDispatcher());
        payChain.addInterceptor(new FinanceSdkPayHandler());
        return payChain;
    }
}
