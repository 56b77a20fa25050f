/*
 * Base screen for entering one line of text. It uses a shared layout with a top bar and a
 * clearable field, and fills the title and initial text from the launching Intent's extras.
 * Trimmed, non-empty input is passed to the subclass's confirm, while empty input only shows a
 * toast.
 */
package com.luojilab.component.basiclib.baseUI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseView.ClearEditText;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.utils.util.ToastUtils;

public abstract class BaseInputActivity extends BaseActivity {
    private ClearEditText et;
    private String title;
    private String defaultText;
    private TopBar topBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.bse_common_input;
    }

    @Override
    protected void initView() {
        // findView must run first because getIntentData and setListeners both use the views it
        // looks up.
        findView();
        getIntentData();
        setListeners();
    }

    private void setListeners() {
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topBar.setRightText(getSafeString(R.string.ensure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty.
                String inputStr = et.getText().toString().trim();
                if (TextUtils.isEmpty(inputStr)) {
                    ToastUtils.showShort(getString(R.string.input_not_be_null));
                    return;
                }
                confirm(inputStr);
            }
        });
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the title, the initial text and the hint are all left unset.
        if (bundle == null) {
            return;
        }
        title = bundle.getString("title");
        defaultText = bundle.getString("text");
        if (!TextUtils.isEmpty(defaultText)) {
            et.setText(defaultText);
            // Puts the cursor after the last character, for example at position 5 for "hello".
            et.setSelection(et.getText().toString().length());
        }
        topBar.setCenterText(title);
        et.setHint(getHint());
    }

    private void findView() {
        topBar = findViewById(R.id.topBar);
        et = findViewById(R.id.et);
    }

    protected abstract void confirm(String inputStr);

    protected abstract String getHint();
}
