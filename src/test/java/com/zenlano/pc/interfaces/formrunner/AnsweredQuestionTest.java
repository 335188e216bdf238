/*
 * Each test builds its own question through the helper, so nothing carries over between tests. The
 * tests read state through the same calls the form runner uses: the shouldUpdate and set pair for
 * deletion, the row constructor for loading, setAnswer and the dirty flag for checking, and the
 * equals overload for locating an occurrence.
 */
package com.zenlano.pc.interfaces.formrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.FormAnswersLocal;

import org.junit.Test;

import java.util.Arrays;

/**
 * The rules the form runner relies on: answer states and their stored codes, checking answers,
 * value answers, ICD answer text, and which occurrence of a question a saved answer belongs to.
 */
public class AnsweredQuestionTest
{
    private static AnsweredQuestion question()
    {
        // Question 1001 on form type 'P', with zeros in the slots that the occurrence test fills
        // in.
        return new AnsweredQuestion(1001, 100, 100, 0, 0, 0, 'P');
    }

    @Test
    public void unbranchedStaysUnbranchedAndStateComesBackFromTheDeletedCode()
    {
        AnsweredQuestion q = question();
        // A fresh question is ACTIVE, so asking for ACTIVE needs no update, while DELETE does.
        assertFalse(q.shouldUpdateDeletionState(AnsweredQuestion.AnswerState.ACTIVE));
        assertTrue(q.shouldUpdateDeletionState(AnsweredQuestion.AnswerState.DELETE));
        q.setDeletedOrUnbranchedState(AnsweredQuestion.AnswerState.DELETE);
        assertTrue(q.isDeleted());
        assertFalse(q.isUnbranched());
        // Once a question is deleted, moving it to UNBRANCH still counts as an update. After
        // unbranching, a DELETE no longer does, so the unbranched state wins.
        assertTrue(q.shouldUpdateDeletionState(AnsweredQuestion.AnswerState.UNBRANCH));
        q.setDeletedOrUnbranchedState(AnsweredQuestion.AnswerState.UNBRANCH);
        assertTrue(q.isUnbranched());
        assertFalse(q.shouldUpdateDeletionState(AnsweredQuestion.AnswerState.DELETE));

        FormAnswersLocal row = new FormAnswersLocal();
        row.setQuestionID(1001);
        row.setFType('P');
        row.setROWID(12);
        // The deleted column stores the state's code, and the row constructor turns that code back
        // into the state.
        row.setDeleted(AnsweredQuestion.AnswerState.UNBRANCH.getCode());
        AnsweredQuestion loaded = new AnsweredQuestion(row, false);
        assertSame(AnsweredQuestion.AnswerState.UNBRANCH, loaded.getAnswerState());
        assertEquals(12, loaded.getRowID());
        // With false as the second constructor argument, the loaded question reports that it is
        // not in the upload table.
        assertFalse(loaded.isInUploadTable());
        // A null deleted code reads back as ACTIVE rather than failing.
        row.setDeleted(null);
        assertSame(AnsweredQuestion.AnswerState.ACTIVE, new AnsweredQuestion(row, true).getAnswerState());
    }

    @Test
    public void checkingAddsAndUncheckingRemovesTheAnswer()
    {
        AnsweredQuestion q = question();
        q.setAnswer(5, true);
        q.setAnswer(7, true);
        assertTrue(q.isDirty());
        assertTrue(q.isAnswered(5));
        // Clearing the flag by hand shows that checking an already checked answer is not counted
        // as a change.
        q.setDirty(false);
        q.setAnswer(5, true);
        assertFalse("no change, not dirty", q.isDirty());
        q.setAnswer(5, false);
        assertTrue(q.isDirty());
        // Unchecking removes the answer from the list instead of leaving it unchecked, so only
        // answer 7 remains.
        assertNull(q.findAnswer(5));
        assertEquals(1, q.getAnswered().size());
        assertEquals(7, q.getAnswered().get(0).AnswerID);
    }

    @Test
    public void valueAnswersAreNotCheckedAndBlankIsNotAnswered()
    {
        AnsweredQuestion q = question();
        // Whitespace-only text counts as unanswered, both for the question and for answer 0.
        q.findOrCreateAnswer(0).setAnswer("  ");
        assertFalse(q.isAnswered());
        assertFalse(q.isAnswered(0));
        // Setting text fills answer 0, which then counts as answered but is not marked checked.
        q.setAnswer("12");
        assertTrue(q.isAnswered());
        assertFalse(q.findAnswer(0).isChecked());

        // A date answer set to null is likewise unanswered.
        ActualAnswer date = new ActualAnswer(0);
        date.setAnswer((HDateTime) null);
        assertFalse(date.isAnswered());
    }

    @Test
    public void diagnosisIDsAreTheTextOfTheAnswer()
    {
        AnsweredQuestion q = question();
        // addDiagID returns the position of the new ID: 0, then 1. The IDs are joined with commas
        // into answer 0's text.
        assertEquals(0, q.addDiagID("41"));
        assertEquals(1, q.addDiagID("77"));
        assertEquals("41,77", q.findAnswer(0).getText());
        // setDiagIDs replaces the whole list rather than appending to it.
        q.setDiagIDs(Arrays.asList("77"));
        assertEquals(Arrays.asList("77"), q.getDiagIDs());
    }

    @Test
    public void occurrenceMatchesOnFormRootParentLevelAndInstanceButNotOrdinal()
    {
        // The third argument of equals is 999, which the question was not built with, yet the
        // question still matches. Changing either of the last two values breaks the match.
        AnsweredQuestion q = new AnsweredQuestion(2002, 200, 100, 1001, 1, 3, 'P');
        assertTrue(q.equals(200, 100, 999, 1001, 1, 3));
        assertFalse(q.equals(200, 100, 999, 1001, 1, 4));
        assertFalse(q.equals(200, 100, 999, 1001, 2, 3));
        assertTrue(q.equalsFormType('P'));
        assertEquals(100, q.getParentFormID());
    }
}
