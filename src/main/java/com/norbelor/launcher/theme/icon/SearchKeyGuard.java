/*
 * Dialog key listener that swallows the search key by returning true and leaves all other keys
 * unhandled.
 */
package com.norbelor.launcher.theme.icon;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyGuard implements DialogInterface.OnKeyListener
{
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
	    default:
                return false;
        }
    }
}
