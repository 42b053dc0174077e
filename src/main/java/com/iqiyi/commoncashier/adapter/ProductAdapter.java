/*
 * Backs a list of recharge amount choices in which an option may be editable; each AmountOption's
 * isChecked and amount fields are the state shared between the rows and the caller. getView fills
 * a recycled row and updateItemState styles it by checked state. A fixed option shows its amount
 * and a yuan value, while a checked editable option switches between showing its stored amount and
 * an empty numeric field with the keyboard. Taps and selectProduct go through updateSelection,
 * which checks every option whose amount and index match, unchecks the rest, tells the listener
 * and redraws. Typing in the editable field clamps to the maximum count, writes the new amount
 * into the option and reports it, or reports null when the field is emptied.
 */
package com.iqiyi.commoncashier.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.NumberUtils;
import com.iqiyi.basepay.utils.PayUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ThemeViewUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.AmountOption;
import com.iqiyi.commoncashier.util.QiDouFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ProductAdapter extends BaseAdapter {
    /**
     * setData keeps the given list itself, and both selection and typing write isChecked and
     * amount straight into its elements.
     */
    private ArrayList<AmountOption> products = null;
    private Activity activity;
    /**
     * Beans per yuan: divides an amount for display and, cast to int, multiplies a typed count in
     * qidou mode, so a value of 100.5 would act as 100 there.
     */
    private double oneMoneyToBeans = 100;
    /**
     * Only the value qidou changes behavior: typed numbers become bean amounts, and the name line
     * shows the bean total.
     */
    private String type = "";
    /**
     * One flag for the whole adapter, not one per option; each redraw of a checked editable option
     * that has an amount flips it, see showSelectedEdit.
     */
    private boolean isEditMode = false;
    /**
     * The fields that already have their input watcher. Each field gets its watcher only once.
     */
    private final Set<EditText> watchedFields = new HashSet<>();
    private int activeColor;
    private int textColor;
    private int saleBackColor;
    private OnProductChangedListener listener;
    /**
     * Upper bound for a typed number; it stays 0 until setProductCountRange is called.
     */
    private int maxProductCount;

    @Override
    public int getCount() {
        if (products == null) {
            return 0;
        }
        return products.size();
    }

    public ProductAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnProductChangedListener listener) {
        this.listener = listener;
    }

    public void setColors(int activColor, int txtColor, int saleBackColor) {
        activeColor = activColor;
        textColor = txtColor;
        this.saleBackColor = saleBackColor;
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    public void setData(ArrayList<AmountOption> data) {
        this.products = data;
        this.notifyDataSetChanged();
    }

    /**
     * Only the upper bound is stored.
     */
    public void setProductCountRange(int minProductCount, int maxProductCount) {
        this.maxProductCount = maxProductCount;
    }

    public void setOneMoneyToBeans(double oneMoneyToBeans) {
        this.oneMoneyToBeans = oneMoneyToBeans;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public AmountOption getProduct(int position) {
        // A position past the end, or a null list, gives null, and getView answers that with an
        // unbound row.
        if (products != null && position < products.size()) {
            return products.get(position);
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is reused by the list, so any field set below must be set on every path, or
        // it keeps the previous row's value.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.p_qd_order_product, null);
        }
        AmountOption product = getProduct(position);
        if (product == null) {
            return convertView;
        }

        final EditText num_et = (EditText) convertView.findViewById(R.id.num_tv);
        final TextView tvname = (TextView) convertView.findViewById(R.id.name_tv);
        final TextView name_unit = (TextView) convertView.findViewById(R.id.num_unit);
        TextView tvtag = (TextView) convertView.findViewById(R.id.promotion_tv);
        LinearLayout mul_layout_click = (LinearLayout) convertView.findViewById(R.id.mul_layout_click);
        // Editable rows clear both labels here; updateItemState, called below, fills them
        // according to checked state and isEditMode.
        if (product.canEdit) {
            num_et.setFocusable(true);
            // The watcher reads this tag rather than the product it was created with, so a
            // recycled field follows whichever option it is bound to now.
            num_et.setTag(product);
            // 输入监听只添加一次
            if (!watchedFields.contains(num_et)) {
                addInputWatcher(product, num_et, tvname);
            }
            tvname.setText("");
            name_unit.setText("");
        } else {
            num_et.setFocusable(false);
            num_et.setTag(product);

            // The raw amount string plus the bean unit goes on the name line, while the field
            // shows the amount divided by oneMoneyToBeans.
            tvname.setText(product.amount + activity.getString(R.string.p_qd_qd));

            num_et.setText(QiDouFormatter.formatWithDivisor(product.amount, oneMoneyToBeans));
            name_unit.setText(activity.getString(R.string.p_rmb_yuan));
        }
        if (!PayUtils.isEmpty(product.sale_promotion)) {
            tvtag.setVisibility(View.VISIBLE);
            tvtag.setText(product.sale_promotion);
            tvtag.setTextColor(textColor);
            tvtag.setBackgroundColor(saleBackColor);
            // Unchecked options show their promotion tag at half opacity.
            if (!product.isChecked) {
                tvtag.setAlpha(0.5f);
            } else {
                tvtag.setAlpha(1.0f);
            }
        } else {
            tvtag.setVisibility(View.GONE);
        }
        mul_layout_click.setTag(product);
        // A new listener replaces the old one on every bind; the option is found through the click
        // area's tag, not through the captured position.
        mul_layout_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurItem(v, true);
            }
        });

        updateItemState(convertView, product);
        convertView.setTag(product);
        return convertView;
    }

    private void addInputWatcher(final AmountOption product, final EditText num_et, final TextView num_unit) {
        if (num_et != null) {
            num_et.addTextChangedListener(new TextWatcher() {
                // Last parsed value, kept between callbacks so afterTextChanged and updateUnitText
                // can use it; -1 means no valid number.
                int num = -1;

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    // Typing is ignored unless the field's current product is editable and
                    // checked.
                    if (isCheckedEditable(num_et)) {
                        if (sequence != null) {
                            String numText = sequence.toString();
                            // Text that does not parse falls back to the default -1, which fails
                            // the positive check below.
                            num = NumberUtils.parseInt(numText, -1);
                        }
                        if (num > 0) {
                            // 超出上限时回填上限值
                            if (num > maxProductCount) {
                                // setText runs this watcher again with the clamped text before the
                                // lines below execute; the cursor is then moved to the end of the
                                // field.
                                num_et.setText(String.valueOf(maxProductCount));
                                num_et.setSelection(num_et.getText().length());
                                num = maxProductCount;
                                notifyInputOverMax();
                            }
                            if (num_et.getTag() != null && num_et.getTag() instanceof AmountOption) {
                                AmountOption product = (AmountOption) num_et.getTag();
                                if (product != null) {
                                    if ("qidou".equals(getType())) {
                                        // Example: typing 5 with oneMoneyToBeans 100 stores amount
                                        // 500; for other types the typed 5 is stored as it is.
                                        product.amount = String.valueOf(num * (int) oneMoneyToBeans);
                                    } else {
                                        product.amount = String.valueOf(num);//输入的数字
                                    }
                                    notifyProductChanged(product, false);
                                }
                            }
                        } else {
                            //输入框为空时回调
                            if (sequence == null || sequence.length() == 0) {
                                // A null product tells the listener there is no usable amount;
                                // non-empty text that is 0 or does not parse sends nothing.
                                notifyInputCleared(false);
                            }
                        }

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isCheckedEditable(num_et)) {
                        if (s != null) {
                            String numText = s.toString();
                            // A lone 0 is cleared so a number cannot start with 0; clearing runs
                            // onTextChanged again with empty text, which reports null.
                            if (numText.length() == 1) {
                                if ("0".equals(numText)) {//第一次输入为0设置为空，可以继续输入
                                    s.clear();
                                }
                            }
                        }
                        updateUnitText();
                    }
                }

                // Writes into the name line, which was passed in as num_unit, not into the yuan
                // unit view; e.g. num 5 with 100 beans per yuan shows 500 plus the bean unit, and
                // no valid number shows the input hint.
                private void updateUnitText() {
                    if ("qidou".equals(getType())) {
                        if (num_unit != null) {
                            if (num > 0) {
                                num_unit.setText((num * (int) oneMoneyToBeans) + activity.getString(R.string.p_qd_qd));
                            } else {
                                num_unit.setText(activity.getString(R.string.pay_common_qd_edhint));
                            }
                        }
                    }
                }
            });
            // Recorded after the watcher is attached, so getView skips this field on later binds.
            watchedFields.add(num_et);
        }
    }

    private boolean isCheckedEditable(EditText num_et) {
        Object tag = num_et.getTag();
        // Both flags must hold; an editable option that is not checked also skips the lone-0
        // clearing.
        return tag instanceof AmountOption && ((AmountOption) tag).canEdit && ((AmountOption) tag).isChecked;
    }

    public void setCurItem(View child, boolean fromUser) {
        if (products != null && child.getTag() != null && child.getTag() instanceof AmountOption) {
            updateSelection((AmountOption) child.getTag(), fromUser);
        }
    }

    public void selectProduct(AmountOption selectItem) {
        updateSelection(selectItem, false);
    }

    public void updateSelection(AmountOption selectItem, boolean fromUser) {
        if (products != null && selectItem != null) {
            for (AmountOption item : products) {
                // An option matches only if both its amount string and its index match; every
                // option that does not match is unchecked.
                if (item.amount.equals(selectItem.amount) && item.index == selectItem.index) {
                    item.isChecked = true;
                    // The listener hears of the new choice first; for the editable option it then
                    // gets null, so until a number is typed the caller sees no amount.
                    notifyProductChanged(item, fromUser);
                    if (item.canEdit) {
                        notifyInputCleared(fromUser);
                    }
                } else {
                    item.isChecked = false;
                }
            }
        }
        // Runs even when nothing matched or the list is null; the redraw is what drives
        // showSelectedEdit for the checked editable option.
        notifyDataSetChanged();
    }

    private void updateItemState(View view, AmountOption product) {
        LinearLayout mul_layout = (LinearLayout) view.findViewById(R.id.mul_layout);
        mul_layout.setSelected(product.isChecked);
        View mul_layout_click = view.findViewById(R.id.mul_layout_click);
        TextView tv_unit = (TextView) view.findViewById(R.id.name_tv);
        EditText num_et = (EditText) view.findViewById(R.id.num_tv);
        TextView num_unit = (TextView) view.findViewById(R.id.num_unit);
        tv_unit.setSelected(product.isChecked);

        if (product.isChecked) {
            tv_unit.setTextColor(textColor);
            num_unit.setTextColor(textColor);
            num_et.setTextColor(textColor);
            //替换背景
            GradientDrawable shape = (GradientDrawable) mul_layout.getResources().getDrawable(ThemeManager.getInstance().getDrawableId("pic_qidou_unit_pressed"));
            // The drawable is recolored with activeColor before use, so a checked row's background
            // color comes from setColors, not from the theme.
            shape.setColor(activeColor);
            mul_layout.setBackgroundDrawable(shape);
        } else {
            ThemeViewUtil.setTextColor(tv_unit, "color_ff999999_75ffffff");
            ThemeViewUtil.setTextColor(num_unit, "color_ff333333_dbffffff");
            ThemeViewUtil.setTextColor((TextView) num_et, "color_ff333333_dbffffff");
            ThemeViewUtil.setBackground(mul_layout, "pic_qidou_unit_normal");
        }
        mul_layout_click.setSelected(product.isChecked);
        num_et.setSelected(product.isChecked);

        if (product.canEdit) {
            if (product.isChecked) {//选中输入框
                showSelectedEdit(product, tv_unit, num_et, num_unit);
            } else {
                // Leaving the editable option resets the shared flag, so the next time it is
                // checked its stored amount is shown first.
                isEditMode = false;
                showUnselectedEdit(product, tv_unit, num_et, num_unit);
            }
        } else {
            //不可编辑时设置可聚焦为false
            num_et.setFocusable(false);
            num_et.setFocusableInTouchMode(false);
        }
    }

    private void showUnselectedEdit(AmountOption product, TextView tv_unit, EditText num_et, TextView num_unit) {
        PayUtils.hideSoftKeyboard(activity);
        if (PayUtils.isEmpty(product.amount) || "-1".equals(product.amount)) {//空或者为-1展示空信息
            showEmptyInput(tv_unit, num_et, num_unit);
        } else {// 不为空且金额不为-1时
            //开始显示输入框优惠输入的钱数
            showAmount(product, tv_unit, num_et, num_unit);
        }
    }

    private void showSelectedEdit(AmountOption product, TextView tv_unit, EditText num_et, TextView num_unit) {
        if (PayUtils.isEmpty(product.amount) || "-1".equals(product.amount)) {//空或者为-1展示空信息
            showEditInput(tv_unit, num_et, num_unit);
        } else {// 不为空且金额不为-1时
            // Example: the editable option holds 500 and is tapped while the flag is false, so the
            // amount shows and the flag turns true; the next redraw of this row, from a tap or
            // anything else, empties the field, opens the keyboard and turns the flag back to
            // false.
            if (isEditMode) {//在编辑模式,弹键盘，清空内容
                isEditMode = false;
                showEditInput(tv_unit, num_et, num_unit);
            } else {//在非编辑模式，显示输入框优惠输入的钱数
                isEditMode = true;
                showAmount(product, tv_unit, num_et, num_unit);
            }
        }
    }

    private void showEmptyInput(TextView tv_unit, EditText num_et, TextView num_unit) {
        num_et.setText(activity.getString(R.string.p_qd_otherqd_rmb));
        tv_unit.setText("");
        //光标不显示
        num_et.setCursorVisible(false);
        // Not focusable, so the placeholder text cannot be edited until the row is checked and
        // showEditInput runs.
        num_et.setFocusable(false);
        num_et.setFocusableInTouchMode(false);
        num_unit.setText("");
    }

    private void showAmount(AmountOption product, TextView tv_unit, EditText num_et, TextView num_unit) {
        num_et.setText(QiDouFormatter.formatWithDivisor(product.amount, oneMoneyToBeans));
        num_unit.setText(activity.getString(R.string.p_rmb_yuan));
        tv_unit.setText(product.amount + activity.getString(R.string.p_qd_qd));
        num_et.setCursorVisible(false);
    }

    private void showEditInput(TextView tv_unit, EditText num_et, TextView num_unit) {
        // For a checked editable option, this empty text runs the watcher, which reports null to
        // the listener.
        num_et.setText("");
        tv_unit.setText(activity.getString(R.string.pay_common_qd_edhint));
        //输入框获取焦点,可以输入
        num_et.setFocusableInTouchMode(true);
        // Focus is requested before showKeyboard, so that showKeyboard can find this field through
        // getCurrentFocus.
        num_et.setFocusable(true);
        num_et.requestFocus();
        num_et.setCursorVisible(true);//光标可见
        //只能输入数字
        num_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        //弹出键盘
        showKeyboard(activity);
        num_unit.setText(activity.getString(R.string.p_rmb_yuan));
    }

    /**
     * 属性变化回调
     */
    private void notifyProductChanged(AmountOption product, boolean fromUser) {

        // fromUser is true only for taps through setCurItem; selectProduct and typing always pass
        // false.
        if (listener != null) {
            listener.onProductChanged(product, fromUser);
        }
    }

    private void notifyInputCleared(boolean fromUser) {
        notifyProductChanged(null, fromUser);
    }

    /**
     * 输入超出上限时回调
     */
    private void notifyInputOverMax() {
        if (listener != null) {
            listener.onInputOverMax();
        }
    }


    /**
     * A null product in onProductChanged means the editable option has no valid amount yet;
     * onInputOverMax comes after the field has already been reset to the maximum.
     */
    public interface OnProductChangedListener {

        void onInputOverMax();

        void onProductChanged(AmountOption product, boolean fromUser);
    }

    public String getType() {
        return type;
    }

    public void setType(String mType) {
        this.type = mType;
    }

    /**
     * Lets the caller preset the shared flag before the next redraw; true makes a checked editable
     * option that has an amount open as an empty field.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(Activity activity) {
        if (activity != null) {
            //弹出软键盘
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With a focused view the keyboard is shown for that view; otherwise the input method
            // is toggled.
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.showSoftInput(activity.getCurrentFocus(), 0);
            } else {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
