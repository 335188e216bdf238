package com.zenlano.android.pc.ui;

import android.app.Activity;

import com.zenlano.android.pc.framework.ViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the program in Robolectric as Android does from the manifest
 * and prints what each screen that opened shows. Run with `mvn -q test -Dtest=StartProgram`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram
{
    @Test
    public void start() throws Exception
    {
        for (Activity screen : new AppStarter().start())
        {
            System.out.println("=== " + screen.getClass().getSimpleName() + " "
                    + screen.getIntent().getStringExtra(ViewFactory.VIEW_TYPE_TAG) + ": " + screen.getTitle());
            for (String line : AppStarter.texts(screen))
                System.out.println("  " + line);
        }
    }
}
