/*
 * Stand-in for material-calendarview 2.x: what decorators may set on a day cell. The calendar
 * collects it per cell (later decorators replace drawables, spans add up) and applies it:
 * spans go onto the cell's text, the background drawable onto the cell, the selection drawable
 * over it while the day is selected.
 */
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {

    private Drawable backgroundDrawable;
    private Drawable selectionDrawable;
    private final List<Object> spans = new ArrayList<>();

    public void setBackgroundDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        backgroundDrawable = drawable;
    }

    public void setSelectionDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        selectionDrawable = drawable;
    }

    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }

    Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    Drawable getSelectionDrawable() {
        return selectionDrawable;
    }

    List<Object> getSpans() {
        return spans;
    }
}
