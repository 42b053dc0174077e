/*
 * Feeds a RecyclerView of login entries whose views are built in code rather than inflated. Each
 * entry is a String: a PSDK_ constant picks a built-in icon, and anything else goes to bindAppIcon
 * as a package name. Holders find their child views by the "TAG_IMG" and "TAG_TEXT" tags set while
 * the layout is built. A click passes the entry's String to OnShareItemClickListener.
 */
package com.iqiyi.pui.share;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * Adapter for the login entries
 */

public class ShareLoginAdapter extends RecyclerView.Adapter<ShareLoginAdapter.BaseItemHolder> {

    /**
     * Serves as the Context for every view created here and for the dark-mode check.
     */
    private PBActivity activity;
    /**
     * The entries in display order; null is treated as an empty list by getItemCount.
     */
    private List<String> items;
    private OnShareItemClickListener listener;

    /**
     * Common holder type that lets onCreateViewHolder return either layout's holder.
     */
    class BaseItemHolder extends RecyclerView.ViewHolder {

        BaseItemHolder(LinearLayout view) {
            super(view);
        }
    }

    @Override
    @NonNull
    public BaseItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View creation and binding go through the public createHolder and bindHolder.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ShareLoginAdapter(PBActivity activity, List<String> items, OnShareItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    public BaseItemHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 builds a 39dp square vertical layout around a wrap-content icon. Any other type
        // builds a 136dp by 38dp horizontal pill with a 15dp icon and bold 13dp text.
        if (viewType == 0) {
            ImageView imageView = new ImageView(activity);
            imageView.setTag("TAG_IMG");
            int length = PsdkUtils.dipToPx(39.0F);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(length, length));
            linearLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(imageView, params);
            return new IconItemHolder(linearLayout);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(PsdkUtils.dipToPx(1.0F), Color.BLACK);
            // The 19dp radius is half the 38dp height, so the pill's short ends are fully round.
            drawable.setCornerRadius(PsdkUtils.dipToPx(19.0F));
            int width = PsdkUtils.dipToPx(136.0F);
            int height = PsdkUtils.dipToPx(38.0F);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            linearLayout.setGravity(Gravity.CENTER);
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linearLayout.setBackground(drawable);
            } else {
                linearLayout.setBackgroundDrawable(drawable);
            }

            ImageView imageView = new ImageView(activity);
            int length = PsdkUtils.dipToPx(15.0F);
            // The holders look up their views by these tag strings, so both sides must use the
            // same values.
            imageView.setTag("TAG_IMG");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length,length);
            linearLayout.addView(imageView, params);

            LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            text_params.gravity = Gravity.CENTER_VERTICAL;
            text_params.leftMargin = PsdkUtils.dipToPx(5.0F);
            TextView textView = new TextView(activity);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTag("TAG_TEXT");
            linearLayout.addView(textView, text_params);

            return new TextItemHolder(linearLayout);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so onCreateViewHolder always builds the icon layout.
        return 0;
    }

    public void bindHolder(@NonNull BaseItemHolder holder, int position) {

        final String item = items.get(position);
        // Only icon holders are bound; any other holder gets no icon, text or click listener.
        if (holder instanceof IconItemHolder) {
            IconItemHolder iconHolder = (IconItemHolder) holder;
            // The raw entry string becomes the accessibility description.
            iconHolder.icon.setContentDescription(item);
            switch (item) {
                case "PSDK_WECHAT":
                    iconHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_wx);
                    break;
                case "PSDK_QQ":
                    iconHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_qq);
                    break;
                case "PSDK_SINA":
                    iconHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_sina);
                    break;
                case "PSDK_BAIDU":
                    iconHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_baidu);
                    break;
                case "PSDK_EMAIL":
                    iconHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_email);
                    break;
                case "PSDK_QR":
                    iconHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_qr);
                    break;
                case "PSDK_XIAOMI":
                    iconHolder.icon.setImageResource(R.drawable.psdk_lite_login_xiaomi);
                    break;
                case "PSDK_APPLE":
                    // The PSDK_APPLE entry uses its dark variant when PsdkUtils reports dark mode,
                    // checked on every bind.
                    if(PsdkUtils.isDarkMode(activity)) {
                        iconHolder.icon.setImageResource(R.drawable.psdk_lite_login_apple_dark);
                    } else {
                        iconHolder.icon.setImageResource(R.drawable.psdk_lite_login_apple);
                    }
                    break;
                default:
                    // Any entry that matches no PSDK_ constant is treated as a package name.
                    bindAppIcon(item, iconHolder);
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener a click does nothing; otherwise the listener receives
                    // the PSDK_ constant or package name.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class IconItemHolder extends ShareLoginAdapter.BaseItemHolder {
        ImageView icon;

        IconItemHolder(LinearLayout view) {
            super(view);
            // The views have no ids, so the icon is found by the tag set in createHolder.
            icon = (ImageView) view.findViewWithTag("TAG_IMG");
        }
    }

    class TextItemHolder extends ShareLoginAdapter.BaseItemHolder {
        TextView label;
        ImageView icon;
        TextItemHolder(LinearLayout view) {
            super(view);
            label = (TextView) view.findViewWithTag("TAG_TEXT");
            icon = (ImageView) view.findViewWithTag("TAG_IMG");
        }
    }

    public interface OnShareItemClickListener {
        void onItemClick(String pkg);
    }

    /**
     * Maps known package names to drawables; an unlisted package leaves the image view unchanged.
     */
    private void bindAppIcon(String pkg, ShareLoginAdapter.IconItemHolder holder) {
        switch (pkg) {
            case "com.velreren.video":
                holder.icon.setImageResource(R.drawable.psdk_lite_login_iqiyi);
                break;
            case "com.velreren.video.lite":
                holder.icon.setImageResource(R.drawable.psdk_fiqiyi);
                break;
            case "tv.pps.mobile":
                holder.icon.setImageResource(R.drawable.psdk_suike);
                break;
            case "com.velreren.video.reader":
                holder.icon.setImageResource(R.drawable.psdk_yuedu);
                break;
            case "com.velreren.video.child":
                holder.icon.setImageResource(R.drawable.psdk_qibabu);
                break;
            case "com.iqiyi.jiandan":
                holder.icon.setImageResource(R.drawable.psdk_suikechuangzuo);
                break;
            case "com.iqiyi.acg":
                holder.icon.setImageResource(R.drawable.psdk_bada);
                break;
            case "com.iqiyi.comic":
                holder.icon.setImageResource(R.drawable.psdk_manhua);
                break;
            case "com.iqiyi.paopao":
                holder.icon.setImageResource(R.drawable.psdk_paopao);
                break;
            case "com.iqiyi.mall.fanfan":
                holder.icon.setImageResource(R.drawable.psdk_fanfanxingqiu);
                break;
            case "com.velreren.game.live":
                holder.icon.setImageResource(R.drawable.psdk_boboji);
                break;
            case "com.iqiyi.qixiu":
                holder.icon.setImageResource(R.drawable.psdk_qixiu);
                break;
            case "com.iqiyi.ivrcinema.cb":
                holder.icon.setImageResource(R.drawable.psdk_iqiyivr);
                break;
            case "tv.tvguo.androidphone":
                holder.icon.setImageResource(R.drawable.psdk_dianshiguo);
                break;
            default:
                break;
        }
    }
}
