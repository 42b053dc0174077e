// Stand-in for the OPPO (heytap) push SDK's callback base (not served): registration, alias, tag and status answers.
package com.heytap.mcssdk.c;

import com.heytap.mcssdk.d.f;

import java.util.List;

public abstract class b_2 {

    /** Registration: code 0 with the register id, else an error code and message. */
    public abstract void a(int code, String registerId);

    /** Unregistration. */
    public abstract void a(int code);

    public abstract void a(int code, List<f> aliases);

    public abstract void b(int code, List<f> aliases);

    public abstract void c(int code, List<f> aliases);

    public abstract void g(int code, List<f> tags);

    public abstract void h(int code, List<f> tags);

    public abstract void i(int code, List<f> tags);

    /** Push status. */
    public abstract void a(int code, int status);

    /** Notification status. */
    public abstract void b(int code, int status);

    /** Push time set. */
    public abstract void b(int code, String result);
}
