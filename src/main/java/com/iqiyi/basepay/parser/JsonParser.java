package com.iqiyi.basepay.parser;

import com.iqiyi.basepay.model.BaseOrderModel;

/**
 * Parser of a pay server answer into its model (see com.iqiyi.finance.base.JsonParser).
 */
public abstract class JsonParser<T extends BaseOrderModel> extends com.iqiyi.finance.base.JsonParser<T> {
}
