/* Stand-in for the Easemob chat SDK's EMConnectionListener: told when the signed-in account is connected to the
 * in-process chat service (EMChatManager); there is no network link that could drop, so nothing reports a
 * disconnection. */
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
