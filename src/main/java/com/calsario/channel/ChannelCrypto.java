package com.calsario.channel;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The encoding event values travel in: UTF-8 text as Base64 without line breaks, so a value
 * never breaks the one-event-per-line payload. No key is shared with the server, so encrypt
 * applies the same transport encoding.
 */
class ChannelCrypto {

    static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    static String encrypt(String text) {
        return encode(text);
    }
}
