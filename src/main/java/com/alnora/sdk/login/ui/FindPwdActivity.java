/*
 * Hosts the password-recovery flow: a title bar plus a single FindPwdFragment that shows numbered
 * child steps. The fragment drives the title bar through jump. The activity maps the hardware back
 * key to stepping the fragment back one child at a time, and closes only from the first step.
 */
package com.alnora.sdk.login.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.widget.title.TitleBar;

public class FindPwdActivity extends FragmentActivity {
    private static final String PARA_NAME = "name";

    private TitleBar mTitleBar;
    private ImageView mBackBtn;
    private TextView mTitle;
    private View mContainer;
    private View mTitleSplit;

    private FindPwdFragment mFindPwdFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int LAYOUT_TITLE_BAR = HResources
                .layout("six7_activity_title_bar");

        final int ID_TITLE_BAR = HResources.id("title_bar");
        final int LAYOUT_TITLE_LEFT = HResources
                .layout("six7_layout_title_left_icon_and_text");
        final int ID_TITLE_SPLIT = HResources.id("split_top");
        final int ID_HEADER_BACK = HResources.id("sys_header_back");
        final int ID_HEADER_TITLE = HResources.id("header_title");
        final int ID_REGISTER_A_BACK_LAYOUT = HResources.id("rl_header_back");

        final int ID_CONTAINER = HResources.id("content");

        setContentView(LAYOUT_TITLE_BAR);

        // titlebar setting
        mTitleBar = (TitleBar) findViewById(ID_TITLE_BAR);
        mTitleBar.setLeftLayout(LAYOUT_TITLE_LEFT);
        mTitleSplit = findViewById(ID_TITLE_SPLIT);
        mBackBtn = (ImageView) mTitleBar.findViewById(ID_HEADER_BACK);
        mTitle = (TextView) mTitleBar.findViewById(ID_HEADER_TITLE);
        mTitle.setText("找回密码");

        mContainer = mTitleBar.findViewById(ID_REGISTER_A_BACK_LAYOUT);
        mContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FindPwdActivity.this.finish();
            }
        });

        applyTheme();

        // commitAllowingStateLoss does not throw if the state has already been saved, at the cost
        // that this transaction may then be lost.
        mFindPwdFragment = FindPwdFragment.getInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(ID_CONTAINER, mFindPwdFragment)
                .commitAllowingStateLoss();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    private void applyTheme() {
        mBackBtn.setImageDrawable(this.getResources().getDrawable(
                HResources.drawable("six7_channel_back_selector")));
        mTitleSplit.setBackgroundResource(HResources
                .drawable("six7_split_footer"));
        mTitleBar.setBackgroundResource(HResources.color("title_bg"));
    }

    /**
     * Step 0 restores close-on-tap for the title-bar back area. Any other step installs the
     * caller's leftClick, so the fragment decides what back means mid-flow. Only step 3 changes
     * the title to the reset-password text; every other step shows the recovery title.
     */
    public void jump(int step, View.OnClickListener leftClick) {
        if (step == 0) {
            mContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FindPwdActivity.this.finish();
                }
            });
        } else {
            mContainer.setOnClickListener(leftClick);
        }
        if (step == 3) {
            mTitle.setText("重设密码");
        } else {
            mTitle.setText("找回密码");
        }
    }

    public void showChild(int position) {
        if (mFindPwdFragment != null) {
            mFindPwdFragment.showChild(position);
        }
    }

    /**
     * Returns 0 when no fragment exists, so back then behaves as on the first step.
     */
    private int getIndex() {
        if (mFindPwdFragment != null) {
            return mFindPwdFragment.getChildIndex();
        }
        return 0;
    }

    /**
     * Each back press at child index 1 to 3 shows the previous child and consumes the key; for
     * example, index 2 goes to 1. Index 0, or any other index, falls through to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 判断当前的是第几个

            if (getIndex() == 0) {
                return super.onKeyDown(keyCode, event);
            } else if (getIndex() == 1) {
                showChild(0);
                return true;
            } else if (getIndex() == 2) {
                showChild(1);
                return true;
            } else if (getIndex() == 3) {
                showChild(2);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

}
