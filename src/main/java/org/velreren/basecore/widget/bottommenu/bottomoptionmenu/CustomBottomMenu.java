/*
 * A Dialog that shows a list of BottomMenu rows at the bottom of the screen, built through the
 * nested Builder. The Builder collects a title, confirm-button text and listener, the rows, a
 * selected index, auto-dismiss and a force-dark flag. create() may switch the StyleRender theme to
 * dark while createMenu inflates and styles the views, then switches it back. The
 * CustomBottomAdapter is an inner class, so it reads the Builder's mContent, mSelectedPosition,
 * listeners and flags at bind time, not at create time. Row clicks and the confirm button can
 * dismiss the dialog before calling their listeners.
 */
package org.velreren.basecore.widget.bottommenu.bottomoptionmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.qyui.style.render.api.StyleRender;
import com.velreren.qyui.style.theme.StyleTheme;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.theme.ThemeUtils;
import org.velreren.widget.R;

/**
 * 底部弹窗操作菜单，可传入多个选项，形成一个类BottomSheet 弹窗
 *
 * Builder是提供创建和弹出窗的方法
 */
public class CustomBottomMenu extends Dialog {

    /**
     * Prefix for every StyleRender style name used here, e.g. "base_view_menu_1" + "_title".
     */
    private static final String COMPONENT_NAME = "base_view_menu_1";

