/*
 * Shows the qidou recharge amounts from a QidouInfo as selectable tiles and reports choices to an
 * OnAmountSelectListener. Each item has its own checked flag. A click updates selectedIndex,
 * notifies the listener, sets every item's flag to match and rebinds the whole list. When the last
 * item is checked, an input appears for a custom number. Its watcher keeps that number within the
 * config's limits and stores it in the item's amount multiplied by 100. The listener is told about
 * the typed amount again when the input loses focus or the Done action fires.
 */
package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.DrawableUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.QidouInfo;
import com.iqiyi.commoncashier.util.QiDouFormatter;

import java.util.List;

/**
 * Recycler adapter for the qidou recharge amounts; when the last item is checked
 * it shows an input for a custom amount.
 */
public class AmountAdapter extends RecyclerView.Adapter {

    /**
     * Called with the item and its position on a click, and also for the last item when its input
     * reports Done or loses focus.
     */
    public interface OnAmountSelectListener {
        void onAmountSelected(QidouInfo.QidouItem item, int position);
    }

    private Context context;
    /**
     * Provides the item list and the rechargeLimitMin/rechargeLimitMax values read by the
     * custom-input watcher.
     */
    private QidouInfo config;
    /**
     * This is the config's own list, so checked flags and amounts changed here are visible through
     * config.qidouList.
     */
    private List<QidouInfo.QidouItem> amounts;
    /** Currently selected position; -1 means nothing selected. */
    private int selectedIndex = -1;
    private OnAmountSelectListener listener;

    /**
     * An initial index is applied only if it lies in [0, size). It sets selectedIndex and that
     * item's checked flag, and leaves the other items' flags unchanged. Example: index 5 with 4
     * items leaves nothing selected.
     */
    public AmountAdapter(Context context, @NonNull QidouInfo config, int selectedIndex) {
        this.context = context;
        this.config = config;
        this.amounts = config.qidouList;
        if (this.selectedIndex == -1 && amounts != null && selectedIndex >= 0 && selectedIndex < amounts.size()) {
            this.selectedIndex = selectedIndex;
            amounts.get(this.selectedIndex).checked = true;
        }
    }

    public void setOnAmountSelectListener(OnAmountSelectListener listener) {
        this.listener = listener;
    }

