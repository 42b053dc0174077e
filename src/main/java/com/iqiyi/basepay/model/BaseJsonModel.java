package com.iqiyi.basepay.model;

import com.iqiyi.finance.base.JsonFieldReader;

/**
 * Base of models read from JSON: the typed reads (readString, readInt, ...).
 */
public abstract class BaseJsonModel extends JsonFieldReader {
}
