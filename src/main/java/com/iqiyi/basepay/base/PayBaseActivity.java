/*
 * Page host that swaps fragments in R.id.mainContainer and keeps a back stack named by fragment
 * class. It routes the back key either to the current BaseFragment or to backOnePage. A loading
 * dialog is created on first use and reused.
 */
package com.iqiyi.basepay.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.dialog.DialogUtils;
import com.iqiyi.basepay.dialog.PayLoadingDialog;

/**
 * Host of the pay pages: fragments go into the layout's R.id.mainContainer.
 */
public class PayBaseActivity extends FragmentActivity {
    /**
     * Null until the first showLoading.
     */
    protected PayLoadingDialog loadingDialog;

    /**
     * Skipped while finishing; tag and back-stack name are the class name. commitAllowingStateLoss
     * lets the commit go through after state was saved, at the cost of the change possibly being
     * lost on restore.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        if (isFinishing()) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContainer, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Unlike replace, the pages already in the container stay underneath.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        if (isFinishing()) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(R.id.mainContainer, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry. Doing it immediately means a
     * transaction right after starts from an empty stack.
     */
    public void clearFragmentStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        loadingDialog.showLoading(msg, 0xFFFF7E00);
    }

    public void showDefaultLoading() {
        showLoading("");
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** A page that intercepts back (BaseFragment.interceptBack) handles it; else backOnePage. */
    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (page instanceof BaseFragment && ((BaseFragment) page).interceptBack()) {
            ((BaseFragment) page).onBackPressed();
        } else {
            backOnePage();
        }
    }

    /** Back pops the page stack; with one page or none left the host closes. */
    public void backOnePage() {
        // Example: with 3 entries, back pops to 2; with 1 or 0, the activity finishes instead of
        // popping.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
