/*
 * Supplies fixed theme values to the interface it implements. x gives the launcher icon, the
 * boolean overrides return constants, the String overrides return #RRGGBB hex colors, and y
 * returns 0. Nothing is cached here, so x calls getDrawable each time it runs.
 */
package com.cloud.game.app.passport;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cloud.game.app.QigsawTinkerApplicationLike;
import com.cloud.game.app.R;

public class PassportThemeConfig implements com.iqiyi.passportsdk.c.c_2 {

    @Override
    public Drawable x() {
        // Uses the application context, so the icon loads without any activity; ContextCompat
        // picks the right getDrawable call for the device's API level.
        return ContextCompat.getDrawable(QigsawTinkerApplicationLike.getApp(), R.mipmap.ic_launcher);
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public boolean d() {
        // d is the only boolean override here that returns false.
        return false;
    }

    @Override
    public boolean e() {
        return true;
    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public boolean g() {
        return true;
    }

    @Override
    public boolean h() {
        return true;
    }

    @Override
    public boolean i() {
        return true;
    }

    @Override
    public boolean j() {
        return true;
    }

    @Override
    public boolean k() {
        return true;
    }

    @Override
    public String l() {
        // Each color is #RRGGBB: for example, #333333 has red, green and blue all 0x33, or 51 of
        // 255, a dark gray.
        return "#333333";
    }

    @Override
    public String m() {
        return "#666666";
    }

    @Override
    public String n() {
        return "#999999";
    }

    @Override
    public String o() {
        return "#0bbe06";
    }

    @Override
    public String p() {
        return "#e32024";
    }

    @Override
    public String q() {
        return "#ffffff";
    }

    /**
     * r returns the same white as q.
     */
    @Override
    public String r() {
        return "#ffffff";
    }

    @Override
    public String s() {
        return "#23d41e";
    }

    @Override
    public String t() {
        return "#f1f1f1";
    }

    @Override
    public String u() {
        return "#e3e3e3";
    }

    @Override
    public String v() {
        return "#f0f0f0";
    }

    @Override
    public String w() {
        return "#191919";
    }

    @Override
    public int y() {
        return 0;
    }
}
