// Stand-in for the GHome game-platform SDK (sign-in and billing): not the real SDK; the callback interface it answers through.
package com.ghome.sdk.common;

import java.util.Map;

public interface IGHomeApi {

    interface Callback {
        void callback(int code, String msg, Map<String, String> data);
    }
}
