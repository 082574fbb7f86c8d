// Stand-in for the host framework's com.zenvoza.usdk.api.IExitGameListener (only what Six7SDKPlugin
// calls): the game's exit callback, called when the player confirms the exit dialog.
package com.zenvoza.usdk.api;

public interface IExitGameListener {
    void onSdkExit();
}
