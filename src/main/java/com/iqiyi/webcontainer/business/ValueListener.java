/*
 * Callback interface that receives an integer code and a string result.
 */
package com.iqiyi.webcontainer.business;

public interface ValueListener
 {
     void onResult(int code,String result) ;
}
