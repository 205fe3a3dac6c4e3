// Stand-in for the maker's com.ranger.widget.EditTextHolder (not published): only the members this app calls.
package com.ranger.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/** Shows the clear button while the EditText has text; a tap on it clears the text. */
public class EditTextHolder implements TextWatcher {
    private final ImageView clearView;

    public EditTextHolder(final EditText editText, ImageView clearView, TextWatcher watcher) {
        this.clearView = clearView;
        editText.addTextChangedListener(this);
        if (watcher != null) editText.addTextChangedListener(watcher);
        clearView.setOnClickListener(v -> editText.setText(""));
        afterTextChanged(editText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
