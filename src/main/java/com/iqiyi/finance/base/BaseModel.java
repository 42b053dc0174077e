/*
 * Common parent for response models, combining the JSON readers with Serializable.
 */
package com.iqiyi.finance.base;

import java.io.Serializable;

public abstract class BaseModel extends JsonFieldReader implements Serializable {
}
