package com.obvifen.plugin.second;

import com.obvifen.plugin.RecordingPlugin;

public class QdPlugin extends RecordingPlugin {
    @Override
    public String getName() {
        return "second";
    }
}
