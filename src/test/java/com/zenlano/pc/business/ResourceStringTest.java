/*
 * Checks that every ResourceString text is a usable format pattern, that extra arguments are
 * ignored, and that both enums give the same failed-request text.
 */
package com.zenlano.pc.business;

import static org.junit.Assert.assertEquals;

import com.zenlano.business.resources.LibraryResourceString;

import org.junit.Test;

public class ResourceStringTest
{
    @Test
    public void everyTextIsAFormatPatternAndFormatTextsTakeTheirCallersArguments()
    {
        // Eleven values cover every pattern's placeholders; String.format throws on a bad pattern
        // or a missing argument.
        Object[] many = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
        for (ResourceString rs : ResourceString.values())
            String.format(rs.toString(), many);

        assertEquals("The goal must be between 1 and 5.", String.format(ResourceString.Th_SetGoal_Invalid.toString(), 1, 5));
        // Extra arguments are ignored, so callers may pass a question name the pattern doesn't
        // print.
        assertEquals("The goal must be between 1 and 5.", String.format(ResourceString.Th_SetGoal_Invalid.toString(), 1, 5, "Gait"));
        assertEquals("Gait: the STG must be between 1 and 5.", String.format(ResourceString.Th_SetSTG_Invalid.toString(), 1, 5, "Gait"));
        assertEquals("Server cannot be blank.",
                     String.format(ResourceString.FIELD_CANT_BE_BLANK.toString(), ResourceString.LOGIN_SERVER.toString()));
        // Uses positional placeholders; this call only has to not throw.
        String.format(ResourceString.diag_move_failed_positional.toString(), "up", 1, "less", 2, 2, -1, 1, 3, 10, "codes");
    }

    @Test
    public void failedRequestStatusesMatchAcrossBothEnums()
    {
        assertEquals(LibraryResourceString.FAILED_REQUEST.toString(), ResourceString.FAILED_REQUEST.toString());
        assertEquals(LibraryResourceString.FAILED_REQUEST.toString(), ResourceString.failed_request.toString());
    }
}
