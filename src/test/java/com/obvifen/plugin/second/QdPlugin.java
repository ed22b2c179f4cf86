/*
 * Records its calls as "second"; its type 0x20 is what lets it take openWebus pages in PluginTest.
 */
package com.obvifen.plugin.second;

import com.obvifen.plugin.RecordingPlugin;

/** A web page plugin. */
public class QdPlugin extends RecordingPlugin {
    @Override
    public String getName() {
        return "second";
    }

    @Override
    public int getType() {
        return 0x20;
    }
}
