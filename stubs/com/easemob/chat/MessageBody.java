/* Stand-in for the Easemob chat SDK's MessageBody: the base of the bodies an EMMessage carries (text, command). */
package com.easemob.chat;

public abstract class MessageBody {
}
