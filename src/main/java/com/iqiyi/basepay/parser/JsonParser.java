package com.iqiyi.basepay.parser;

import com.iqiyi.basepay.model.BaseOrderModel;
import com.iqiyi.finance.base.convert.StringDecoder;

/**
 * Parser of a pay server answer into its model (see com.iqiyi.finance.base.JsonParser).
 */
public abstract class JsonParser<T extends BaseOrderModel> extends com.iqiyi.finance.base.JsonParser<T> {

    /** Also keeps the answer text on the model. */
    @Override
    public T parse(byte[] bytes, String charsetName) {
        T result = super.parse(bytes, charsetName);
        if (result != null) {
            result.setDataString(StringDecoder.decode(bytes, charsetName));
        }
        return result;
    }
}
