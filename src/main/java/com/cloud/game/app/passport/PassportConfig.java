/*
 * Supplies fixed configuration values to the passport SDK by implementing b_2. Most getters return
 * constant strings, empty strings or an empty pair. i() builds network security parameters from
 * the app context, and e() returns the system language string from ModeContext.
 */
package com.cloud.game.app.passport;

import androidx.core.util.Pair;

import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class PassportConfig implements com.iqiyi.passportsdk.c.b_2 {

    @Override
    public String j() {
        return "092";
    }

    @Override
    public String a() {
        return "534";
    }

    @Override
    public String c() {
        return "";
    }

    @Override
    public String d() {
        return "";
    }


    @Override
    public String g() {
        return "";
    }

    @Override
    public String b() {
        return "534";
    }


    @Override
    public Map<String, String> i() {
        return UrlAppendCommonParamTool.getNetworkSecurityParams(QyContext.sAppContext);
    }

    @Override
    public String e() {
        return ModeContext.getSysLangString();
    }

    @Override
    public String f() {
        if (ModeContext.isTaiwanMode())
            return "";
        return "";
    }

    @Override
    public Pair<String, String> h() {
        return Pair.create("", "");
    }

    /**
     * This deprecated getter returns null instead of a string, so callers must handle null.
     */
    @Override
    @Deprecated
    public String k() {
        return null;
    }
}
