package com.norbelor.launcher.theme.icon;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norbelor.launcher.theme.res.R;

/**
 * The privacy policy link under the apply button. The address is the string
 * theme_privacy_policy_url; while it is empty a tap does nothing.
 */
class PrivacyPolicySpan extends ClickableSpan {
    final ThemesActivity activity;

    PrivacyPolicySpan(ThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        String url = activity.getString(R.string.theme_privacy_policy_url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
