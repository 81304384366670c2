package com.project.account;

import com.project.AppTestBase;
import com.project.MainActivity;
import com.project.MainFragment;
import com.project.ui.one.HomeListFragment;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ResumeSessionTest extends AppTestBase {

    @Test
    public void storedTokenOpensTheHomeTab() throws Exception {
        MainActivity main = launchSignedIn(newPhone());
        assertNotNull(top(main, MainFragment.class));
        waitFor("the home tab", () -> top(main, HomeListFragment.class) != null);
        assertTrue(screenTexts(main).toString(), screenTexts(main).size() > 0);
    }
}
