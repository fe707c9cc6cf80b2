/* Stand-in for the Easemob chat SDK's EMContact: the common base of chat contacts; here only EMGroup derives from it. */
package com.easemob.chat;

public class EMContact {
}