    /**
     * The Builder always passes R.style.custom_dialog_style as themeResId.
     */
    public CustomBottomMenu(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 底部弹窗操作菜单
     */
    public static class Builder {

        /** 弹窗标题*/
        private String mTitle;

        /** 确认按钮文字*/
        private String mConfirmBtnText;

        /** 底部菜单内容*/
        private List<BottomMenu> mContent = new ArrayList<>();

        /** 底部菜单选中项*/
        private int mSelectedPosition = 0;

        /** 是否在选中后消失，默认点击后消失*/
        private boolean mAutoDismiss = true;

        /** 点击按钮事件*/
        private View.OnClickListener mConfirmBtnClickListener;

        /** 底部菜单单选事件*/
        private OnItemClickListener mOnItemClickListener;

        /**
         * Used for string lookups, the inflater service, night-mode checks and theme switching.
         */
        private Activity mActivity;

        /**
         * When true and the app is not in night mode, the StyleRender theme is switched to dark
         * around view creation and around each row's styling, then restored.
         */
        private boolean isForceDark = false;

        public Builder(@NonNull Activity activity) {
            this.mActivity = activity;
        }
        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }
        public Builder setAutoDismiss(boolean auto) {
            this.mAutoDismiss = auto;
            return this;
        }
        public Builder setConfirmBtn(String text, View.OnClickListener buttonClickListener) {
            this.mConfirmBtnText = text;
            this.mConfirmBtnClickListener = buttonClickListener;
            return this;
        }

        public Builder setConfirmBtn(@StringRes int text, View.OnClickListener listener) {
            this.mConfirmBtnText = mActivity.getString(text);
            this.mConfirmBtnClickListener = listener;
            return this;
        }
        public Builder setTitle(@StringRes int text) {
            this.mTitle = mActivity.getString(text);
            return this;
        }

        /**
         * Keeps the list by reference without copying it; a later setContent(int...) adds into
         * this same list, and the adapter reads it on every bind.
         */
        public Builder setContent(List<BottomMenu> content) {
            this.mContent = content;
            return this;
        }
        public boolean isForceDark() {
            return isForceDark;
        }
        public Builder setForceDark(boolean forceDark) {
            isForceDark = forceDark;
            return this;
        }

        /**
         * 此处可通过数组形式等形式传递菜单内容
         *
         * @param content 菜单数组
         */
        public Builder setContent(@StringRes int... content) {
            // Appends rather than replaces, so two calls yield both sets of rows in call order.
            for (int id : content) {
                this.mContent.add(new BottomMenu(mActivity.getString(id)));
            }
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
            return this;
        }
        /**
         * The row at this index is marked selected. The default of 0 selects the first row, and an
         * index outside the list selects none.
         */
        public Builder setSelectedPosition(int position) {
            this.mSelectedPosition = position;
            return this;
        }

        /**
         * 创建并弹出窗，返回该窗口
         */
        public CustomBottomMenu showMenu() {
            // The dialog is shown immediately; use create() alone to get it without showing.
            CustomBottomMenu dialog = create();
            dialog.show();

            return dialog;
        }

        /**
         * 创建底部菜单并返回该菜单视图
         *
         * @return CustomBottomMenu 该菜单视图
         */
        public CustomBottomMenu create() {
            // Saves the current theme name so it can be restored after createMenu.
            String theme = StyleRender.getTheme(mActivity);
            if (isForceDark && !ThemeUtils.isAppNightMode(mActivity)) {
                StyleRender.setTheme(mActivity, StyleTheme.DARK_MODE);
            }
            CustomBottomMenu popup = createMenu();
            // The same test runs again, so the theme is restored only in the case where it was
            // switched above.
            if (isForceDark && !ThemeUtils.isAppNightMode(mActivity)) {
                StyleRender.setTheme(mActivity, theme);
            }
            return popup;
        }

        private CustomBottomMenu createMenu() {

            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            /**
             * 创建dialog 基本参数
             */
            CustomBottomMenu popup = new CustomBottomMenu(mActivity, R.style.custom_dialog_style);
            View popupView = inflater.inflate(R.layout.custom_bottom_menu, null);

            popup.setContentView(popupView);
            Window window = popup.getWindow();
            // The window is bottom-centred and full width; the transparent ColorDrawable(0) leaves
            // only the layout's own background visible.
            if (null != window) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            View container = popupView.findViewById(R.id.container);
            StyleRender.with(mActivity.getApplicationContext())
                    .view(container)
                    .style(COMPONENT_NAME + "_bg");

            TextView title = popupView.findViewById(R.id.title);
            StyleRender.with(mActivity.getApplicationContext())
                    .view(title)
                    .style(COMPONENT_NAME + "_title");

            // The title is made visible and given text only when non-empty; otherwise it keeps the
            // visibility set by the layout.
            if (!TextUtils.isEmpty(mTitle)) {
                title.setVisibility(View.VISIBLE);
                title.setText(mTitle);
            }
            View divider = popupView.findViewById(R.id.divider);
            StyleRender.with(mActivity.getApplicationContext())
                    .view(divider)
                    .style(COMPONENT_NAME + "_line");

            TextView confirmBtn = popupView.findViewById(R.id.confirm_btn);
            StyleRender.with(mActivity.getApplicationContext())
                    .view(confirmBtn)
                    .style(COMPONENT_NAME + "_cancel");
            // mConfirmBtnText is null if setConfirmBtn was never called.
            confirmBtn.setText(mConfirmBtnText);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the caller's listener runs, and only when
                    // auto-dismiss is on.
                    if (mAutoDismiss) {
                        popup.dismiss();
                    }
                    if (null != mConfirmBtnClickListener) {
                        mConfirmBtnClickListener.onClick(v);
                    }
                }
            });

            RecyclerView dataView = popupView.findViewById(R.id.content_rv);
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            dataView.setLayoutManager(manager);
            // The adapter needs the dialog so a row click can dismiss it.
            CustomBottomAdapter adapter = new CustomBottomAdapter();
            adapter.setPopup(popup);
            dataView.setAdapter(adapter);

            return popup;
        }

        /** 底部菜单列表*/
        public class CustomBottomAdapter extends RecyclerView.Adapter<CustomBottomAdapter.BottomMenuViewHolder> {

            private CustomBottomMenu mPopup;

            @NonNull
            @Override
            public CustomBottomAdapter.BottomMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row is inflated from custom_bootom_menu_item without attaching it, so
                // RecyclerView can add it itself.
                return new CustomBottomAdapter.BottomMenuViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bootom_menu_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull CustomBottomAdapter.BottomMenuViewHolder holder, final int position) {
                // position indexes mContent directly, matching getItemCount's mContent.size().
                BottomMenu bottomMenu = mContent.get(position);
                holder.mOperName.setText(bottomMenu.getOperName());
                // Both branches set visibility because holders are recycled. A row without a
                // description would otherwise keep the previous row's visible text.
                if (!TextUtils.isEmpty(bottomMenu.getOperDes())) {
                    holder.mOperDes.setVisibility(View.VISIBLE);
                    holder.mOperDes.setText(bottomMenu.getOperDes());
                } else {
                    holder.mOperDes.setVisibility(View.GONE);
                }
                if (bottomMenu.getOperMark() != null) {
                    holder.mOperMark.setVisibility(View.VISIBLE);
                    holder.mOperMark.setImageDrawable(bottomMenu.getOperMark());
                } else {
                    holder.mOperMark.setVisibility(View.GONE);
                }
                // Selected state is set both ways for the same recycling reason.
                if (position == mSelectedPosition) {
                    holder.mOperName.setSelected(true);
                } else {
                    holder.mOperName.setSelected(false);
                }
                // Removes the extra view a previous bind added to this recycled row; without this,
                // marks from earlier rows would pile up in one item.
                if (holder.mRightMark != null) {
                    if (holder.mRightMark.getParent() == holder.itemView) {
                        ((ViewGroup) holder.itemView).removeView(holder.mRightMark);
                    }
                    holder.mRightMark = null;
                }
                if (bottomMenu.getRightMarkView() != null) {
                    ViewGroup group = (ViewGroup) holder.itemView;
                    ViewGroup.LayoutParams params;
                    // Existing params are cast to RelativeLayout.LayoutParams and get the mVerb
                    // rule anchored to the name's id. New params wrap content, centre vertically,
                    // sit 9dp right of the name, and are cast likewise, so the item root must be a
                    // RelativeLayout.
                    if(bottomMenu.getRightMarkView().getLayoutParams() != null) {
                        params = (RelativeLayout.LayoutParams) bottomMenu.getRightMarkView().getLayoutParams();
                        ((RelativeLayout.LayoutParams) params).addRule(bottomMenu.getVerb(), holder.mOperName.getId());
                    } else {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_VERTICAL);
                        ((RelativeLayout.LayoutParams) params).leftMargin = ScreenUtils.dip2px(9.0f);
                        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.RIGHT_OF, holder.mOperName.getId());
                    }
                    // A View can have only one parent, and addView throws if it already has one.
                    // The mark is therefore detached from wherever it was, such as another
                    // recycled row.
                    if (bottomMenu.getRightMarkView().getParent() instanceof ViewGroup) {
                        ((ViewGroup) bottomMenu.getRightMarkView().getParent()).removeView(bottomMenu.getRightMarkView());
                    }
                    group.addView(bottomMenu.getRightMarkView(),params);
                    holder.mRightMark = bottomMenu.getRightMarkView();
                }

                // Like create(), this switches the theme to dark only for the styling calls below
                // and restores it afterwards.
                String theme = StyleRender.getTheme(mActivity);
                if (isForceDark && !ThemeUtils.isAppNightMode(mActivity)) {
                    StyleRender.setTheme(mActivity, StyleTheme.DARK_MODE);
                }
                // Code 1 uses the green style, 2 the gold style, and any other value, including
                // the default 0, uses the default style.
                int selectColor = bottomMenu.getSelectColor();
                if (selectColor == BottomMenu.COLOR_GREEN) {
                    StyleRender.with(mActivity.getApplicationContext())
                            .view(holder.mOperName)
                            .style(COMPONENT_NAME + "_item_select_green");
                } else if (selectColor == BottomMenu.COLOR_GOLD) {
                    StyleRender.with(mActivity.getApplicationContext())
                            .view(holder.mOperName)
                            .style(COMPONENT_NAME + "_item_select_gold");
                } else {
                    StyleRender.with(mActivity.getApplicationContext())
                            .view(holder.mOperName)
                            .style(COMPONENT_NAME + "_item_select_default");
                }

                // For disabled rows the disable style is applied after the select-color style,
                // together with 0.4 alpha. Enabled rows reset alpha to 1 because the holder may
                // have been disabled before.
                if (!bottomMenu.getEnable()) {
                    holder.mOperName.setAlpha(0.4f);
                    StyleRender.with(mActivity.getApplicationContext())
                            .view(holder.mOperName)
                            .style(COMPONENT_NAME + "_item_disable");
                } else {
                    holder.mOperName.setAlpha(1f);
                }
                if (isForceDark && !ThemeUtils.isAppNightMode(mActivity)) {
                    StyleRender.setTheme(mActivity, theme);
                }

                // Disabled rows clear the listener so a recycled holder does not keep the click
                // handler of an earlier enabled row.
                if (bottomMenu.getEnable()) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mAutoDismiss) {
                                // Dismisses only a dialog that is set and still showing.
                                if (mPopup != null && mPopup.isShowing()) {
                                    mPopup.dismiss();
                                }
                            }
                            if (null != mOnItemClickListener) {
                                // Reads the position at click time instead of the bound position,
                                // so it reflects shifts made after binding.
                                mOnItemClickListener.onItemClick(view, holder.getLayoutPosition());
                            }
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                }
            }

            @Override
            public int getItemCount() {
                return mContent.size();
            }

            private void setPopup(CustomBottomMenu popup) {
                this.mPopup = popup;
            }

            /**
             * mRightMark is never found in the layout; only onBindViewHolder sets it, to the extra
             * view it added.
             */
            class BottomMenuViewHolder extends RecyclerView.ViewHolder {
                /** 菜单文字*/
                TextView mOperName;
                /** 菜单描述文字*/
                TextView mOperDes;
                /** 菜单右侧图标*/
                ImageView mOperMark;
                /** 当前行已添加的右侧标记视图*/
                View mRightMark;
                public BottomMenuViewHolder(View itemView) {
                    super(itemView);
                    mOperName = itemView.findViewById(R.id.oper_name);
                    mOperDes = itemView.findViewById(R.id.oper_des);
                    mOperMark = itemView.findViewById(R.id.oper_mark);
                }
            }
        }

        /**
         * 列表分割线，从指定位置开始在每个子项上方绘制
         */
        class DividerItemDecoration extends RecyclerView.ItemDecoration {
            /**
             * Indexes the RecyclerView's attached children, not adapter positions, so after
             * scrolling the first visible child counts as 0.
             */
            private int mDividerStartPosition;
            private Paint mPaint = new Paint();

            public DividerItemDecoration(int dividerStartPosition, Context context) {

                // Fallback color used when no context or resources are available.
                int color = 0xFFEEEEEE;
                if (context != null && context.getResources() != null) {
                    color = context.getResources().getColor(R.color.base_line_CLR);
                }
                mPaint.setColor(color);
                this.mDividerStartPosition = dividerStartPosition;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                c.save();
                int left;
                int right;
                // When the list clips to padding, dividers span only the padded area and drawing
                // is clipped to it; otherwise they span the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }

                int childCount = parent.getChildCount();
                // Each child from the start index gets a 0.5dp band drawn just above its top edge.
                // With a start of 1 and 4 visible children, children 1 to 3 get a divider and
                // child 0 does not.
                for (int i = mDividerStartPosition; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    c.drawRect(left, child.getTop() - ScreenUtils.dip2px(0.5f),
                            right, child.getTop(), mPaint);
                }
                c.restore();
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves 0.5dp above every item, including items before the start index that get
                // no divider drawn.
                outRect.top = ScreenUtils.dip2px(0.5f);
            }
        }
    }

    /**
     * 底部菜单列表的 点击事件
     */
    public interface OnItemClickListener {
        /**
         * position is the row's layout position at the moment of the click.
         */
        void onItemClick(View view, int position);
    }
}
