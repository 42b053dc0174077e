/*
 * Checks GlobalVariables as read and written through the application context. A long and a string
 * read back as written. Setting a string to empty removes it, so the caller's default comes back.
 * The session bundle's "de" must equal what an AbsParameterDelegate computes by default.
 */
package org.velreren.android.pingback.internal.global;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.pingback.context.AbsParameterDelegate;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalVariablesTest {

    @Test
    public void variablesAndSessionGoThroughTheDeclaredProvider() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalVariables.setLong(context, "launch_time", 42L);
        GlobalVariables.setString(context, "page", "home");
        // Each getter takes a default, -1 and null here, which is returned only when the key is
        // absent.
        assertEquals(42L, GlobalVariables.getLong(context, "launch_time", -1L));
        assertEquals("home", GlobalVariables.getString(context, "page", null));

        // An empty value removes the variable.
        GlobalVariables.setString(context, "page", "");
        // After the empty write the key is gone, so the default "none" is returned rather than "".
        assertEquals("none", GlobalVariables.getString(context, "page", "none"));

        // The session bundle carries the same "de" that pingbacks send by default.
        Bundle session = GlobalVariables.getSessionData(context);
        // Only u and p1 are overridden, with empty values, so de() comes from the base class's
        // default implementation.
        String de = new AbsParameterDelegate() {
            @Override
            public String u() {
                return "";
            }

            @Override
            public String p1() {
                return "";
            }
        }.de();
        // The session bundle and the delegate must agree on "de" for the same process.
        assertEquals(de, session.getString("de"));
    }
}
