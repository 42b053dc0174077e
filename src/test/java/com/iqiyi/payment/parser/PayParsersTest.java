/*
 * Feeds JSON bytes to three payment parsers and checks the fields each one maps into its model.
 * PayInfoParser reads a response wrapper holding a header and a result. PayOrderParser keeps the
 * channel's business_data. CashierPayResultParser comes out with several flags true when the
 * server sends nothing for them. Each parse call takes the bytes and a charset name.
 */
package com.iqiyi.payment.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.OrderInfo;
import com.iqiyi.payment.model.OrderSubmitResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PayParsersTest {

    /**
     * Lets test JSON be written with single quotes inside Java strings: every ' becomes " before
     * UTF-8 encoding, so test values must not contain a single quote themselves.
     */
    private static byte[] json(String s) {
        return s.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void payInfoReadsTheWrappedResultAndTheLowerCaseWeChatFields() throws Exception {
        // The WeChat fields arrive as lower-case prepayid and noncestr and are expected in
        // prepayId and nonceNum; respcode comes from the header, while code and msg come from the
        // nested result.
        OrderInfo info = new PayInfoParser().parse(json("{'response':{'header':{'respcode':'0','reason':'ok'},"
                + "'result':{'code':'A00000','msg':'fine','data':{'partnerId':'p2','prepayid':'wx1','noncestr':'n','timeStamp':'9'}}}}"), "UTF-8");
        assertEquals("0", info.respcode);
        assertEquals("A00000", info.code);
        assertEquals("fine", info.message);
        assertEquals("p2", info.partnerId);
        assertEquals("wx1", info.prepayId);
        assertEquals("n", info.nonceNum);
        assertEquals("9", info.timeStamp);
    }

    @Test
    public void orderSubmitKeepsTheChannelsBusinessData() throws Exception {
        // Both message (empty) and msg ('m') are sent, and the assertion below expects msg's
        // value. appid and sigtype are read from inside business_data.
        OrderSubmitResult result = new PayOrderParser().parse(json("{'code':'A00000','message':'',"
                + "'msg':'m','data':{'order_code':'o1','business_data':{'appid':'wx','sigtype':'MD5'}}}"), "UTF-8");
        assertEquals("m", result.message);
        assertEquals("o1", result.order_code);
        assertEquals("wx", result.appid);
        assertEquals("MD5", result.signType);
        assertTrue(result.payData.contains("appid"));
        assertTrue(result.getDataString().contains("business_data"));
    }

    @Test
    public void cashierResultFlagsDefaultToSetUnlessTheServerSaysOtherwise() throws Exception {
        // message is 'a' and msg is 'b', and getMessage is expected to return 'b'. No fields are
        // sent for isFreeDut or is_pwd_set, yet both come out true; is_fp_open 'no' comes out
        // false.
        CashierPayResultInternal result = new CashierPayResultParser().parse(json("{'code':'A00000','message':'a',"
                + "'msg':'b','data':{'cashier_type':'SIGN','order_status':'1','is_fp_open':'no','market_display':true}}"), "UTF-8");
        assertEquals("b", result.getMessage());
        assertTrue(result.isFreeDut);
        assertTrue(result.is_pwd_set);
        assertFalse(result.is_fp_open);
        assertTrue(result.isShowResultPage);
        assertEquals("1", result.getOrder_status());
    }
}
