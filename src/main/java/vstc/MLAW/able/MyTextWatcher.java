/*
 * A TextWatcher with empty before- and on-change callbacks, so subclasses implement only
 * afterTextChanged.
 */
package vstc.MLAW.able;

import android.text.TextWatcher;

/** A TextWatcher whose users only need afterTextChanged. */
public abstract class MyTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
