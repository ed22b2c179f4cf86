package com.obvifen.plugin.first;

import com.obvifen.plugin.RecordingPlugin;

/** A plugin that asks for the push check. */
public class QdPlugin extends RecordingPlugin {
    @Override
    public String getName() {
        return "first";
    }

    @Override
    public String isCheckPushOpen() {
        record("isCheckPushOpen");
        return "true";
    }
}
