/* Stand-in for the Umeng update SDK's UpdateResponse: the description of a found update; none is ever found here. */
package com.umeng.update;

public class UpdateResponse {

    private UpdateResponse() {
    }
}
