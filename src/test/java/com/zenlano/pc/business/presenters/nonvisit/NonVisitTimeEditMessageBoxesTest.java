/*
 * Unit tests of NonVisitTimeEditMessageBoxes with no Android runtime: the view is a dynamic proxy
 * that answers only its four-argument showMessageBox, and a real ValidationHelper collects the
 * messages the boxes add. The tests check the order of severities and how answers to the
 * crossed-days question map to a boolean.
 */
package com.zenlano.pc.business.presenters.nonvisit;

import com.zenlano.business.ValidationHelper;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.ResourceString;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NonVisitTimeEditMessageBoxesTest
{
    /** A view whose question dialogs are answered with the given button. */
    private static IBaseView answering(final ResourceString answer)
    {
        // Every other call returns null, so a primitive-returning IBaseView method reached through
        // this proxy would throw on unboxing.
        return (IBaseView) Proxy.newProxyInstance(IBaseView.class.getClassLoader(), new Class<?>[] { IBaseView.class },
                (proxy, method, args) -> method.getName().equals("showMessageBox") && args.length == 4 ? answer : null);
    }

    @Test
    public void failedChecksComeBeforeApprovalWarnings()
    {
        ValidationHelper helper = new ValidationHelper();
        NonVisitTimeEditMessageBoxes boxes = new NonVisitTimeEditMessageBoxes(answering(null), helper);

        // The error is added after the warning, yet the helper lists it at index 0, so the order
        // comes from severity, not from the order of adding.
        boxes.addExceededAutoAcceptHours();
        boxes.addNoType();

        assertEquals(2, helper.getMessageCount());
        assertEquals(ValidationHelper.SeverityLevel.Error, helper.getValidationMessages()[0].Severity);
        assertEquals(ValidationHelper.SeverityLevel.Warning, helper.getValidationMessages()[1].Severity);
    }

    @Test
    public void workPastMidnightIsAcceptedOnlyOnYes()
    {
        assertTrue(new NonVisitTimeEditMessageBoxes(answering(ResourceString.ACTION_YES), new ValidationHelper()).showMessageWorkCrossedDays());
        assertFalse(new NonVisitTimeEditMessageBoxes(answering(ResourceString.ACTION_NO), new ValidationHelper()).showMessageWorkCrossedDays());
        // A null answer also gives false, so only ACTION_YES accepts.
        assertFalse(new NonVisitTimeEditMessageBoxes(answering(null), new ValidationHelper()).showMessageWorkCrossedDays());
    }
}
