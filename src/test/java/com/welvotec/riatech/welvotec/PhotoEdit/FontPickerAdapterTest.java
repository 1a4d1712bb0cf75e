/*
 * Puts FontPickerAdapter in a RecyclerView that is tall enough to lay out every row at once. It
 * checks that each row shows "Abc" in a typeface of its own and that tapping a row reports that
 * font's asset path to the listener.
 */
package com.welvotec.riatech.welvotec.PhotoEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FontPickerAdapterTest {

    @Test
    public void listsEachFontInItsTypefaceAndReportsTheTappedPath() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        FontPickerAdapter adapter = new FontPickerAdapter(context);
        List<String> picked = new ArrayList<>();
        // The listener appends every path it is given, so the list shows both which font was
        // tapped and how many times.
        adapter.setOnFontPickerClickListener(picked::add);
        list.setAdapter(adapter);
        // A height of 20000 lays out every row, so each position has a view holder and the count
        // check sees all of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 20000);

        List<String> fonts = FontPickerAdapter.getDefaultFont(context);
        // Expects 24 rows on screen; the loop below walks however many fonts getDefaultFont
        // returns.
        assertEquals(24, list.getChildCount());
        for (int i = 0; i < fonts.size(); i++) {
            TextView row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(com.welvotec.riatech.welvotec.R.id.font_picker);
            assertEquals("Abc", row.getText().toString());
            assertNotNull(row.getTypeface());
            assertNotEquals(Typeface.DEFAULT, row.getTypeface());
        }

        // Tapping the row at position 3 reports that font's asset path, and only that one.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(List.of("fonts/BebasNeueBook.otf"), picked);
    }
}
