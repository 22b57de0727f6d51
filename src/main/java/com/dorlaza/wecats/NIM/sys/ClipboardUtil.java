/*
 * Copies text to the system clipboard and reads the length of its current text through the older
 * android.text ClipboardManager; both methods allow a null clipboard service.
 */
package com.dorlaza.wecats.NIM.sys;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtil
{

    public static final void clipboardCopyText(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setText(text);
        }
    }

    public static final int clipboardTextLength(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence chars = clipboard != null ? clipboard.getText() : null;
        // Returns 0 when there is no clipboard service or no text.
        int length = (chars != null) ? chars.length() : 0;
        return length;
    }
}
