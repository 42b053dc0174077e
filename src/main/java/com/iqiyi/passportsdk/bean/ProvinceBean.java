package com.iqiyi.passportsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the profile's location list; {@link #list} keeps the list read from the server.
 */
public class ProvinceBean {
    public static final List<ProvinceBean> list = new ArrayList<>();

    public String provinceCode;
    public String provinceName;
}
