/*
 * Connects the four login widgets to a LoginActivity: bind finds each view by its id in the
 * source, failing with the quoted field name if the layout lacks it, and casts it into the
 * matching field. Unbind nulls the same four fields so the activity stops holding the views.
 */
package com.velratia.dongdekuai.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velratia.dongdekuai.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_phone, "field 'loginPhone'");
    target.loginPhone = finder.castView(view, R.id.login_phone, "field 'loginPhone'");
    view = finder.findRequiredView(source, R.id.login_code, "field 'loginCode'");
    target.loginCode = finder.castView(view, R.id.login_code, "field 'loginCode'");
    view = finder.findRequiredView(source, R.id.login_getCode, "field 'loginGetCode'");
    target.loginGetCode = finder.castView(view, R.id.login_getCode, "field 'loginGetCode'");
    view = finder.findRequiredView(source, R.id.login_login, "field 'loginLogin'");
    target.loginLogin = finder.castView(view, R.id.login_login, "field 'loginLogin'");
  }

  @Override public void unbind(T target) {
    target.loginPhone = null;
    target.loginCode = null;
    target.loginGetCode = null;
    target.loginLogin = null;
  }
}
