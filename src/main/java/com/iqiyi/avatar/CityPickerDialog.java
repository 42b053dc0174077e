/*
 * Builds two equal-width lists side by side from the shared ProvinceData and CityData statics.
 * Picking a province stores it, clears the picked city and refills the right list with that
 * province's cities; picking a city stores it. OK marks the dialog as saved and runs the page's
 * confirm listener. The dismiss listener reports the flag and then resets it, so each close tells
 * the page whether OK was pressed.
 */
package com.iqiyi.avatar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.CityBean;
import com.iqiyi.passportsdk.bean.CityData;
import com.iqiyi.passportsdk.bean.ProvinceBean;
import com.iqiyi.passportsdk.bean.ProvinceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Location picker of the profile editor: provinces on the left, the picked province's cities on
 * the right (ProvinceData / CityData hold the lists and the picks); confirm runs the page's save
 * listener. The page hears whether it closed by confirm.
 */
class CityPickerDialog extends PopupWindow {

    interface CityPickerListener {
        void onPositionChanged(boolean clickSave);
    }

    private boolean saved;

    CityPickerDialog(Activity activity, final CityPickerListener listener, final View.OnClickListener confirmListener) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout lists = new LinearLayout(activity);
        final ListView provinceList = new ListView(activity);
        final ListView cityList = new ListView(activity);
        final List<String> provinceNames = new ArrayList<>();
        // Names are added in list order, so a row position in the province list is also the index
        // into ProvinceData.provinces.
        for (ProvinceBean p : ProvinceData.provinces) {
            provinceNames.add(p.provinceName);
        }
        // shownCities stays index-aligned with cityAdapter because both are cleared and filled
        // together, so a tapped city row maps straight to its bean.
        final List<CityBean> shownCities = new ArrayList<>();
        final ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        provinceList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, provinceNames));
        cityList.setAdapter(cityAdapter);
        provinceList.setOnItemClickListener((parent, view, position, id) -> {
            ProvinceData.selectedProvince = ProvinceData.provinces.get(position);
            // Resetting the city stops a city from the previously picked province from surviving a
            // province change.
            CityData.selectedCity = null;
            shownCities.clear();
            cityAdapter.clear();
            for (CityBean c : CityData.cities) {
                // Cities are matched by equal provinceCode; a province with no cities leaves the
                // right list empty.
                if (c.provinceCode.equals(ProvinceData.selectedProvince.provinceCode)) {
                    shownCities.add(c);
                    cityAdapter.add(c.cityName);
                }
            }
        });
        cityList.setOnItemClickListener((parent, view, position, id) -> CityData.selectedCity = shownCities.get(position));
        // Both lists get a fixed 240dp height, for example 720 px at density 3. Zero width with
        // weight 1 gives each list half the row.
        int height = (int) (240 * activity.getResources().getDisplayMetrics().density);
        lists.addView(provinceList, new LinearLayout.LayoutParams(0, height, 1));
        lists.addView(cityList, new LinearLayout.LayoutParams(0, height, 1));
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        TextView cancel = BirthdayPickerDialog.button(activity, android.R.string.cancel);
        TextView confirm = BirthdayPickerDialog.button(activity, android.R.string.ok);
        cancel.setOnClickListener(v -> dismiss());
        // Unlike the birthday picker, OK does not call dismiss here. saved stays true until the
        // popup is dismissed, and the dismiss listener then reports true.
        confirm.setOnClickListener(v -> {
            saved = true;
            confirmListener.onClick(v);
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(lists);
        root.addView(buttons);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOnDismissListener(() -> {
            listener.onPositionChanged(saved);
            saved = false;
        });
    }
}
