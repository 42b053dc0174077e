/*
 * Runs the game search screen: it opens the keyboard, rotates hot words as the field's hint, shows
 * them and stored history as tappable tags, and searches as the user types. Each text change is
 * filtered; non-empty text goes to the presenter as a live search, while the editor search action
 * and the logo run an explicit search that also saves history. The presenter answers through
 * showSearchResult, showSearchPage, showState, showResultView and loadHistory, which switch the
 * screen among the result rows, the default page with hot words and history, and an empty or error
 * tip. Each click report copies the shared mPingbackMap and adds its own keys before sending.
 */
package com.cloud.game.cloudgame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.presenter.SearchContract;
import com.cloud.game.cloudgame.activity.presenter.SearchPresenter;
import com.cloud.game.cloudgame.click.ClickEventHandler;
import com.cloud.game.cloudgame.card.view.SearchItemView;
import com.cloud.game.cloudgame.manager.HistoryManager;
import com.cloud.game.cloudgame.image.ImageLoader;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.nbbean.response.NBSearchPageInfoBean;
import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;
import com.cloud.game.cloudgame.nbbean.sub.NBSearchGameBean;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.utils.CardFactory;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.ThreadUtils;
import com.cloud.game.cloudgame.utils.UserDataManager;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.FlowLayout;
import com.cloud.game.cloudgame.widget.HistoryTagView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchGameActivity extends GCBaseMVPActivity implements View.OnClickListener, SearchContract.SearchView {
    private static final String TAG = "SearchActivity";

    private LinearLayout emptyLayout;
    private TextView emptyTipsText;
    private SimpleDraweeView emptyTipsImage;
    private EditText searchEdit;
    private TextView cancelText;
    private ImageView clearInputIcon;
    private TextView clearHistoryText;
    private FlowLayout historyLayout;
    private RelativeLayout titleLayout;
    private LinearLayout recordTotalLayout;
    private FlowLayout hotWordsLayout;
    private View hotWordsView;
    private ImageView logoImage;
    private LinearLayout resultLayout;
    private Button feedbackButton;
    private TextView hotGameTitleText;

    /**
     * Set from the SEARCH_TEXT extra when the screen is set up and again on each new intent.
     */
    private String searchText;
    /**
     * Filled from the empty-result string resource the first time showState(1) runs, then reused.
     */
    private String emptySearchText;
    /**
     * Trimmed hint recorded by the last doSearch call that got past its empty check, whether or
     * not the hint was searched.
     */
    private String hintText;

    /**
     * A null intent leaves the stored query unchanged.
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            searchText = intent.getStringExtra("SEARCH_TEXT");
            GLog.b(TAG, "handleIntent search:" + searchText);
        }
    }

    /**
     * Reuses handleIntent, so a relaunch carrying a new SEARCH_TEXT replaces the stored query.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public SearchPresenter createPresenter(Bundle bundle) {
        return new SearchPresenter(this);
    }

    @Override
    protected void setUpContentView(Bundle bundle) {
        setContentView(R.layout.game_search_activity);
    }

    /**
     * mActivity is pointed at this activity before the launching intent is read.
     */
    @Override
    protected void setUpData(Bundle bundle) {
        this.mActivity = this;
        handleIntent(getIntent());
    }

    /**
     * The page-level pingback keys go into mPingbackMap first, because every click report below
     * copies that map; the page-show report gets its own copy.
     */
    @Override
    protected void setUpView(Bundle bundle) {
        PingbackUtils.put(mPingbackMap, "sc", "ygame_base");
        PingbackUtils.put(mPingbackMap, "rp", "ygame_search_pg");
        initViews();
        bindListeners();
        PingbackReporter.reportPageShow(PingbackUtils.copyHashMap(mPingbackMap));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * After the base class handles the login, the presenter is asked to reload.
     */
    @Override
    public void userHasLogin() {
        super.userHasLogin();
        ((SearchPresenter) mPresenter).reload();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must run before bindListeners, which dereferences several of these views without null
     * checks.
     */
    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.empty_lay);
        emptyTipsText = (TextView) findViewById(R.id.empty_tips_txt);
        emptyTipsImage = (SimpleDraweeView) findViewById(R.id.img_empty_tips);

        recordTotalLayout = (LinearLayout) findViewById(R.id.ppsgame_search_activity_ll_record_total);
        clearHistoryText = (TextView) findViewById(R.id.ppsgame_search_activity_tv_clear);
        historyLayout = (FlowLayout) findViewById(R.id.ppsgame_search_activity_ll_record);
        titleLayout = (RelativeLayout) findViewById(R.id.ppsgame_search_activity_rl_title);
        hotWordsLayout = (FlowLayout) findViewById(R.id.game_search_hot_words);
        searchEdit = (EditText) findViewById(R.id.et_game_center_search_search);
        cancelText = (TextView) findViewById(R.id.tv_game_center_search_cancel);
        clearInputIcon = (ImageView) findViewById(R.id.iv_game_center_search_clear_input);
        feedbackButton = (Button) findViewById(R.id.btn_feedback_game);
        hotWordsView = findViewById(R.id.ll_search_hot_words_view);
        logoImage = (ImageView) findViewById(R.id.logo_search);
        resultLayout = (LinearLayout) findViewById(R.id.rv_game_center_search_result);
        hotGameTitleText = (TextView) findViewById(R.id.tv_hot_game_list_title);
    }

    /**
     * Wires the clicks, the live-search watcher and the editor action, opens the keyboard, and
     * starts the hint rotation and hot-word tags only when the cached hot-words card has items.
     */
    private void bindListeners() {
        clearInputIcon.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        logoImage.setOnClickListener(this);
        emptyTipsImage.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field's current content is read rather than s; it stays null if the field or
                // its text is missing.
                String editable = null;
                if (searchEdit != null && searchEdit.getText() != null) {
                    editable = searchEdit.getText().toString();
                }

                // Filtered text is written back only when filtering removed something; for
                // example, typing a:b leaves ab in the field, and ab is used for the rest of this
                // call.
                String str = filterText(editable);
                if (editable != null && !editable.equals(str)) {
                    ViewUtils.setText(searchEdit, str);
                    editable = str;
                }

                // The clear icon is visible only while the field holds text.
                int visibility = TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE;
                ViewUtils.setVisibility(clearInputIcon, visibility);
                GLog.c(TAG, "onTextChanged: changeStr=" + s.toString().replaceAll(" ", "") + ", editable=" + editable);

                // Empty text returns to the default page; any other text runs a live search, which
                // saves no history.
                if (TextUtils.isEmpty(editable)) {
                    showResultView();
                } else {
                    triggerSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action or an Enter key reports a search click and runs an
                // explicit search that saves history; returning true consumes the event, and every
                // other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    HashMap<String, String> hashMap = PingbackUtils.copyHashMap(mPingbackMap);
                    PingbackUtils.put(hashMap, "ps", "search");
                    PingbackReporter.reportClick(hashMap);
                    doSearch(true);
                    return true;
                } else if (event != null) {
                    event.getKeyCode();
                }
                return false;
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftKeyboard(searchEdit);
                Map<String, String> pingbackMap = PingbackUtils.copyMap(mPingbackMap);
                PingbackUtils.put(pingbackMap, "bk", "search_textbox");
                PingbackReporter.reportClick(pingbackMap);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> pingbackMap = PingbackUtils.copyMap(mPingbackMap);
                PingbackUtils.put(pingbackMap, "bk", "search_cancel");
                PingbackReporter.reportClick(pingbackMap);
                hideKeyBoard();
                finish();
            }
        });

        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        // The keyboard opens as soon as the screen is set up.
        showSoftKeyboard(searchEdit);

        // Hot words come from the card cached in UserDataManager; the rotation starts at index 0,
        // and the same items become tap tags.
        NBCardView searchBannerList = UserDataManager.getInstance().getHotWordsCard();
        if (searchBannerList != null && !CollectionUtils.isEmpty(searchBannerList.getItems())) {
            rotateHint(searchBannerList, 0);
            showHotWords(searchBannerList);
        }
    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view; a null field does
     * nothing.
     */
    public void showSoftKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,
                InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void showSearchResult(NBSearchGameBean result) {
        // No result shows the empty state, which hides the result area.
        if (result.getResult() == null || CollectionUtils.isEmpty(result.getResult().getItems())) {
            showState(1);
        }

        // With items present, the result rows replace the empty tip, hot words, hot-game title and
        // history area, and old rows are removed before the new ones are added.
        if (resultLayout != null && result.getResult() != null && !CollectionUtils.isEmpty(result.getResult().getItems())) {
            ViewUtils.setVisibility(emptyLayout, View.GONE);
            ViewUtils.setVisibility(resultLayout, View.VISIBLE);
            ViewUtils.setVisibility(hotWordsView, View.GONE);
            ViewUtils.setVisibility(hotGameTitleText, View.GONE);
            ViewUtils.setVisibility(recordTotalLayout, View.GONE);
            resultLayout.removeAllViewsInLayout();

            List<NBCardView> searchCards = new ArrayList<>();

            // All result items go into a single card, so the result list is that one card's rows.
            NBCardView nBResultCardView = buildResultCard(result.getResult().getItems());
            searchCards.add(nBResultCardView);

            addCards(searchCards);
        }
    }

    /**
     * A null or empty list adds nothing; cards are appended in list order.
     */
    private void addCards(List<NBCardView> cards) {
        if (CollectionUtils.isEmpty(cards)) {
            return;
        }

        for (NBCardView card : cards) {
            addCard(card);
        }
    }

    /**
     * One SearchItemView is added for each item that has a game; other items are skipped but keep
     * their index, so for items [A, null, C] the views are bound with positions 0 and 2.
     */
    private void addCard(final NBCardView card) {
        if (resultLayout == null || card == null || CollectionUtils.isEmpty(card.getItems())) {
            return;
        }
        for (int i = 0; i < card.getItems().size(); i++) {
            if (card.getItems().get(i) == null ||
                    card.getItems().get(i).getGame() == null) {
                continue;
            }

            final SearchItemView searchItemView = new SearchItemView(this);
            searchItemView.bindData(card.getItems().get(i), i);

            searchItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap hands the view's bound item to the shared click handler.
                    ClickEventHandler.getInstance().handleClick(searchItemView.getNBItemInfo(), SearchGameActivity.this);
                }
            });
            resultLayout.addView(searchItemView);
        }
    }

    /**
     * A null page changes nothing; a page with no cards hides the empty tip and shows hot words,
     * but leaves the result area as it was.
     */
    @Override
    public void showSearchPage(NBSearchPageInfoBean searchPage) {
        if (searchPage == null) {
            return;
        }
        ViewUtils.setVisibility(emptyLayout, View.GONE);
        ViewUtils.setVisibility(hotWordsView, View.VISIBLE);
        List<NBCardView> result = searchPage.getData();

        if (resultLayout == null || CollectionUtils.isEmpty(result)) {
            return;
        }
        ViewUtils.setVisibility(resultLayout, View.VISIBLE);
        ViewUtils.setVisibility(hotGameTitleText, View.VISIBLE);
        ViewUtils.setVisibility(recordTotalLayout, View.VISIBLE);
        resultLayout.removeAllViewsInLayout();

        // Every default-page card gets template type -102 with the bottom tip hidden, like the
        // card built in buildResultCard, before its items are added as rows.
        for (NBCardView ntCardsResult : result) {
            ntCardsResult.setTemplateType(-102);
            ntCardsResult.setHideBottomTip(true);
        }
        addCards(result);
    }

    /**
     * Each item becomes a tag whose text is the item's text extra and whose tap fills the search
     * field; when there are no items, the layout is hidden.
     */
    public void showHotWords(NBCardView hotWordsData) {
        if (hotWordsLayout != null && !CollectionUtils.isEmpty(hotWordsData.getItems())) {
            ViewUtils.setVisibility(hotWordsLayout, View.VISIBLE);
            hotWordsLayout.removeAllViews();
            for (int i = 0; i < hotWordsData.getItems().size(); i++) {
                String text = PingbackUtils.getValue(hotWordsData.getItems().get(i).getExtraInfo(), "text");
                hotWordsLayout.addView(createHistoryTag(text, i));
            }
        } else {
            ViewUtils.setVisibility(hotWordsLayout, View.GONE);
        }
    }

    /**
     * Returns null for no items; otherwise each item gets its own copy of the page pingback map
     * with the search-result block key, and then all items are set on one new -102 card.
     */
    private NBCardView buildResultCard(List<NBItemInfo> items) {
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }

        NBCardView nBCardView = CardFactory.createCard(-102);
        for (NBItemInfo item : items) {
            HashMap<String, String> hashMap = PingbackUtils.copyHashMap(mPingbackMap);
            PingbackUtils.put(hashMap, "bk", "search_result_game");
            item.addPingbackMap(hashMap);
        }
        nBCardView.setHideBottomTip(true);
        nBCardView.setItems(items);
        return nBCardView;
    }

    // Shows the hot words one after another as the search hint, switching every five seconds.
    private void rotateHint(final NBCardView searchBannerList, int i) {
        // The list is re-checked on every tick, so an emptied list or a left screen stops the
        // rotation.
        if (isFinishing() || searchBannerList == null || CollectionUtils.isEmpty(searchBannerList.getItems())) {
            return;
        }
        // An index past the end wraps to 0, so the rotation starts over after the last item.
        if (i > searchBannerList.getItems().size() - 1) {
            i = 0;
        }
        // An item with empty text is skipped at once, save the last, so a list of empty texts
        // waits at each wrap.
        int delay = i == searchBannerList.getItems().size() - 1 ? 5000 : 0;
        String text = null;
        if (searchBannerList.getItems().get(i) != null) {
            text = PingbackUtils.getValue(searchBannerList.getItems().get(i).getExtraInfo(), "text");
        }
        // Any item with text sets the hint and waits 5000 ms, whatever its position.
        if (!TextUtils.isEmpty(text)) {
            searchEdit.setHint(PingbackUtils.getValue(searchBannerList.getItems().get(i).getExtraInfo(), "text"));
            delay = 5000;
        }
        // The next index can be one past the end; the next call wraps it. With three items whose
        // middle one has no text, the first shows for 5000 ms, the middle one reposts with no
        // delay, the last shows for 5000 ms, and index 3 wraps back to 0.
        final int searchBannerIndex = i + 1;
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotateHint(searchBannerList, searchBannerIndex);
            }
        }, delay);
    }

    /**
     * Stored history is cleared even when the layout is missing; the tags and the title row are
     * removed only when the layout exists.
     */
    private void clearHistory() {
        HistoryManager.getInstance().clearHistory();
        if (historyLayout == null) {
            return;
        }
        historyLayout.removeAllViews();
        ViewUtils.setVisibility(titleLayout, View.GONE);
    }

    /**
     * Rebuilds one tag per stored word, in stored order, and shows the title row only when there
     * is at least one word; a null list leaves the current tags and title as they are.
     */
    @Override
    public void loadHistory() {
        if (historyLayout == null) {
            return;
        }
        List<String> historyWords = HistoryManager.getInstance().getHistory();
        if (historyWords != null) {
            historyLayout.removeAllViews();

            for (int i = 0; i < historyWords.size(); i++) {
                historyLayout.addView(createHistoryTag(historyWords.get(i), i));
            }
            if (historyWords.size() > 0) {
                ViewUtils.setVisibility(titleLayout, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(titleLayout, View.GONE);
            }
        }
    }

    /**
     * A live search: the same path as doSearch, but it never saves history.
     */
    private void triggerSearch() {
        doSearch(false);
    }

    /**
     * Searches the field text, or the hint when the field is empty, and saves the query to history
     * only when saveHistory is true.
     */
    private void doSearch(boolean saveHistory) {
        if (searchEdit == null) {
            GLog.e(TAG, "getSearchResult: mSearchEdit is null");
            return;
        }
        Editable editable = searchEdit.getText();
        String currentText = editable != null ? searchEdit.getText().toString() : null;
        String hintInEdit = searchEdit.getHint() != null ? searchEdit.getHint().toString() : null;
        // With neither text nor hint there is nothing to search.
        if (TextUtils.isEmpty(currentText) && TextUtils.isEmpty(hintInEdit)) {
            return;
        }
        String currentText2 = currentText != null ? currentText.trim() : null;
        String hint2 = hintInEdit != null ? hintInEdit.trim() : null;

        // Whitespace-only text is cleared from the field and no search runs; clearing the field
        // fires the text watcher, which shows the default page.
        if (TextUtils.isEmpty(currentText2) && !TextUtils.equals(currentText, currentText2)) {
            searchEdit.setText(currentText2);
            searchEdit.setSelection(currentText2.length());
            return;
        }

        // An empty field searches the hint instead. The hint is written into the field first, so
        // the query and the visible text match. Typed text is trimmed in the field only on an
        // explicit search, so live search keeps a space typed before the next word.
        if (TextUtils.isEmpty(currentText2) && !TextUtils.isEmpty(hint2)) {
            searchEdit.setText(hint2);
            searchEdit.setSelection(hint2.length());
            currentText2 = hint2;
        } else if (saveHistory && !TextUtils.equals(currentText, currentText2)) {
            searchEdit.setText(currentText2);
            searchEdit.setSelection(currentText2.length());
        }

        hintText = hint2;

        // History is saved before the query is sent, and the presenter always gets the trimmed
        // text or the trimmed hint.
        if (this.mPresenter != null) {
            if (saveHistory) {
                ((SearchPresenter) mPresenter).saveSearchHistory(currentText2);
            }
            ((SearchPresenter) mPresenter).search(currentText2);
        }
    }

    // Removes characters that are not allowed in the search input.
    public static String filterText(String str) throws PatternSyntaxException {
        // The class matches slash, colon (escaped as \:), asterisk, question mark, angle brackets,
        // pipe, double quote, newline and tab; for example, a*b?c becomes abc.
        Pattern pattern = Pattern.compile("[/\\:*?<>|\"\n\t]");
        return pattern.matcher(str).replaceAll("");
    }

    /**
     * Used for both history words and hot words; a tap reports the word under the history block
     * key and puts it into the field with the cursor at the end.
     */
    private View createHistoryTag(final String historyText, final int index) {
        HistoryTagView historyTagView = new HistoryTagView(this);
        historyTagView.setText(historyText);
        historyTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> pingbackMap = PingbackUtils.copyHashMap(mPingbackMap);
                PingbackUtils.put(pingbackMap, "bk", "search_history_game");
                PingbackUtils.put(pingbackMap, "ps", historyText);
                PingbackReporter.reportClick(pingbackMap);

                if (searchEdit != null) {
                    searchEdit.setText(historyText);
                    searchEdit.setSelection(historyText.length());
                }
            }
        });
        return historyTagView;
    }

    /**
     * The default page is loaded here directly, rather than being left to the text watcher.
     */
    private void clearInput() {
        ViewUtils.setText(searchEdit, "");
        showResultView();
    }

    /**
     * Brings back the result area, hot-game title, history and hot words, then asks the presenter
     * for the default page.
     */
    @Override
    public void showResultView() {
        ViewUtils.setVisibility(emptyLayout, View.GONE);
        ViewUtils.setVisibility(resultLayout, View.VISIBLE);
        ViewUtils.setVisibility(hotGameTitleText, View.VISIBLE);
        ViewUtils.setVisibility(recordTotalLayout, View.VISIBLE);
        ViewUtils.setVisibility(hotWordsView, View.VISIBLE);
        if (mPresenter != null) {
            ((SearchPresenter) mPresenter).loadSearchPage();
        }
    }

    /**
     * The logo runs an explicit search that saves history; the empty-tip image reruns a live
     * search of the current text or hint.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_game_center_search_clear_input:
                clearInput();
                break;
            case R.id.btn_feedback_game:
                Map<String, String> feedbackPingbackMap = PingbackUtils.copyMap(mPingbackMap);
                PingbackUtils.put(feedbackPingbackMap, "ps", "feedback");
                PingbackReporter.reportClick(feedbackPingbackMap);
                FeedbackLauncher.openFeedback(this, mPingbackMap);
                break;
            case R.id.logo_search:
                doSearch(true);
                break;
            case R.id.img_empty_tips:
                triggerSearch();
                break;
        }
    }

    /**
     * State 1 is the no-result tip and shows the feedback button; state 2 is the load-failure tip
     * and hides it; any other value returns without changing the screen.
     */
    @Override
    public void showState(int i) {
        String text;
        String searchImageUrl;
        switch (i) {
            case 1:
                if (TextUtils.isEmpty(emptySearchText)) {
                    emptySearchText = getString(R.string.ppsgame_search_empty);
                }
                text = emptySearchText;
                ViewUtils.setVisibility(feedbackButton, View.VISIBLE);
                searchImageUrl = "https://static.cdn.example/cloudgame/android/app/icon/game_empty_bg_icon.png";
                break;
            case 2:
                text = getString(R.string.phone_loading_data_fail);
                ViewUtils.setVisibility(feedbackButton, View.GONE);
                searchImageUrl = "https://static.cdn.example/gamecenter_frontend/image/icon_error_logo_data.png";
                break;
            default:
                return;
        }
        ViewUtils.setText(emptyTipsText, text);
        // The image address is passed through the view's tag before loadImage is called on the
        // view.
        emptyTipsImage.setTag(searchImageUrl);
        ImageLoader.getInstance().loadImage(emptyTipsImage);

        ViewUtils.setVisibility(emptyLayout, View.VISIBLE);
        // Earlier results are hidden under the tip; the next result or default page shows the area.
        ViewUtils.setVisibility(resultLayout, View.GONE);
        ViewUtils.setVisibility(hotGameTitleText, View.GONE);
        ViewUtils.setVisibility(recordTotalLayout, View.GONE);
        ViewUtils.setVisibility(hotWordsView, View.GONE);
    }

    /**
     * Matches the rp value put into mPingbackMap in setUpView.
     */
    @Override
    public String getRpage() {
        return "ygame_search_pg";
    }

    /**
     * Split-install resources are added on every call before the base resources are returned, so
     * resources from installed splits resolve in this activity.
     */
    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
