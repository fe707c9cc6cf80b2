/* Stand-in for the Easemob chat SDK's EaseMobException: the error that the in-process chat service throws from its
 * blocking calls (not signed in, unknown group, not the group owner...). */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private static final long serialVersionUID = 1L;

    public EaseMobException(String message) {
        super(message);
    }
}
