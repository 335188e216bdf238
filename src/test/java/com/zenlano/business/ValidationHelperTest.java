/*
 * Checks that ValidationHelper returns errors ahead of warnings, each group in the order added,
 * keeps the control ID given to addMessageForControl and uses -1 when none is given, and that
 * clear empties it.
 */
package com.zenlano.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValidationHelperTest
{
    @Test
    public void errorsComeFirstThenCheckOrder()
    {
        ValidationHelper helper = new ValidationHelper();
        helper.addMessage("warning 1", ValidationHelper.SeverityLevel.Warning);
        helper.addMessageForControl("error 1", ValidationHelper.SeverityLevel.Error, 7);
        helper.addMessage("warning 2", ValidationHelper.SeverityLevel.Warning);
        helper.addMessage("error 2", ValidationHelper.SeverityLevel.Error);

        ValidationHelper.ValidationMessage[] messages = helper.getValidationMessages();
        assertEquals(4, helper.getMessageCount());
        String[] order = new String[messages.length];
        for (int i = 0; i < messages.length; i++)
            order[i] = messages[i].Message;
        // Error 1 comes ahead of warning 1 even though warning 1 was added first.
        assertEquals("[error 1, error 2, warning 1, warning 2]", java.util.Arrays.toString(order));
        assertEquals(7, messages[0].ControlID);
        assertEquals(-1, messages[1].ControlID);

        helper.clear();
        assertEquals(0, helper.getMessageCount());
    }
}
