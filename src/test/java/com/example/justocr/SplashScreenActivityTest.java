/*
 * Robolectric check of the state once setup() returns: the splash screen has hidden li_net and
 * view1, started MrzOcrActivity and is finishing, with no waiting or clock advance in between.
 */
package com.example.justocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void opensMrzOcrActivityWhenTheAnimationEnds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // INVISIBLE keeps li_net's space in the layout while GONE removes view1's; each state is
        // checked exactly.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.li_net).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.view1).getVisibility());
        assertEquals(MrzOcrActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
