// Stand-in for Android-PickerView's OptionsPickerView: up to three option wheels, either independent lists
// (setNPicker) or linked lists (setPicker); returnData() hands the picked indexes to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;

    public OptionsPickerView(PickerOptions options) {
        super(options, "optionspicker");
        for (int i = 0; i < 3; i++) {
            wheels[i] = wheel("options" + (i + 1));
            wheels[i].setVisibility(View.GONE);
        }
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linked2 != null) {
                    showList(1, item(linked2, newVal), 0);
                    showList(2, linked3 == null ? null : item(item(linked3, newVal), 0), 0);
                }
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linked3 != null) {
                    showList(2, item(item(linked3, wheels[0].getValue()), newVal), 0);
                }
            }
        });
        initCustomLayout();
    }

    /** Independent wheels; a null list leaves its wheel out. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        linked2 = null;
        linked3 = null;
        showList(0, options1, 0);
        showList(1, options2, 0);
        showList(2, options3, 0);
    }

    /** Linked wheels: the second (third) wheel lists the children of the item picked on the first (second). */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        linked2 = options2;
        linked3 = options3;
        showList(0, options1, 0);
        showList(1, options2 == null ? null : item(options2, 0), 0);
        showList(2, options3 == null ? null : item(item(options3, 0), 0), 0);
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(index(0), index(1), index(2), null);
        }
    }

    private int index(int wheel) {
        return wheels[wheel].getVisibility() == View.VISIBLE ? wheels[wheel].getValue() : 0;
    }

    private void showList(int wheel, List<?> items, int selected) {
        if (items == null) {
            wheels[wheel].setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i) == null ? "" : items.get(i).toString();
        }
        setWheel(wheels[wheel], texts, selected);
        wheels[wheel].setVisibility(View.VISIBLE);
    }

    private static <E> E item(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }
}
