package com.base.commonlib.udid;

import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;

/**
 * Reads an id file: UTF-8 JSON, {"udid": "..."}.
 */
public class IdDecoder {

    /** Throws when the bytes are no id record or hold no udid. */
    public static IdEnv parseDataBytes(byte[] data) {
        IdEnv env = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), IdEnv.class);
        if (env == null || env.udid == null || env.udid.isEmpty()) {
            throw new IllegalArgumentException("no udid in id file");
        }
        return env;
    }
}
