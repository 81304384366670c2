// Stand-in for Android-PickerView's CustomListener: hands the caller the root of its custom picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
