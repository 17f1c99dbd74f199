package com.drariro.server.authorization;

import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The verify-code field takes the keyboard's commits through its digit-only connection. */
@RunWith(RobolectricTestRunner.class)
public class VerifyEditTextTest {

    @Test
    public void anEmptyCommitFromTheKeyboardIsPassedOn() {
        VerifyEditText text = new VerifyEditText(RuntimeEnvironment.getApplication(), null);
        InputConnection connection = text.onCreateInputConnection(new EditorInfo());
        assertTrue(connection.commitText("", 1));
    }
}
