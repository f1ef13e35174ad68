/*
 * Wires huahuaLoginActivity's view fields to the views in its layout and routes taps on the login
 * button to onViewClicked. bind looks up each required view by id and casts it to the field's
 * type, using the description strings in any error it reports. The click listener is a
 * DebouncingOnClickListener, which drops rapid repeat taps. unbind clears the same fields so the
 * activity no longer holds the views.
 */
package com.veldador.sxyx.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.veldador.sxyx.R;

public class huahuaLoginActivity$$ViewBinder<T extends huahuaLoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // This one lookup serves both the login field and its click listener.
        view = finder.findRequiredView(source, R.id.bt_login, "field 'login' and method 'onViewClicked'");
        target.login = finder.castView(view, R.id.bt_login, "field 'login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.et_login_username = finder.castView(finder.<View>findRequiredView(source, R.id.et_login_username, "field 'et_login_username'"), R.id.et_login_username, "field 'et_login_username'");
        target.et_login_password = finder.castView(finder.<View>findRequiredView(source, R.id.et_login_password, "field 'et_login_password'"), R.id.et_login_password, "field 'et_login_password'");
        target.bt_pwd_clear = finder.castView(finder.<View>findRequiredView(source, R.id.bt_pwd_clear, "field 'bt_pwd_clear'"), R.id.bt_pwd_clear, "field 'bt_pwd_clear'");
        target.bt_username_clear = finder.castView(finder.<View>findRequiredView(source, R.id.bt_username_clear, "field 'bt_username_clear'"), R.id.bt_username_clear, "field 'bt_username_clear'");
    }

    @Override
    public void unbind(T target) {
        target.login = null;
        target.et_login_username = null;
        target.et_login_password = null;
        target.bt_pwd_clear = null;
        target.bt_username_clear = null;
    }
}
