/*
 * Checks under Robolectric that the app's own Application class is the one created, that its
 * static accessor returns that same instance, and that app_name matches the gesture library's
 * resource both by id and by resolved text.
 */
package com.mirovik.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AkApplicationTest {

    @Test
    public void applicationStartsWithItsResources() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AkApplication);
        assertEquals(AkApplication.getApplication(), RuntimeEnvironment.getApplication());
        // the id fixed by the gesture library's R and the name from the resource apk
        assertEquals(com.quararex.GestureRecognition.R.string.app_name, R.string.app_name);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                RuntimeEnvironment.getApplication().getString(com.quararex.GestureRecognition.R.string.app_name));
    }
}
