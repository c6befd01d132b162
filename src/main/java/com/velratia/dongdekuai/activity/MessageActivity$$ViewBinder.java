/*
 * Binds five views of a MessageActivity by resource id, where findRequiredView fails when an id is
 * absent from the source, and unbind clears the same five fields again.
 */
package com.velratia.dongdekuai.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velratia.dongdekuai.R;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found and then cast to the declared type of its target field, and the quoted
    // field name appears in any failure message.
    view = finder.findRequiredView(source, R.id.tv_head, "field 'tvHead'");
    target.tvHead = finder.castView(view, R.id.tv_head, "field 'tvHead'");
    view = finder.findRequiredView(source, R.id.titleBack, "field 'titleBack'");
    target.titleBack = finder.castView(view, R.id.titleBack, "field 'titleBack'");
    view = finder.findRequiredView(source, R.id.headView, "field 'headView'");
    target.headView = finder.castView(view, R.id.headView, "field 'headView'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to the views.
    target.tvHead = null;
    target.titleBack = null;
    target.headView = null;
    target.container = null;
    target.progress = null;
  }
}
