/*
 * Connects the map screen's title-bar widgets to a MapActivity. bind finds the back area, the
 * title text (id title, into map_title) and the select button (id select, into btn_select),
 * failing with the quoted field name if any is absent. unbind nulls all three fields.
 */
package com.velratia.dongdekuai.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velratia.dongdekuai.R;

public class MapActivity$$ViewBinder<T extends MapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBarBack, "field 'titleBarBack'");
    target.titleBarBack = finder.castView(view, R.id.titleBarBack, "field 'titleBarBack'");
    view = finder.findRequiredView(source, R.id.title, "field 'map_title'");
    target.map_title = finder.castView(view, R.id.title, "field 'map_title'");
    view = finder.findRequiredView(source, R.id.select, "field 'btn_select'");
    target.btn_select = finder.castView(view, R.id.select, "field 'btn_select'");
  }

  @Override public void unbind(T target) {
    target.titleBarBack = null;
    target.map_title = null;
    target.btn_select = null;
  }
}
