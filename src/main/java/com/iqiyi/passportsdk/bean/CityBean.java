package com.iqiyi.passportsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of the profile's location list, with its province; {@link #list} keeps the list read.
 */
public class CityBean {
    public static final List<CityBean> list = new ArrayList<>();

    public String cityCode;
    public String cityName;
    public String provinceCode;
}