    /** Check the item at {@link #selectedIndex} and uncheck every other item. */
    private void clearOtherSelections() {
        // Runs after a click has set selectedIndex, so the flags follow the new selection. Each
        // item except the selected one ends up unchecked.
        for (int i = 0; i < amounts.size(); i++) {
            if (i == selectedIndex) {
                amounts.get(i).checked = true;
            } else {
                amounts.get(i).checked = false;
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast always succeeds.
        bindItem((AmountViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return amounts != null ? amounts.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    public AmountViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.p_qidou_unit, parent, false);
        return new AmountViewHolder(view);
    }

    public void bindItem(@NonNull AmountViewHolder holder, int position) {
        // An out-of-range position gives null, and the holder is left as it was.
        QidouInfo.QidouItem item = getAmountItem(position);
        if (item == null) {
            return;
        }
        styleItemBackground(holder, item, position);
        bindItemContent(holder, item, position);
    }

    @Nullable
    public QidouInfo.QidouItem getAmountItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return amounts.get(position);
        }
        return null;
    }

    public void styleItemBackground(AmountViewHolder holder, @NonNull final QidouInfo.QidouItem item, final int position) {
        if (item.checked) {
            DrawableUtils.setRoundedBackground(holder.rootPanel, 0xFFFC6320, 0xFFFC6320, 8.0f);
        } else {
            DrawableUtils.setRoundedBackground(holder.rootPanel, 0xFFF5F5F5, 0xFF303030, 8.0f);
        }
        // Clicks on the item that is already checked are ignored, and nothing happens at all when
        // no listener is set. notifyDataSetChanged rebinds every tile, so each click listener is
        // replaced with one that has the current item and position.
        holder.rootPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !item.checked) {
                    selectedIndex = position;
                    listener.onAmountSelected(item, position);
                    clearOtherSelections();
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void bindItemContent(AmountViewHolder holder, final QidouInfo.QidouItem item, final int position) {
        // The amount is formatted with a "¥ " prefix. For the checked last item only "¥ " remains,
        // because the number is typed into the input instead. The first character is drawn at 22dp
        // and the rest at 32dp.
        String amountText = "¥ " + QiDouFormatter.format2(item.amount);
        if (item.checked && position == getItemCount() - 1) {
            amountText = "¥ ";
        }
        Spannable spannable = new SpannableString(amountText);
        spannable.setSpan(new AbsoluteSizeSpan(StringUtils.dipToPx(context, 32.0f)), 1, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(StringUtils.dipToPx(context, 22.0f)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.moneyText.setText(spannable);

        // The secondary line shows the raw amount followed by the qidou label, and is hidden when
        // the amount is empty.
        if (!StringUtils.isEmpty(item.amount)) {
            String douText = item.amount + context.getString(R.string.p_qidou);
            holder.douNumberText.setVisibility(View.VISIBLE);
            holder.douNumberText.setText(douText);
        } else {
            holder.douNumberText.setVisibility(View.GONE);
        }

        if (item.checked) {
            // The custom input appears only on the checked last item; checked items elsewhere hide
            // it.
            if (position == (getItemCount() - 1)) {
                holder.amountInput.setVisibility(View.VISIBLE);
                // A recycled holder still has its previous watcher, so it is removed before the
                // field is prefilled; otherwise the setText below would run the old watcher
                // against a previous item.
                if (holder.amountWatcher != null) {
                    holder.amountInput.removeTextChangedListener(holder.amountWatcher);
                }
                try {
                    // The prefill is the stored amount divided by 100; for example "5000" gives
                    // 50. Values under 100 leave the field empty, and an empty or non-numeric
                    // amount throws, is logged and also leaves it empty.
                    int minAmount = Integer.parseInt(item.amount) / 100;
                    if (minAmount > 0) {
                        holder.amountInput.setText(String.valueOf(minAmount));
                    } else {
                        holder.amountInput.setText("");
                    }
                } catch (NumberFormatException e) {
                    PayLog.logException(e);
                    holder.amountInput.setText("");
                }
                holder.amountWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String moneyStr = s.toString();
                        if (!StringUtils.isEmpty(moneyStr)) {
                            // A leading zero empties the field, clears the item's amount and shows
                            // the must-be-greater-than-zero hint.
                            if (moneyStr.startsWith("0")) {
                                s.clear();
                                item.amount = "";
                                holder.douNumberText.setText(R.string.p_input_must_gt_0);
                                holder.douNumberText.setVisibility(View.VISIBLE);
                            } else {
                                try {
                                    int moneyInt = Integer.parseInt(moneyStr);
                                    // The limits are divided by 100 to match the typed number, and
                                    // a side whose result is 0 is not checked. Example: min 1000
                                    // and max 50000 give 10 to 500, so typing 5 resets the field
                                    // to 10 and stores "1000".
                                    int minRecharge = config.rechargeLimitMin / 100;
                                    int maxRecharge = config.rechargeLimitMax / 100;
                                    if (minRecharge > 0 && moneyInt < minRecharge) {
                                        holder.amountInput.setText(String.valueOf(minRecharge));
                                        item.amount = String.valueOf(minRecharge * 100);
                                        holder.douNumberText.setText(context.getString(R.string.p_input_min_exceed) + minRecharge);
                                    } else if (maxRecharge > 0 && moneyInt > maxRecharge) {
                                        holder.amountInput.setText(String.valueOf(maxRecharge));
                                        item.amount = String.valueOf(maxRecharge * 100);
                                        holder.douNumberText.setText(context.getString(R.string.p_input_max_exceed) + maxRecharge);
                                    } else {
                                        // The multiplication is done in long. A number too large
                                        // for int fails in parseInt instead, is logged, and leaves
                                        // the amount as it was.
                                        item.amount = String.valueOf(moneyInt * 100L);
                                        String douText = item.amount + context.getString(R.string.p_qidou);
                                        holder.douNumberText.setText(douText);
                                    }
                                    holder.douNumberText.setVisibility(View.VISIBLE);
                                } catch (NumberFormatException e) {
                                    PayLog.logException(e);
                                }
                            }
                        } else {
                            // An emptied field clears the item's amount, so nothing stale stays
                            // stored.
                            item.amount = "";
                            holder.douNumberText.setVisibility(View.GONE);
                        }
                    }
                };
                holder.amountInput.addTextChangedListener(holder.amountWatcher);
                holder.amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // Reports only while the last item is still the selection. Returning
                            // false leaves the editor's own handling of the action in place.
                            if (listener != null && selectedIndex == getItemCount() - 1) {
                                listener.onAmountSelected(item, selectedIndex);
                            }
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null && imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }
                        return false;
                    }
                });
                holder.amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Leaving the field also reports the typed amount, so a value entered
                        // without pressing Done still reaches the listener.
                        if (!hasFocus && listener != null && selectedIndex == getItemCount() - 1) {
                            listener.onAmountSelected(item, selectedIndex);
                        }
                    }
                });
            } else {
                holder.amountInput.setVisibility(View.GONE);
            }
            ViewStyleUtil.setTextColors(holder.amountInput, -1, -1);
            ViewStyleUtil.setTextColors(holder.moneyText, -1, -1);
            ViewStyleUtil.setTextColors(holder.douNumberText, -1, -1);
        } else {
            // An unchecked last item with no amount shows the "other amount" label. If a custom
            // amount was typed before another tile was chosen, that amount stays visible.
            if (position == (getItemCount() - 1) && StringUtils.isEmpty(item.amount)) {
                holder.moneyText.setText("其他金额");
                holder.douNumberText.setVisibility(View.GONE);
            } else {
                holder.douNumberText.setVisibility(View.VISIBLE);
            }
            holder.amountInput.setVisibility(View.GONE);
            ViewStyleUtil.setTextColors(holder.moneyText, 0xFF333333, 0xFF999999);
            ViewStyleUtil.setTextColors(holder.douNumberText, 0xFF333333, 0xFF999999);
        }
    }

    /**
     * Holds the tile's views and the watcher currently attached to amountInput, so a later bind
     * can detach it.
     */
    static class AmountViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootPanel;
        private TextView moneyText;
        private TextView douNumberText;
        private EditText amountInput;
        private TextWatcher amountWatcher;

        AmountViewHolder(View view) {
            super(view);
            rootPanel = (RelativeLayout) view.findViewById(R.id.root_pannel);
            moneyText = (TextView) view.findViewById(R.id.money);
            douNumberText = (TextView) view.findViewById(R.id.dou_number);
            amountInput = (EditText) view.findViewById(R.id.amount_input);
        }
    }
}
