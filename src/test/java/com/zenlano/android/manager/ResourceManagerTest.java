package com.zenlano.android.manager;

import static org.junit.Assert.assertEquals;

import com.zenlano.pc.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resource apk is what the running Application reads its resources from. */
@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {
    @Test
    public void readsTheAppsOwnStringsThroughTheApplication() {
        ResourceManager resources = new ResourceManager(RuntimeEnvironment.getApplication());
        assertEquals("Home Health", resources.getString(R.string.app_name));
    }
}
