/*
 * Installs input filters on an EditText. limitInput and limitEmojiInputUncdoe replace the whole
 * filter list with emoji and special-character filters, and limitInput puts a length filter first
 * when max is positive. addInputFilter keeps the existing filters and appends one.
 */
package com.valtenix.util_pack.system;

import android.text.InputFilter;
import android.widget.EditText;

import com.valtenix.util_pack.system.filters.EmojiInputFilter;
import com.valtenix.util_pack.system.filters.LengthInputFilter;
import com.valtenix.util_pack.system.filters.SpecialCharacterInputFilter;

public class EditTextHelper {
    public static void limitInput(EditText edittext, int max) {
        if(max>0){
            edittext.setFilters(new InputFilter[]{new LengthInputFilter(max), new EmojiInputFilter(), new SpecialCharacterInputFilter()});
        }else {
            edittext.setFilters(new InputFilter[]{new EmojiInputFilter(), new SpecialCharacterInputFilter()});
        }
    }

    public static void addInputFilter(EditText edittext, InputFilter inputFilter) {
        if (inputFilter == null) return;
        InputFilter[] filters = edittext.getFilters();
        if (filters == null) {
            filters = new InputFilter[0];
        }
        // Arrays cannot grow, so a copy one longer is built with the new filter last; a null
        // filter is ignored above, and a null current list counts as empty.
        InputFilter[] inputFilters = new InputFilter[filters.length + 1];
        for (int i = 0; i < filters.length; i++) {
            inputFilters[i] = filters[i];
        }
        inputFilters[inputFilters.length - 1] = inputFilter;
        edittext.setFilters(inputFilters);
    }

    public static void limitEmojiInputUncdoe(EditText edittext) {
        edittext.setFilters(new InputFilter[]{new EmojiInputFilter(), new SpecialCharacterInputFilter()});
    }
}
